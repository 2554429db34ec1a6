/*
 * Stand-in for the WiEngine engine: a label whose characters are rectangles of a texture, as a
 * CharMap maps them. It keeps its text; its size is the characters' rectangles side by side.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class AtlasLabel extends Node {
	private final Texture2D texture;
	private final CharMap map;
	private String text;

	private AtlasLabel(String text, Texture2D texture, CharMap map) {
		this.texture = texture;
		this.map = map;
		setText(text);
	}

	public static AtlasLabel make(String text, Texture2D texture, CharMap map) {
		return new AtlasLabel(text, texture, map);
	}

	public void setText(String text) {
		this.text = text;
		float width = 0, height = 0;
		for (char c : text.toCharArray()) {
			WYRect rect = map.getRect(c);
			if (rect == null) continue;
			width += rect.size.width;
			height = Math.max(height, rect.size.height);
		}
		setContentSize(width, height);
	}
}
