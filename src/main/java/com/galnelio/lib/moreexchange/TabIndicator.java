package com.galnelio.lib.moreexchange;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aj;

public interface TabIndicator extends aj {

    void setViewPager(ViewPager viewPager);
}
