/*
 * Stand-in for the WiEngine engine: a layer filled with one colour; its position is its
 * bottom-left corner. Nothing is drawn.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Node {
	private final WYColor4B color;

	private ColorLayer(WYColor4B color) {
		this.color = color;
		setAnchor(0, 0);
	}

	public static ColorLayer make(WYColor4B color) {
		return new ColorLayer(color);
	}
}
