/*
 * Stand-in for the WiEngine engine: runs actions one after another; each is started when its turn
 * comes and ended (at its end point) before the next one starts.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final IntervalAction[] actions;
	private int current;

	private Sequence(IntervalAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(IntervalAction[] actions) {
		float sum = 0;
		for (IntervalAction a : actions) sum += a.duration;
		return sum;
	}

	public static Sequence make(IntervalAction... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(Node target) {
		current = -1;
		super.start(target);
	}

	@Override
	protected void apply(float t) {
		float time = t * duration;
		int index = 0;
		float begin = 0;
		while (index < actions.length - 1 && (t >= 1 || time >= begin + actions[index].duration)) {
			begin += actions[index].duration;
			index++;
		}
		while (current < index) {
			if (current >= 0) {
				actions[current].update(1);
				actions[current].stop();
			}
			current++;
			actions[current].start(target);
		}
		IntervalAction a = actions[current];
		a.update(t >= 1 || a.duration <= 0 ? 1 : Math.min(1f, (time - begin) / a.duration));
	}

	@Override
	public void stop() {
		if (current >= 0) actions[current].stop();
		super.stop();
	}
}
