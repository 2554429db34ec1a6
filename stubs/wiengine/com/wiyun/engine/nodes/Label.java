/*
 * Stand-in for the WiEngine engine: a text label. It keeps its text; nothing is drawn.
 */
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String text;

	private Label(String text) {
		this.text = text;
	}

	public static Label make(String text) {
		return new Label(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
