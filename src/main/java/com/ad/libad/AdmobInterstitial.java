/*
 * Wraps one AdMob InterstitialAd that shows itself as soon as it loads. show() counts a request,
 * builds an AdRequest and starts the load. The SDK then calls the anonymous AdListener: a load
 * counts a show, shows the ad and tells the listener, while a failure or a close is only passed
 * on. The listener may be set before or after show().
 */
package com.ad.libad;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One AdMob interstitial: show() requests an ad and shows it once loaded. The counters are static
 * and shared by all instances; AdController clears them.
 */
public class AdmobInterstitial {
	/**
	 * Two show() calls with one fill leave requestCount at 2 and showCount at 1.
	 */
	public static int showCount = 0;
	public static int requestCount = 0;

	public interface AdmobListener {
		void onAdClosed();

		void onAdFailed(int code);

		void onAdLoaded();
	}

	private InterstitialAd interstitialAd;
	private AdmobListener listener;
	private String testDeviceId;

	public AdmobInterstitial(Activity activity, AdSize adSize, String bannerId, String interstitialId, String testDeviceId) {
		this.testDeviceId = testDeviceId;
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(interstitialId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showCount++;
				interstitialAd.show();
				// The listener may be unset or cleared by destroy(), so each callback checks for
				// null first.
				if (listener != null) {
					listener.onAdLoaded();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (listener != null) {
					listener.onAdFailed(errorCode);
				}
			}

			@Override
			public void onAdClosed() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}

	public void setListener(AdmobListener listener) {
		this.listener = listener;
	}

	public void show() {
		requestCount++;
		AdRequest.Builder builder = new AdRequest.Builder();
		// TextUtils.isEmpty is true for both null and "", so neither adds a test device.
		if (!TextUtils.isEmpty(testDeviceId)) {
			builder.addTestDevice(testDeviceId);
		}
		interstitialAd.loadAd(builder.build());
	}

	/** Later answers of the ad reach no listener. */
	public void destroy() {
		listener = null;
	}
}
