/*
 * Wraps the StartApp SDK to show interstitials and build banner views, reporting outcomes through
 * StartAppListener and StartAppCallback. showInterstitial shows an ad, requests the next one, and
 * posts a one-second check. That check reports onAdFailed unless adDisplayed has fired and cleared
 * the handler's pending posts. The static displayCount is shared by all instances; it is raised on
 * each display and checked against a limit before showing.
 */
package com.ad.libad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;

public class StartAppManager implements AdDisplayListener, AdEventListener {

	public StartAppManager(Activity context, String id, String key) {
		activity = context;
		appId = id;
		appKey = key;
		displayed = false;
		startAppAd = new StartAppAd(context);
		handler = new Handler();
	}

	private boolean displayed;
	public Activity activity;
	public StartAppAd startAppAd;
	/**
	 * Static, so each new manager overwrites these values for every instance.
	 */
	public static String appId = "";
	public static String appKey = "";
	public static boolean adsEnabled = true;
	public static boolean interstitialEnabled = true;
	public static int displayCount = 0;
	public Handler handler;

	public interface StartAppListener {
		void onAdFailed();

		void onShowLimitReached();
	}

	public interface StartAppCallback {
		void onFailed();

		void onReceived();
	}

	private StartAppListener listener;

	public void setListener(StartAppListener listener) {
		this.listener = listener;
	}

	public static void initSdk(Activity context, String id, String key) {
		if (context != null) {
			try {
				StartAppAd.init(context, id, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when context is null or construction throws. A received banner is reported
	 * through onReceived and a failed one through onFailed.
	 */
	public static BannerStandard createBannerView(Activity context,
			final StartAppCallback callback) {
		BannerStandard bannerStandard = null;
		if (context != null) {
			try {
				Log.d("StartApp", "getBannerView..........");
				bannerStandard = new BannerStandard(context) {

					@Override
					public void onReceiveAd(com.startapp.android.publish.Ad ad) {
						super.onReceiveAd(ad);
						Log.d("StartApp", "getBannerView.........ok.");
						if (callback != null)
							callback.onReceived();

					}

					@Override
					public void onFailedToReceiveAd(
							com.startapp.android.publish.Ad ad) {
						super.onFailedToReceiveAd(ad);
						Log.d("StartApp", "getBannerView..........eror");
						if (callback != null) {
							callback.onFailed();
						}
					}

				};
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bannerStandard;
	}

	public void showInterstitial() {
		// Counts 0 through 3 pass, and each display adds one, so four displays happen before
		// onShowLimitReached.
		if (displayCount > 3) {
			if (listener != null) {
				listener.onShowLimitReached();
			}
			return;
		}

		try {
			if (startAppAd != null) {
				// Shows the current ad, then requests the next one, with this object receiving
				// both display and load events.
				startAppAd.showAd(this);
				startAppAd.loadAd(this);

				// Report a failure if nothing was displayed within a second
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!displayed && listener != null)
							listener.onAdFailed();
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (listener != null)
				listener.onAdFailed();
		}
	}

	public void resumeAd() {
		try {
			if (startAppAd != null)
				startAppAd.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseAd() {
		try {
			if (startAppAd != null)
				startAppAd.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		if (handler != null) {
			// Drops any pending one-second check or queued failure post, and clears the shared
			// count at any value, unlike resetDisplayCount.
			handler.removeCallbacksAndMessages(null);
		}
		displayCount = 0;
	}

	@Override
	public void onReceiveAd(com.startapp.android.publish.Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(com.startapp.android.publish.Ad ad) {
		// Posted so the listener runs on the handler's thread rather than inside the SDK callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdFailed();

			}
		});
	}

	@Override
	public void adClicked(com.startapp.android.publish.Ad ad) {

	}

	@Override
	public void adDisplayed(com.startapp.android.publish.Ad ad) {
		// Clearing all handler messages cancels the pending one-second check, along with any
		// queued onAdFailed post.
		displayCount++;
		displayed = true;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void adHidden(com.startapp.android.publish.Ad ad) {
		// Resetting displayed lets the next showInterstitial's timer detect a missing display
		// again.
		displayed = false;
	}

	public static void resetDisplayCount() {
		if (displayCount >= 3) {
			displayCount = 0;
		}
	}

}
