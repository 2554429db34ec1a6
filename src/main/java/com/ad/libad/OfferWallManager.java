package com.ad.libad;

import android.app.Activity;
import android.os.Handler;

import com.ironsource.mobilcore.MobileCore;

/**
 * The offer wall the launcher opens, on MobileCore through OfferwallHelper. isShowing is set
 * while it is open and cleared when the activity comes back.
 */
public class OfferWallManager {
	public boolean isShowing = false;

	private Activity activity;
	private String appId;
	private Handler handler;

	public OfferWallManager(Activity activity, String appId, String zoneId) {
		this.activity = activity;
		this.appId = appId;
		this.handler = new Handler();
	}

	/** Readies MobileCore with appId as its key after delayMillis. */
	public void load(long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MobileCore.init(activity, appId, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.OFFERWALL);
			}
		}, delayMillis);
	}

	public void show() {
		OfferwallHelper.show(activity, new OfferwallHelper.OfferwallCallback() {
			@Override
			public void onShown() {
				isShowing = true;
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onLimitReached() {
			}
		});
	}

	public void resume() {
		isShowing = false;
	}

	public void pause() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
