/*
 * Builds a horizontally scrolling row of TabViews, one per title that the pager's adapter gives.
 * setViewPager needs a pager that already has its adapter. It registers this indicator as the
 * pager's page-change listener, so every later page selection comes back through onPageSelected.
 * onMeasure recomputes maxTabWidth on each measure pass, from the width offered and the tab count.
 */
package com.galnelio.lib.moreexchange;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.aldevik.flien.R;

/**
 * Row of tabs over a ViewPager: one TabView per page title, the current page's tab selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements TabIndicator {

    ViewPager viewPager;
    OnTabReselectedListener reselectedListener;
    int maxTabWidth;
    private final LinearLayout tabLayout;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A long title takes at most half the row when there is more than one tab.
        int count = tabLayout.getChildCount();
        // A 720-pixel width with three tabs gives 360; with one tab or none it is -1.
        maxTabWidth = count > 1 ? MeasureSpec.getSize(widthMeasureSpec) / 2 : -1;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // setOnPageChangeListener keeps a single listener, so any listener already on the pager is
        // replaced.
        pager.setOnPageChangeListener(this);
        // Clearing first keeps a second setViewPager call from adding the tabs twice.
        tabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // getAdapter() must not be null here, or the count call throws.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tabView = new TabView(this, getContext());
            tabView.tabIndex = i;
            tabView.setText(adapter.getPageTitle(i));
            tabView.setPadding(16, 8, 16, 8);
            tabView.setBackgroundResource(R.drawable.tab_indicator);
            tabView.setFocusable(true);
            tabView.setOnClickListener(new TabClickListener(this));
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // No page-change event fires for the page already showing, so its tab is selected by hand.
        onPageSelected(pager.getCurrentItem());
        // A new tab count changes maxTabWidth, so a fresh measure pass is asked for.
        requestLayout();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Exactly one tab ends up selected, or none when the position has no tab.
            tabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
