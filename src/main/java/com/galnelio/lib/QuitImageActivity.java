/*
 * Builds the same priority-scaled image column as MultImageActivity, without stretching it, and
 * places it in a RelativeLayout with a centered bar of two image buttons. The first button gets a
 * NoOpClickListener and the second a FinishClickListener. A column shorter than the screen shrinks
 * to its content and is centered, with the bar right below it; otherwise the column fills the
 * layout and the bar is pinned to the bottom.
 */
package com.galnelio.lib;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aldevik.flien.R;

import java.io.File;
import java.util.List;

import unnamed.AppInfo;
import unnamed.FinishClickListener;
import unnamed.NoOpClickListener;
import unnamed.QuitMarketListener;

/**
 * Exit screen built from the same weighted image column as MultImageActivity, with a bar of two
 * buttons.
 */
public class QuitImageActivity extends BaseActivity {

	private int screenHeight = 800;
	private int screenWidth = 480;
	private float scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout relativeLayout = new RelativeLayout(this);
		ScrollView scrollView = new ScrollView(this);

		if (scrollView.isVerticalFadingEdgeEnabled()) {
			scrollView.setVerticalScrollBarEnabled(false);
		}
		if (scrollView.isHorizontalScrollBarEnabled()) {
			scrollView.setHorizontalScrollBarEnabled(false);
		}

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The column is the scroll view's only child, as a ScrollView requires.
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
				// Uses the same cache-file rule as MultImageActivity; entries without a readable
				// file add no view and no height.
				int index = img.title.lastIndexOf('/');
				String cachefile = null;
				if (index > 0) {
					String nameonly = img.title.substring(index + 1);
					cachefile = GameApplication.cacheDir + File.separator + "img-" + nameonly.hashCode();
				}
				if (cachefile != null) {
					Drawable d = Drawable.createFromPath(cachefile);
					if (d != null) {
						ImageView imageView = new ImageView(this);
						int scaleHeight = (int) (0.5F + img.priority * scale);
						Log.d("Ads", "scaleHeight:" + scaleHeight);

						linearLayout.addView(imageView, j, new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight));
						imageView.setOnClickListener(new QuitMarketListener(this, img, gameApp));
						imageView.setBackgroundDrawable(d);
						j++;
						totalHeight += scaleHeight;
					}
				}
			}
		}

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The scroll view needs an id so that the bar's BELOW rule can refer to it; the value here
		// is 10.
		scrollView.setId(0x9+1);

		// The scroll view must be added here, before its layout params are read further down. The
		// cast to RelativeLayout.LayoutParams relies on this being the relativeParams instance.
		relativeLayout.addView(scrollView, relativeParams);

		LinearLayout buttonBar = new LinearLayout(this);

		buttonBar.setBackgroundResource(R.drawable.layout_widget);
		buttonBar.setGravity(Gravity.CENTER);

		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.free2);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonBar.addView(iv, buttonParams);
		iv.setOnClickListener(new NoOpClickListener(this));

		iv = new ImageView(this);
		iv.setImageResource(R.drawable.free);
		buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonBar.addView(iv, buttonParams);
		iv.setOnClickListener(new FinishClickListener(this));

		// relativeParams is reassigned for the bar; the scroll view keeps its first instance.
		relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// totalHeight counts only images that were added. E.g. on an 800-pixel screen, 500 pixels
		// of images give a 500-pixel column, centered vertically, with the bar directly under it.
		if (totalHeight < screenHeight) {
			// Changes the scroll view's live params in place, which is why requestLayout follows.
			scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView
					.getLayoutParams();
			scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeParams.addRule(RelativeLayout.BELOW, scrollView.getId());
			relativeLayout.requestLayout();
		}
		else {
			// Here the scroll view fills the parent, and the bar, added after it, is drawn over
			// its bottom edge.
			relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		relativeLayout.addView(buttonBar, relativeParams);

		setContentView(relativeLayout);
	}
}
