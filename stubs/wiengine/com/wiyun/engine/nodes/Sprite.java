/*
 * Stand-in for the WiEngine engine: a sprite showing a texture, or a rectangle of it. Its size is
 * the texture's (or the rectangle's) until set otherwise. Nothing is drawn.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private final Texture2D texture;
	private boolean autoFit;
	private boolean blend;

	private Sprite(Texture2D texture, float width, float height) {
		this.texture = texture;
		setContentSize(width, height);
	}

	public static Sprite make(Texture2D texture) {
		return new Sprite(texture, texture.getWidth(), texture.getHeight());
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(texture, rect.size.width, rect.size.height);
	}

	/** The sprite made under this pointer, also after it left the tree; null for an unknown one. */
	public static Sprite from(int pointer) {
		return (Sprite) lookup(pointer);
	}

	/** Whether the texture is stretched to the sprite's size. */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	/** Whether the texture is drawn with transparency. */
	public void setBlend(boolean blend) {
		this.blend = blend;
	}
}
