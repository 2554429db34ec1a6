/*
 * Stand-in for the WiEngine engine: a sprite stretched to its size around a fixed centre
 * rectangle of its texture. Its size is the texture's until set otherwise. Nothing is drawn.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Node {
	private final Texture2D texture;
	private final WYRect patchRect;

	private NinePatchSprite(Texture2D texture, WYRect patchRect) {
		this.texture = texture;
		this.patchRect = patchRect;
		setContentSize(texture.getWidth(), texture.getHeight());
	}

	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		return new NinePatchSprite(texture, patchRect);
	}
}
