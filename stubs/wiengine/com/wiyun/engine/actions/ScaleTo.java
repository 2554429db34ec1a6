/*
 * Stand-in for the WiEngine engine: scales a node from a start scale to an end scale.
 */
package com.wiyun.engine.actions;

public class ScaleTo extends IntervalAction {
	private final float startScale, endScale;

	private ScaleTo(float duration, float startScale, float endScale) {
		super(duration);
		this.startScale = startScale;
		this.endScale = endScale;
	}

	public static ScaleTo make(float duration, float startScale, float endScale) {
		return new ScaleTo(duration, startScale, endScale);
	}

	@Override
	protected void apply(float t) {
		target.setScale(t >= 1 ? endScale : startScale + (endScale - startScale) * t);
	}

	@Override
	public IntervalAction reverse() {
		return new ScaleTo(duration, endScale, startScale);
	}
}
