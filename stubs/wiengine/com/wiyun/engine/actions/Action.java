/*
 * Stand-in for the WiEngine engine: an action run on a node by the engine's clock. The callback
 * hears of its start, its progress and its end, each time with the action's pointer.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Node;

public abstract class Action extends BaseWYObject {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	protected Node target;
	protected Callback callback;
	private String name;
	private int tag;

	/** Starts the action on a node (Node.runAction, or an enclosing action). */
	public void start(Node target) {
		this.target = target;
		if (callback != null) callback.onStart(getPointer());
	}

	/** Ends the action once it is done. */
	public void stop() {
		if (callback != null) callback.onStop(getPointer());
	}

	/** Moves the action on by dt seconds of the engine's clock. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
