/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): the callbacks of a banner or an
 * interstitial; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
