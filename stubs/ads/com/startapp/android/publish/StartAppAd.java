/*
 * Stand-in for the StartApp SDK (com.startapp.android.publish): the full-screen ad. There is no
 * inventory: loadAd answers at once with onFailedToReceiveAd, and showAd has nothing to show.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd extends Ad {
	/** The ids of the last init. */
	public static String devId;
	public static String appId;

	private final Context context;
	private boolean paused = false;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public static void init(Activity activity, String devId, String appId) {
		StartAppAd.devId = devId;
		StartAppAd.appId = appId;
	}

	/** Nothing was loaded, so nothing is shown and the listener hears nothing. */
	public boolean showAd(AdDisplayListener listener) {
		return false;
	}

	public void loadAd(AdEventListener listener) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}
}
