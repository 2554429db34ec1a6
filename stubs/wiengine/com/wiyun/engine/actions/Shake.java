/*
 * Stand-in for the WiEngine engine: shakes a node around its position by up to a range, and puts
 * it back on that position at the end.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.util.Random;

public class Shake extends IntervalAction {
	private final float range;
	private final Random random = new Random();
	private float originX, originY;

	private Shake(float duration, float range) {
		super(duration);
		this.range = range;
	}

	public static Shake make(float duration, float range) {
		return new Shake(duration, range);
	}

	@Override
	public void start(Node target) {
		originX = target.getPositionX();
		originY = target.getPositionY();
		super.start(target);
	}

	@Override
	protected void apply(float t) {
		if (t >= 1) {
			target.setPosition(originX, originY);
		} else {
			target.setPosition(originX + (random.nextFloat() * 2 - 1) * range,
					originY + (random.nextFloat() * 2 - 1) * range);
		}
	}
}
