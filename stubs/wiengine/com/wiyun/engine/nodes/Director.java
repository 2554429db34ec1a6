/*
 * Stand-in for the WiEngine engine: the director. It runs one scene in the engine view, drives
 * the frame loop on Android's main looper (so the looper's clock is the engine's clock), and
 * hands the view's touches and the back key to the scene tree. Coordinates are the 480x800 design
 * size, y up.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Director {
	static final float DESIGN_WIDTH = 480;
	static final float DESIGN_HEIGHT = 800;
	/** Time between frames, in milliseconds. */
	private static final long FRAME_MILLIS = 16;

	private static final Director instance = new Director();

	private View view;
	private Context context;
	private Handler handler;
	private Scene runningScene;
	private boolean looping;
	private long lastFrameTime;
	private Node touchOwner;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			handler.postDelayed(this, FRAME_MILLIS);
			tick(dt);
		}
	};

	public static Director getInstance() {
		return instance;
	}

	/**
	 * Starts the engine afresh in a view: a new frame loop on the current main looper; scenes,
	 * timers and objects of an earlier view are dropped.
	 */
	public void attachInView(View view) {
		if (handler != null) handler.removeCallbacks(frame);
		looping = false;
		this.view = view;
		this.context = view.getContext();
		this.handler = new Handler(Looper.getMainLooper());
		runningScene = null;
		touchOwner = null;
		Scheduler.getInstance().unscheduleAll();
		BaseWYObject.forgetAll();
		resume();
	}

	public Context getContext() {
		return context;
	}

	public WYSize getWindowSize() {
		return WYSize.make(DESIGN_WIDTH, DESIGN_HEIGHT);
	}

	/** A point in the view's pixels (y down) in design coordinates (y up). */
	public WYPoint convertToGL(float x, float y) {
		float width = view == null ? 0 : view.getWidth();
		float height = view == null ? 0 : view.getHeight();
		if (width <= 0 || height <= 0) {
			width = DESIGN_WIDTH;
			height = DESIGN_HEIGHT;
		}
		return WYPoint.make(x * DESIGN_WIDTH / width, DESIGN_HEIGHT - y * DESIGN_HEIGHT / height);
	}

	public void runWithScene(Scene scene) {
		replaceScene(scene);
	}

	public void replaceScene(Scene scene) {
		runningScene = scene;
		touchOwner = null;
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	/** Stops the frame loop (the activity is paused). */
	public void pause() {
		looping = false;
		if (handler != null) handler.removeCallbacks(frame);
	}

	/** Starts the frame loop again; the time away does not count on the engine's clock. */
	public void resume() {
		if (looping || handler == null) return;
		looping = true;
		lastFrameTime = SystemClock.uptimeMillis();
		handler.postDelayed(frame, FRAME_MILLIS);
	}

	/** Nothing pauses the engine but pause(), so this resumes the frame loop if it stands. */
	public void resumeUI() {
		resume();
	}

	/** Stops the engine: no frame loop and no scene. */
	public void end() {
		pause();
		runningScene = null;
		touchOwner = null;
	}

	/** One frame: the scheduler's timers, then the schedules and actions of the running nodes. */
	private void tick(float dt) {
		Scheduler.getInstance().tick(dt);
		if (runningScene == null) return;
		List<Node> nodes = new ArrayList<Node>();
		collect(runningScene, nodes, true, false);
		for (Node node : nodes) {
			node.tick(dt);
		}
	}

	/**
	 * The tree in drawing order (children with z below 0 before their parent, the rest after);
	 * optionally only visible nodes, optionally not inside a PageControl (it handles its pages).
	 */
	private static void collect(Node node, List<Node> out, boolean intoPages, boolean visibleOnly) {
		if (visibleOnly && !node.isVisible()) return;
		List<Node> children = node.getChildren();
		boolean added = false;
		for (Node child : children) {
			if (!added && child.getZOrder() >= 0) {
				out.add(node);
				added = true;
			}
			if (intoPages || !(node instanceof PageControl)) collect(child, out, intoPages, visibleOnly);
		}
		if (!added) out.add(node);
	}

	/**
	 * A touch from the engine view. Going down, it goes top-most first to the visible buttons
	 * under it, page controls under it and touch-enabled scenes, until one takes it; that one gets
	 * its moves and its end.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (runningScene == null) return false;
		WYPoint p = convertToGL(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchOwner = null;
			List<Node> nodes = new ArrayList<Node>();
			collect(runningScene, nodes, false, true);
			Collections.reverse(nodes);
			for (Node node : nodes) {
				if (node instanceof Button && node.contains(p)) {
					touchOwner = node;
				} else if (node instanceof PageControl && node.contains(p)) {
					((PageControl) node).touchBegan(p);
					touchOwner = node;
				} else if (node instanceof Scene && ((Scene) node).isTouchEnabled()
						&& ((Scene) node).wyTouchesBegan(event)) {
					touchOwner = node;
				}
				if (touchOwner != null) break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchOwner instanceof Scene && touchOwner.isRunning()) {
				((Scene) touchOwner).wyTouchesMoved(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Node owner = touchOwner;
			touchOwner = null;
			if (owner == null || !owner.isRunning()) break;
			if (owner instanceof Scene) {
				((Scene) owner).wyTouchesEnded(event);
			} else if (owner instanceof PageControl && event.getActionMasked() == MotionEvent.ACTION_UP) {
				((PageControl) owner).touchEnded(p);
			} else if (owner instanceof Button && event.getActionMasked() == MotionEvent.ACTION_UP
					&& owner.isVisibleInTree() && owner.contains(p)) {
				((Button) owner).click();
			}
			break;
		}
		return touchOwner != null;
	}

	/** A key press, to the shown scenes top-most first until one takes it (answers true). */
	public boolean onKeyDown(KeyEvent event) {
		if (runningScene == null) return false;
		List<Node> nodes = new ArrayList<Node>();
		collect(runningScene, nodes, true, true);
		Collections.reverse(nodes);
		for (Node node : nodes) {
			if (node instanceof Scene && node.isRunning() && ((Scene) node).wyKeyDown(event)) {
				return true;
			}
		}
		return false;
	}
}
