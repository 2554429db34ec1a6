/*
 * Holds the child views of one list row, so AppListAdapter can refill a recycled row without
 * looking them up again.
 */
package com.galnelio.lib.moreexchange.adapter;

import android.widget.TextView;

import com.galnelio.lib.ui.AsyncImageView;

class ViewHolder {
    final AppListAdapter adapter;
    AsyncImageView  iconView;
    TextView  nameView;
    TextView  descView;
    TextView priceView;
    ViewHolder(AppListAdapter owner) {
        adapter = owner;
    }
}
