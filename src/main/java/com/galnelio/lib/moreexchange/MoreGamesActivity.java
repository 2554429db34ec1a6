/*
 * Hosts a ViewPager of game categories with a tab indicator. onCreate first copies the category
 * names from GameApplication into categories. Only then does it create CategoryPagerAdapter, which
 * reads that array and gameApp through this activity. It then binds the indicator and selects the
 * page named by an optional 1-based "page" extra. The activity finishes at once when the
 * application has no categorised games.
 */
package com.galnelio.lib.moreexchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.galnelio.lib.GameApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceHelper;

public class MoreGamesActivity extends FragmentActivity {

    GameApplication gameApp;
    CategoryPagerAdapter pagerAdapter;
    TabIndicator tabIndicator;
    ViewPager viewPager;

    /**
     * Starts empty so getCount is 0 until onCreate fills it before the adapter is attached.
     */
    String[] categories = new String[0];
    Map categoryGames = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        gameApp = (GameApplication) getApplication();

        try {
            setContentView(ResourceHelper.getLayoutId(this, "common_moregames_activity"));
            viewPager = (ViewPager) findViewById(ResourceHelper.getId(this, "pager"));

            // Checked before any adapter exists, so an empty pager is never shown.
            if (gameApp.getGamesByCategory().size() <= 0) {
                finish();
                return;
            }

            Intent intent = getIntent();

            categories = gameApp.getCategoryNames().toArray(new String[0]);

            pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            viewPager.setPageMargin(10);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            tabIndicator = (TabPageIndicator) findViewById(ResourceHelper.getId(this, "indicator"));
            tabIndicator.setViewPager(viewPager);

            int pageIndex = 0;

            if (intent != null) {
                String pageParam = intent.getStringExtra("page");

                if (!TextUtils.isEmpty(pageParam)) {
                    // "page" is 1-based; clamp it to the available categories
                    try {
                        // page=3 gives index 2. With only 2 categories that is clamped to 1.
                        // page=0 gives -1, which is raised to 0, and non-numeric text falls back
                        // to 0.
                        pageIndex = Integer.parseInt(pageParam.trim()) - 1;
                        if (pageIndex >= categories.length) {
                            pageIndex = categories.length - 1;
                        }
                        if (pageIndex < 0) {
                            pageIndex = 0;
                        }
                    } catch (Exception e) {
                        pageIndex = 0;
                    }
                }
            }

            viewPager.setCurrentItem(pageIndex);

        } catch (Exception e) {
            // Any setup failure is only printed, and the activity stays open with whatever was
            // built.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
