/*
 * Stand-in for the WiEngine engine: plays an Animation's frames on a node. The animation's
 * callback hears of each frame change and of the end, with the animation's pointer.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;

public class Animate extends IntervalAction {
	private final Animation animation;
	private int frame;

	private Animate(Animation animation) {
		super(animation.getDuration());
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	public void start(Node target) {
		frame = -1;
		super.start(target);
	}

	@Override
	protected void apply(float t) {
		int index = animation.getFrameIndex(t * duration);
		if (index != frame) {
			frame = index;
			if (animation.getCallback() != null) {
				animation.getCallback().onAnimationFrameChanged(animation.getPointer(), index);
			}
		}
	}

	@Override
	public void stop() {
		super.stop();
		if (animation.getCallback() != null) {
			animation.getCallback().onAnimationEnded(animation.getPointer());
		}
	}
}
