/*
 * Stand-in for the WiEngine engine: calls a selector every interval seconds of the engine's clock
 * (its leading float argument gets the time since the last call) once the Scheduler has it.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.utils.TargetSelector;

public class Timer extends BaseWYObject {
	private final TargetSelector selector;
	private final float interval;
	private float elapsed;
	private float sinceCall;

	public Timer(TargetSelector selector, float interval) {
		this.selector = selector;
		this.interval = interval;
	}

	/** Moves the timer on by dt seconds; calls the selector when an interval is full. */
	void tick(float dt) {
		elapsed += dt;
		sinceCall += dt;
		if (elapsed >= interval) {
			float since = sinceCall;
			elapsed -= interval;
			sinceCall = 0;
			selector.invoke(since);
		}
	}

	void reset() {
		elapsed = 0;
		sinceCall = 0;
	}
}
