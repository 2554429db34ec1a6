/*
 * Stand-in for the WiEngine engine: the scheduler whose timers run on the Director's frame loop.
 */
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

public class Scheduler {
	private static final Scheduler instance = new Scheduler();

	private final List<Timer> timers = new ArrayList<Timer>();

	public static Scheduler getInstance() {
		return instance;
	}

	public void schedule(Timer timer) {
		if (timers.contains(timer)) return;
		timer.reset();
		timers.add(timer);
	}

	public void unschedule(Timer timer) {
		timers.remove(timer);
	}

	void tick(float dt) {
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (timers.contains(timer)) timer.tick(dt);
		}
	}

	void unscheduleAll() {
		timers.clear();
	}
}
