/*
 * Stand-in for the WiEngine engine: runs an action over and over until the node stops it.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private final IntervalAction action;

	private RepeatForever(IntervalAction action) {
		this.action = action;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		action.start(target);
	}

	@Override
	public void step(float dt) {
		action.step(dt);
		if (action.isDone()) {
			float over = action.elapsed - action.duration;
			action.stop();
			action.start(target);
			if (over > 0) action.step(over);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
