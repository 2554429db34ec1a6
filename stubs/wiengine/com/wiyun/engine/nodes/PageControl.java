/*
 * Stand-in for the WiEngine engine: pages side by side, one page spacing apart, with the current
 * page in view. A horizontal drag turns to the next or previous page; a tap goes to the current
 * page's buttons only. Its position is its bottom-left corner; it covers the design size.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.List;

public class PageControl extends Node {
	public interface IPageControlCallback {
		void onPageChanged(int page, int previous);

		void onPageClicked(int page, int touchedIndex);

		void onPagePositionChanged(int page, int previous, float offsetRatio);
	}

	/** How far (in design units) a touch moves sideways before it is a drag, not a tap. */
	private static final float DRAG_SLOP = 20;

	private final List<Node> pages = new ArrayList<Node>();
	private IPageControlCallback callback;
	private float pageSpacing;
	private int currentPage;
	private DotPageIndicator indicator;
	private WYPoint touchStart;

	private PageControl() {
		setAnchor(0, 0);
		setContentSize(Director.DESIGN_WIDTH, Director.DESIGN_HEIGHT);
	}

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		this.callback = callback;
	}

	public void setPageSpacing(float spacing) {
		pageSpacing = spacing;
		layoutPages();
	}

	public void setInitialPage(int page) {
		currentPage = page;
		layoutPages();
	}

	public void addPage(Node page) {
		pages.add(page);
		addChild(page);
		layoutPages();
	}

	public void setPageIndicator(DotPageIndicator indicator) {
		if (this.indicator != null) removeChild(this.indicator, true);
		this.indicator = indicator;
		addChild(indicator, 1);
	}

	/** Puts page i at (i - current page) page spacings, so the current page is in view. */
	private void layoutPages() {
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setPosition((i - currentPage) * pageSpacing, 0);
		}
	}

	void touchBegan(WYPoint p) {
		touchStart = p;
	}

	/** Ends a touch: a drag turns one page (against the drag's direction), a tap clicks a button. */
	void touchEnded(WYPoint p) {
		float dx = p.x - touchStart.x;
		if (Math.abs(dx) > DRAG_SLOP) {
			int previous = currentPage;
			int page = Math.max(0, Math.min(pages.size() - 1, currentPage + (dx < 0 ? 1 : -1)));
			if (page != previous) {
				currentPage = page;
				layoutPages();
				if (callback != null) callback.onPageChanged(page, previous);
			}
		} else if (currentPage < pages.size()) {
			Button button = buttonAt(pages.get(currentPage), p);
			if (button != null && button.contains(touchStart)) button.click();
		}
	}

	private static Button buttonAt(Node node, WYPoint p) {
		if (!node.isVisible()) return null;
		if (node instanceof Button && node.contains(p)) return (Button) node;
		List<Node> children = node.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Button button = buttonAt(children.get(i), p);
			if (button != null) return button;
		}
		return null;
	}
}
