/*
 * Stand-in for the WiEngine engine: a row of dots under a PageControl, one per page, the current
 * one in the selected texture. Nothing is drawn.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class DotPageIndicator extends Node {
	private final Texture2D selected;
	private final Texture2D normal;

	private DotPageIndicator(Texture2D selected, Texture2D normal) {
		this.selected = selected;
		this.normal = normal;
	}

	public static DotPageIndicator make(Texture2D selected, Texture2D normal) {
		return new DotPageIndicator(selected, normal);
	}
}
