/*
 * Stand-in for the WiEngine engine: a bar showing part of a sprite, by a percentage. It keeps the
 * style and the percentage; nothing is drawn. Its size is the sprite's.
 */
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
	private final Sprite sprite;
	private int style;
	private float percentage;

	private ProgressTimer(Sprite sprite) {
		this.sprite = sprite;
		setContentSize(sprite.getWidth(), sprite.getHeight());
	}

	public static ProgressTimer make(Sprite sprite) {
		return new ProgressTimer(sprite);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}
}
