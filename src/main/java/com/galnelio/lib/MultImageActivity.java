/*
 * Fills a vertical scrolling column with ad images chosen by the application's pickWeightedImages.
 * Each image comes from a cached file and is skipped when that file is missing or unreadable.
 * Heights are image priorities scaled by screen width over a 480-pixel base, and a column shorter
 * than the screen is then stretched to fill it. Each image gets its own MultImageMarketListener
 * holding the image entry and the application.
 */
package com.galnelio.lib;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.List;

import unnamed.AppInfo;
import unnamed.MultImageMarketListener;

public class MultImageActivity extends BaseActivity {

	private int screenHeight = 800;
	private int screenWidth = 480;
	private float scale;

	/**
	 * Scales every child by screenHeight / totalHeight only when that factor exceeds 1; e.g. 400
	 * pixels of images on an 800-pixel screen doubles each height, while a taller column is left
	 * to scroll.
	 */
	private void fitLayoutHeight(int totalHeight, LinearLayout linearLayout) {
		int childCount = linearLayout.getChildCount();
		float factor = screenHeight * 1.0F / totalHeight;
		if (factor > 1 && childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = linearLayout.getChildAt(i);
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				child.getLayoutParams().height = (int) (factor * layoutParams.height + 0.5F);
			}
			linearLayout.requestLayout();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScrollView scrollView = new ScrollView(this);
		if (scrollView.isVerticalFadingEdgeEnabled()) {
			scrollView.setVerticalScrollBarEnabled(false);
		}
		if (scrollView.isHorizontalScrollBarEnabled()) {
			scrollView.setHorizontalScrollBarEnabled(false);
		}
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollView.addView(linearLayout, p);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		scale = screenWidth / 480.0F;

		GameApplication gameApp = (GameApplication) getApplication();
		int j = 0, totalHeight = 0;
		if (gameApp.imageEntries != null
				&& gameApp.imageEntries.size() > 0) {
			List<AppInfo> result = gameApp.pickWeightedImages();
			for (int i = 0; i < result.size(); i++) {
				AppInfo img = result.get(i);
				int index = img.title.lastIndexOf('/');
				String cachefile = null;
				// The cache name is "img-" plus the hashCode of the text after the last slash. A
				// title with no slash, or only a leading one, gets no file and is skipped.
				if (index > 0) {
					String nameonly = img.title.substring(index + 1);
					cachefile = GameApplication.cacheDir + File.separator + "img-"
							+ nameonly.hashCode();
				}
				if (cachefile != null) {
					Drawable d = Drawable.createFromPath(cachefile);
					if (d != null) {
						ImageView imageView = new ImageView(this);

						// E.g. priority 200 on a 720-pixel-wide screen: a scale of 1.5 gives
						// 300.5, cut to 300.
						int scaleHeight = (int) (0.5F + img.priority * scale);
						Log.d("Ads", "scaleHeight:" + scaleHeight);
						linearLayout.addView(imageView, j,
								new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight));

						imageView.setOnClickListener(new MultImageMarketListener(this, img,
										gameApp));
						imageView.setBackgroundDrawable(d);

						// j and totalHeight grow only for images actually added, so positions stay
						// contiguous and the stretch factor uses real heights.
						j++;
						totalHeight += scaleHeight;
					}
				}
			}

			fitLayoutHeight(totalHeight, linearLayout);
		}

		setContentView(scrollView);
	}
}
