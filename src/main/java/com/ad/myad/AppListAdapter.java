/*
 * Turns a list of InfApp entries into rows built in code: a URL-loaded icon, a two-line title and
 * a download image, over an asset background with a divider below. Rows are reused through a
 * ViewHolder kept in the view's tag. Tapping the row or its icon opens the market for the entry's
 * package, or for AppUtils.ownPackageName when the entry is null. setApps swaps the list and
 * refreshes the view.
 */
package com.ad.myad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<InfApp> apps;

	public AppListAdapter(Context ctx, ArrayList<InfApp> apps) {
		this.context = ctx;
		this.apps = apps;
		// If getInstance throws, imageLoader stays null and getView skips icon loading.
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void setApps(ArrayList<InfApp> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return apps != null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are never looked up by item or id: every position gives null and 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Builds a row only when no recycled view is offered. Sizes go through dpToPx so they
		// scale with density.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
					 AdManager.adFolder + "bg_item.png"));

			LinearLayout appItem = new LinearLayout(context);
			appItem.setOrientation(LinearLayout.HORIZONTAL);
			appItem.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
					 AdManager.adFolder + "bg_item.png"));

			ImageView icon = new ImageView(context);
			LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(context, 80),
					AppUtils.dpToPx(context, 80));
			lpIcon.gravity = Gravity.CENTER_VERTICAL;

			int iconPadding = AppUtils.dpToPx(context, 4);
			icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
			appItem.addView(icon, lpIcon);

			TextView title = new TextView(context);
			// The 16 dp value is converted to pixels first, so COMPLEX_UNIT_PX still scales it
			// like 16 dp.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					AppUtils.dpToPx(context, 16));
			title.setTextColor(Color.rgb(236, 154, 0));
			title.setLines(2);
			LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 gives the title all the width left between the 80 dp icon and the 70 dp
			// button.
			lpTitle.weight = 1f;
			lpTitle.gravity = Gravity.CENTER_VERTICAL;
			lpTitle.setMargins(AppUtils.dpToPx(context, 2), 0, 0, 0);
			appItem.addView(title, lpTitle);

			ImageView btnInstall = new ImageView(context);
			LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
					AppUtils.dpToPx(context, 70),
					AppUtils.dpToPx(context, 40));
			lpButton.gravity = Gravity.CENTER_VERTICAL;

			lpButton.setMargins(iconPadding, 0, iconPadding, 0);
			btnInstall.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
					 AdManager.adFolder + "ic_download.png"));
			appItem.addView(btnInstall, lpButton);

			root.addView(appItem);

			ImageView line = new ImageView(context);
			LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					AppUtils.dpToPx(context, 2));
			lpLine.gravity = Gravity.CENTER_VERTICAL;
			line.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
					 AdManager.adFolder + "line.png"));
			icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

			root.addView(line);

			convertView = root;

			// Only the icon and title are held, since the download image and divider need no
			// per-row updates.
			holder.iconView = icon;
			holder.titleView = title;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry keeps the recycled row's previous title.
		final InfApp app = apps.get(position);

		if (app != null)
			holder.titleView.setText(app.name);

		// Listeners are reassigned on every bind, so a recycled row opens the market for its
		// current entry.
		holder.iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app != null)
					AppUtils.openMarket(context, app.packageName);
				else
					AppUtils.openMarket(context, AppUtils.ownPackageName);
			}
		});

		try {
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).cacheInMemory(true).build();

			// Icons are cached on disk and in memory so scrolling back reuses them. Any exception
			// here is logged and the icon load is skipped.
			if (imageLoader != null)
				imageLoader.displayImage(app.iconUrl, holder.iconView,
						displayImageOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app != null)
					AppUtils.openMarket(context, app.packageName);
				else
					AppUtils.openMarket(context, AppUtils.ownPackageName);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public ImageView iconView;
		public TextView titleView;
	}

}
