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
		scrollView.addView(linearLayout, p);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		int width = screenHeight;
		scale = screenWidth / 480.0F;

		GameApplication mAdApplication = (GameApplication) getApplication();
		int j = 0, totalHeight = 0;
		if (mAdApplication.imageEntries != null
				&& mAdApplication.imageEntries.size() > 0) {
			List<AppInfo> result = mAdApplication.pickWeightedImages();

			for (int i = 0; i < result.size(); i++) {
				AppInfo img = result.get(i);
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
						imageView.setOnClickListener(new QuitMarketListener(this, img, mAdApplication));
						imageView.setBackgroundDrawable(d);
						j++;
						totalHeight += scaleHeight;
					}
				}
			}
		}

		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A fixed id lets the button bar be placed BELOW the scroll view.
		scrollView.setId(0x9+1);

		// The scroll view must be added here, before its layout params are read further down. The
		// cast to RelativeLayout.LayoutParams relies on this being the p1 instance.
		relativeLayout.addView(scrollView, p1);

		LinearLayout ll = new LinearLayout(this);

		ll.setBackgroundResource(R.drawable.layout_widget);
		ll.setGravity(Gravity.CENTER);

		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.free2);
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.addView(iv, p2);
		iv.setOnClickListener(new NoOpClickListener(this));

		iv = new ImageView(this);
		iv.setImageResource(R.drawable.free);
		p2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.addView(iv, p2);
		iv.setOnClickListener(new FinishClickListener(this));

		// p1 is reassigned for the bar; the scroll view keeps its first instance.
		p1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// When all images fit, the scroll view wraps its content and is centred, and the bar sits
		// right under it. Otherwise the bar is pinned to the bottom, over the scroll content.
		if (totalHeight < screenHeight) {
			scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) scrollView
					.getLayoutParams();
			p3.addRule(RelativeLayout.CENTER_IN_PARENT);
			p1.addRule(RelativeLayout.BELOW, scrollView.getId());
			relativeLayout.requestLayout();
		}
		else {
			p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		relativeLayout.addView(ll, p1);

		setContentView(relativeLayout);
	}
}
