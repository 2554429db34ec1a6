/*
 * Shows the promoted apps passed in the intent's "data_engine" bundle under the key "data", as a
 * header image above a ListView fed by AppListAdapter. Without that list, the activity finishes at
 * once.
 */
package com.ad.myad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class ListApp2DActivity extends Activity {

	private ArrayList<InfApp> apps;

	private AppListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getIntent().getBundleExtra("data_engine");
		if (data != null) {
			apps = data.getParcelableArrayList("data");
		}

		// A missing bundle and a missing list both end here, before any content view is set.
		if (apps == null) {
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.TRANSPARENT);

		int padding = AppUtils.dpToPx(this, 10);

		setContentView(root);

		ImageView headerView = new ImageView(this);
		LinearLayout.LayoutParams lpHeaderView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 60));
		lpHeaderView.gravity = Gravity.RIGHT;
		headerView.setLayoutParams(lpHeaderView);
		headerView.setBackgroundDrawable(AppUtils.loadAssetDrawable(this,
				AdManager.adFolder + "top_banner.png"));
		root.addView(headerView);

		ListView list = new ListView(this);
		list.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		list.setBackgroundColor(Color.rgb(246, 245, 237));
		root.addView(list);

		if (apps != null) {
			// adapter is null on each fresh create, so one adapter is built per activity instance
			// over the received list.
			if (adapter == null) {
				adapter = new AppListAdapter(this, apps);
			}
			list.setAdapter(adapter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (apps != null) {
			// The adapter holds this same list object, so clearing it here empties the adapter's
			// data too.
			apps.clear();
		}
		apps = null;
	}
}
