/*
 * Stand-in for the WiEngine engine: frames (rectangles of a sprite's texture), each shown for a
 * time; an Animate action plays them. The callback hears of frame changes and of the end, with
 * the animation's pointer.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;

public class Animation extends BaseWYObject {
	public interface IAnimationCallback {
		void onAnimationFrameChanged(int animationPointer, int frameIndex);

		void onAnimationEnded(int animationPointer);
	}

	private final int id;
	private final float delay;
	private final List<WYRect> frames = new ArrayList<WYRect>();
	private final List<Float> durations = new ArrayList<Float>();
	private String name;
	private IAnimationCallback callback;

	/** An empty animation with an id and a delay; its frames, with their times, come from a(). */
	public Animation(int id, float delay) {
		this.id = id;
		this.delay = delay;
	}

	public static Animation from(int pointer) {
		return (Animation) lookup(pointer);
	}

	/** Adds frames, each shown for the given time. */
	public void a(float duration, WYRect[] rects) {
		for (WYRect rect : rects) {
			frames.add(rect);
			durations.add(duration);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCallback(IAnimationCallback callback) {
		this.callback = callback;
	}

	public IAnimationCallback getCallback() {
		return callback;
	}

	/** The time all frames take. */
	public float getDuration() {
		float sum = 0;
		for (float d : durations) sum += d;
		return sum;
	}

	/** The frame showing after the given time. */
	public int getFrameIndex(float time) {
		float end = 0;
		for (int i = 0; i < durations.size(); i++) {
			end += durations.get(i);
			if (time < end) return i;
		}
		return durations.size() - 1;
	}
}
