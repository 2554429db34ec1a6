/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): a full-screen ad. There is no
 * inventory: loadAd answers at once with onAdFailedToLoad(ERROR_CODE_NO_FILL), so show() has
 * nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		if (listener != null) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	/** Shows only a loaded ad; none ever loads here. */
	public void show() {
		if (loaded && listener != null) {
			listener.onAdClosed();
		}
	}
}
