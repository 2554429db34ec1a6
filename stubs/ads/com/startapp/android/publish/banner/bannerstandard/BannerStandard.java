/*
 * Stand-in for the StartApp SDK (com.startapp.android.publish): the banner view, which loads
 * itself when made. There is no inventory: the load fails on the next turn of the main looper,
 * and the empty banner hides itself.
 */
package com.startapp.android.publish.banner.bannerstandard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

public class BannerStandard extends FrameLayout implements AdEventListener {

	public BannerStandard(Context context) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFailedToReceiveAd(new Ad());
			}
		});
	}

	@Override
	public void onReceiveAd(Ad ad) {
		setVisibility(VISIBLE);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad) {
		setVisibility(GONE);
	}
}
