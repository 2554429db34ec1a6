/*
 * Stand-in for the WiEngine engine: a node of the scene tree, with position, anchor, size, scale,
 * rotation, visibility, name, z-order and children. Nothing is drawn. While a node is in the
 * running scene's tree, the Director's frame loop runs its schedules and actions; out of it, they
 * stand still.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Node extends BaseWYObject {
	private Node parent;
	private final List<Node> children = new ArrayList<Node>();
	private int zOrder;
	private float x, y;
	private float anchorX = 0.5f, anchorY = 0.5f;
	private float width, height;
	private float scale = 1;
	private float rotation;
	private boolean visible = true;
	private String name;
	private final List<Action> actions = new ArrayList<Action>();
	private final List<TargetSelector> schedules = new ArrayList<TargetSelector>();

	public void addChild(Node child) {
		addChild(child, 0);
	}

	/** Adds a child; children are kept in z-order, and in the order added within one z. */
	public void addChild(Node child, int z) {
		child.parent = this;
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) i--;
		children.add(i, child);
	}

	/** Removes a child; with cleanup, its actions and schedules (and its children's) end. */
	public void removeChild(Node child, boolean cleanup) {
		if (child == null || child.parent != this) return;
		children.remove(child);
		child.parent = null;
		if (cleanup) child.cleanup();
	}

	private void cleanup() {
		actions.clear();
		schedules.clear();
		for (Node child : children) child.cleanup();
	}

	public List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	int getZOrder() {
		return zOrder;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void runAction(Action action) {
		actions.add(action);
		action.start(this);
	}

	public void stopAllActions() {
		actions.clear();
	}

	/** Calls the selector every frame with the elapsed time. */
	public void schedule(TargetSelector selector) {
		schedules.add(selector);
	}

	/** Whether the node is in the running scene's tree. */
	boolean isRunning() {
		Node root = this;
		while (root.parent != null) root = root.parent;
		return root == Director.getInstance().getRunningScene();
	}

	/** Whether the node and all its parents are visible. */
	boolean isVisibleInTree() {
		for (Node n = this; n != null; n = n.parent) {
			if (!n.visible) return false;
		}
		return true;
	}

	/** Whether a point in design coordinates lies inside the node's box (rotation left aside). */
	boolean contains(WYPoint p) {
		WYPoint low = toWorld(0, 0);
		WYPoint high = toWorld(width, height);
		return p.x >= Math.min(low.x, high.x) && p.x <= Math.max(low.x, high.x)
				&& p.y >= Math.min(low.y, high.y) && p.y <= Math.max(low.y, high.y);
	}

	/** A point of this node's box (0,0 = its bottom left) in design coordinates. */
	private WYPoint toWorld(float localX, float localY) {
		float px = x + (localX - anchorX * width) * scale;
		float py = y + (localY - anchorY * height) * scale;
		return parent == null ? WYPoint.make(px, py) : parent.toWorld(px, py);
	}

	/** One frame of the engine's clock: the schedules, then the actions, while the node runs. */
	void tick(float dt) {
		for (TargetSelector selector : new ArrayList<TargetSelector>(schedules)) {
			if (!isRunning()) return;
			if (schedules.contains(selector)) selector.invoke(dt);
		}
		for (Action action : new ArrayList<Action>(actions)) {
			if (!isRunning()) return;
			if (!actions.contains(action)) continue;
			action.step(dt);
			if (action.isDone() && actions.remove(action)) {
				action.stop();
			}
		}
	}
}
