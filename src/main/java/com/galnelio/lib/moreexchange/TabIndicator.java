package com.galnelio.lib.moreexchange;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener that can be bound to a ViewPager.
 */
public interface TabIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);
}
