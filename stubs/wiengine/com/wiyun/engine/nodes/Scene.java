/*
 * Stand-in for the WiEngine engine: a scene, the root of what the Director runs, or a layer
 * within another scene. Its position is its bottom-left corner. When touch-enabled it gets the
 * touches no node above it took; it gets the keys scenes above it passed on.
 */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class Scene extends Node {
	private boolean touchEnabled;

	public Scene() {
		setAnchor(0, 0);
		setContentSize(Director.DESIGN_WIDTH, Director.DESIGN_HEIGHT);
	}

	public static Scene make() {
		return new Scene();
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	boolean isTouchEnabled() {
		return touchEnabled;
	}

	/** A key press; true when the scene took it, false to pass it to the scenes below. */
	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	/** A touch going down; true when the scene takes this touch (and so its moves and end). */
	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}
}
