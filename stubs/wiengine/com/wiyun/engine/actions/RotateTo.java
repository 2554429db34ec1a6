/*
 * Stand-in for the WiEngine engine: turns a node from a start angle to an end angle (degrees).
 */
package com.wiyun.engine.actions;

public class RotateTo extends IntervalAction {
	private final float startAngle, endAngle;

	private RotateTo(float duration, float startAngle, float endAngle) {
		super(duration);
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public static RotateTo make(float duration, float startAngle, float endAngle) {
		return new RotateTo(duration, startAngle, endAngle);
	}

	@Override
	protected void apply(float t) {
		target.setRotation(t >= 1 ? endAngle : startAngle + (endAngle - startAngle) * t);
	}
}
