/*
 * Stand-in for the WiEngine engine: a button with a look per state (normal, pressed, disabled,
 * focused). A tap (down and up on it) while it and all its parents are visible calls its target
 * method. Its size is the normal look's size.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private final Node normal, selected, disabled, focused;
	private final TargetSelector selector;
	private float clickScale = 1;

	private Button(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		this.normal = normal;
		this.selected = selected;
		this.disabled = disabled;
		this.focused = focused;
		this.selector = selector;
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	/** A button calling target's method of that name, without arguments. */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String method) {
		return make(normal, selected, disabled, focused, new TargetSelector(target, method, null));
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selected, disabled, focused, selector);
	}

	/** The scale the button takes while pressed. */
	public void setClickScale(float scale) {
		clickScale = scale;
	}

	void click() {
		selector.invoke();
	}
}
