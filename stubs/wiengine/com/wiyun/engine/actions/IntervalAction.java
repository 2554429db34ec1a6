/*
 * Stand-in for the WiEngine engine: an action that lasts a given time; it is applied at the
 * fraction t (0 to 1) of that time, and at exactly 1 when it ends.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class IntervalAction extends Action {
	protected final float duration;
	float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void start(Node target) {
		elapsed = 0;
		super.start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1f, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Applies the action at fraction t of its time. */
	public final void update(float t) {
		apply(t);
		if (callback != null) callback.onUpdate(getPointer(), t);
	}

	protected abstract void apply(float t);

	/** The action that undoes this one. */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}
}
