/*
 * Backs a list view with AppInfo entries, one row per element of the supplied list. getView
 * inflates the row layout by resource name through ResourceHelper. It keeps the row's child views
 * in a ViewHolder stored as the view's tag, so recycled rows skip findViewById. It then fills in
 * the name, description and icon, fetching the icon through AsyncImageView.load.
 */
package com.galnelio.lib.moreexchange.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnelio.lib.moreexchange.model.AppInfo;
import com.galnelio.lib.ui.AsyncImageView;

import java.util.List;

import unnamed.ResourceHelper;

public class AppListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	LayoutInflater inflater;

	public AppListAdapter(Context context, List data) {
		this.context = context;
		this.items = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (items == null ? 0 : items.size());
	}

	public Object getItem(int position) {
		return (items == null ? null : (AppInfo) items.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		try {
			ViewHolder holder;

			// A recycled view already carries the ViewHolder that was attached as its tag when it
			// was first inflated.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(ResourceHelper.getLayoutId(context,	"common_more_listitem"), parent, false);
				holder = new ViewHolder(this);
				holder.iconView = (AsyncImageView) view.findViewById(ResourceHelper.getId(context, "appIcon"));
				holder.nameView = (TextView) view.findViewById(ResourceHelper.getId(context, "appName"));
				holder.descView = (TextView) view.findViewById(ResourceHelper.getId(context, "appDesc"));
				holder.priceView = (TextView) view.findViewById(ResourceHelper.getId(context, "appPrice"));
				view.setTag(holder);
			}
			AppInfo app = (AppInfo) items.get(pos);
			// A null entry leaves a recycled row showing its previous contents.
			if (app != null) {
				holder.nameView.setText(app.name);
				holder.descView.setText(app.description);
				holder.iconView.load(context,app.iconUrl);
			}
		} catch (Exception e) {
			// Any failure is only printed, and the view is returned as far as it got. That view is
			// null if inflation itself failed.
			e.printStackTrace();
		}
		return view;
	}
}
