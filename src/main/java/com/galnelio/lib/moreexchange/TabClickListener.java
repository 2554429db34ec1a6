package com.galnelio.lib.moreexchange;

import android.view.View;

/**
 * Moves the indicator's pager to the tapped tab. If that tab was already current, it also tells
 * the indicator's reselect listener.
 */
class TabClickListener implements View.OnClickListener {

    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
        TabView tabView = (TabView) view;
        // Read before setCurrentItem; afterwards it would always equal the clicked index.
        int currentIndex = indicator.viewPager.getCurrentItem();
        int clickedIndex = tabView.getTabIndex();
        indicator.viewPager.setCurrentItem(clickedIndex);
        if (currentIndex == clickedIndex && indicator.reselectedListener != null) {
            indicator.reselectedListener.onTabReselected(clickedIndex);
        }
    }
}
