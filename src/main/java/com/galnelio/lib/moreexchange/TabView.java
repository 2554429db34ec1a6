package com.galnelio.lib.moreexchange;

import android.content.Context;
import android.widget.TextView;

import unnamed.ResourceHelper;

/**
 * Tab label styled by the vpiTabPageIndicatorStyle theme attribute. It holds its page index and
 * caps its width at the indicator's maxTabWidth.
 */
class TabView extends TextView {

    final TabPageIndicator indicator;

    public TabView(TabPageIndicator indicator, Context context) {
        super(context, null, ResourceHelper.getAttrId(context, "vpiTabPageIndicatorStyle"));
        this.indicator = indicator;
    }

    int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A second measure pass at exactly maxTabWidth narrows an over-wide tab. A limit of zero
        // or less disables the cap.
        if (indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
