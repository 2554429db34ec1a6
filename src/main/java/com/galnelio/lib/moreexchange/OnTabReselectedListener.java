package com.galnelio.lib.moreexchange;

/**
 * Receives the page position when the selected tab is tapped again.
 */
public interface OnTabReselectedListener {

    void onTabReselected(int position);
}
