/*
 * Gives the owning MoreGamesActivity one GameListFragment per category name. Each page's game list
 * is looked up by that name in the application's category map. The page count and the titles come
 * from the same categories array.
 */
package com.galnelio.lib.moreexchange;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnelio.lib.AppLog;

class CategoryPagerAdapter extends FragmentPagerAdapter {

    final MoreGamesActivity activity;

    public CategoryPagerAdapter(MoreGamesActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps the index inside the array: with 4 categories, position 5 maps to index
        // 1.
        AppLog.log("Show Category:" + activity.categories[position % activity.categories.length]);
        return GameListFragment.newInstance(activity.gameApp.getGamesByCategory().get(activity.categories[position % activity.categories.length]));
    }

    @Override
    public int getCount() {
        return activity.categories.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are trimmed and upper-cased, so " puzzle" shows as PUZZLE.
        return activity.categories[position % activity.categories.length].trim().toUpperCase();
    }
}
