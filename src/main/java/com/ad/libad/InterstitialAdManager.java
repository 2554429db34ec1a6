/*
 * Chooses and shows one interstitial from AdMob, MobileCore's offerwall, StartApp or the own-ad
 * dialog, and moves on to another when one closes, fails or hits its limit. Subclasses supply the
 * network IDs through the abstract AdLifecycle getters. init reads these once, from the
 * constructor, to build each network object. showAd picks the first network from a stored setting
 * or at random. Each listener callback may clear that network's enabled flag and then calls
 * showNextAd, which uses the shown and enabled flags to try another network or to reset them all.
 */
package com.ad.libad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ad.myad.ConfigManager;

import java.util.Random;

public abstract class InterstitialAdManager implements AdLifecycle {
	private boolean admobEnabled = true;
	private boolean mobileCoreEnabled = true;
	private boolean startAppEnabled = true;
	private boolean myAdvEnabled = true;

	private Activity activity;
	private Handler handler;

	private AdmobInterstitial admobAd;
	private StartAppManager startAppAd;
	private InterstitialDialog myAdvAd;

	private String admobInterstitialId;

	private boolean mobileCoreShown = false;
	private boolean startAppShown = false;
	private boolean myAdvShown = false;
	private boolean admobShown = false;

	private AdvInteristitialType adType;

	/**
	 * Closing an AdMob ad disables AdMob just as a failure does, so showNextAd passes over it
	 * until reloadAds re-enables it.
	 */
	private AdmobInterstitial.AdmobListener admobListener = new AdmobInterstitial.AdmobListener() {
		@Override
		public void onAdClosed() {
			admobEnabled = false;
			showNextAd();
		}

		@Override
		public void onAdFailed(int code) {
			admobEnabled = false;
			showNextAd();
		}

		@Override
		public void onAdLoaded() {

		}
	};

	private InterstitialDialog.DialogCallback myAdvListener = new InterstitialDialog.DialogCallback() {
		@Override
		public void onLimitReached() {
			myAdvEnabled = false;

			showNextAd();
		}

		@Override
		public void onFailed() {
			myAdvEnabled = false;

			showNextAd();
		}
	};

	private StartAppManager.StartAppListener startAppListener = new StartAppManager.StartAppListener() {
		@Override
		public void onAdFailed() {
			Log.d("SDK_TEST", "showInteristitilaStartapp......error");
			startAppEnabled = false;

			showNextAd();
		}

		// Hitting the StartApp limit leaves startAppEnabled true, which keeps the own-ad dialog
		// out of showNextAd. showNextAd never picks StartApp itself.
		@Override
		public void onShowLimitReached() {
			showNextAd();
		}
	};

	private OfferwallHelper.OfferwallCallback mobileCoreListener = new OfferwallHelper.OfferwallCallback() {
		@Override
		public void onShown() {
			// mobileCoreShown is set only here, once the offerwall has actually been shown, not
			// when showMobileCore is called.
			mobileCoreShown = true;
		}

		@Override
		public void onLimitReached() {
			showNextAd();
		}

		@Override
		public void onFailed() {
			Log.d("SDK_TEST", "showInteristitilaMobileCore......error");
			mobileCoreEnabled = false;

			showNextAd();
		}
	};

	public InterstitialAdManager(Activity activity) {
		// The type passed here is only stored; showAd decides what to show from its own argument.
		init(activity, AdvInteristitialType.TYPE_MOBILDECORE);
	}

	private void resetShownFlags() {
		mobileCoreShown = false;
		startAppShown = false;
		myAdvShown = false;
		admobShown = false;
	}

	/**
	 * AdMob comes back only if init built its object. MobileCore and StartApp come back only when
	 * their IDs are set, with their static counters reset. The own-ad dialog is always re-enabled,
	 * with its count cleared.
	 */
	public void reloadAds() {
		if (admobAd != null) {
			admobEnabled = true;
		}

		if (!TextUtils.isEmpty(getMobileCoreDevHash())) {
			mobileCoreEnabled = true;

			OfferwallHelper.resetCount();
		}

		if (!TextUtils.isEmpty(getStartAppAppId())) {
			startAppEnabled = true;

			StartAppManager.resetDisplayCount();
		}

		myAdvEnabled = true;
		InterstitialDialog.resetShowCount();
	}

	/**
	 * Maps the stored start setting: "0" gives own ads, "1" StartApp, "2" AdMob and "3" a random
	 * pick. Anything else, null included, gives TYPE_DISABLE, for which showAd does nothing.
	 */
	public static AdvInteristitialType readAdType(Context context) {
		String interisType = ConfigManager.getInterisStart(context);

		AdvInteristitialType type = AdvInteristitialType.TYPE_DISABLE;

		if ("2".equals(interisType)) {
			type = AdvInteristitialType.TYPE_ADMOB;
		} else if ("3".equals(interisType)) {
			type = AdvInteristitialType.TYPE_AUTO;
		} else if ("0".equals(interisType)) {
			type = AdvInteristitialType.TYPE_MYADV;
		} else if ("1".equals(interisType)) {
			type = AdvInteristitialType.TYPE_STARTAPP;
		}

		return type;
	}

	/**
	 * Same mapping as readAdType, but read from the ConfigManager.getInteris setting.
	 */
	public static AdvInteristitialType readFallbackAdType(Context context) {
		String interisType = ConfigManager.getInteris(context);

		AdvInteristitialType type = AdvInteristitialType.TYPE_DISABLE;

		if ("2".equals(interisType)) {
			type = AdvInteristitialType.TYPE_ADMOB;
		} else if ("3".equals(interisType)) {
			type = AdvInteristitialType.TYPE_AUTO;
		} else if ("0".equals(interisType)) {
			type = AdvInteristitialType.TYPE_MYADV;
		} else if ("1".equals(interisType)) {
			type = AdvInteristitialType.TYPE_STARTAPP;
		}

		return type;
	}

	private void init(Activity activity, AdvInteristitialType type) {
		try {
			this.activity = activity;
			this.adType = type;

			handler = new Handler();

			this.admobInterstitialId = getAdmobInterstitialId();
			// An empty ID from the subclass falls back to the one stored in ConfigManager.
			if (TextUtils.isEmpty(this.admobInterstitialId)) {
				this.admobInterstitialId = ConfigManager.getAdmobPopupId(activity);
			}

			// Without a usable ID, or below API 9, no AdMob object exists and admobEnabled starts
			// false; showAdmob then reports the failure itself.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !TextUtils.isEmpty(this.admobInterstitialId)) {
				admobAd = new AdmobInterstitial(activity, getAdSize(), getAdmobBannerId(), admobInterstitialId, getTestDeviceId());
				admobAd.setListener(admobListener);
			} else {
				admobEnabled = false;
			}

			if (!TextUtils.isEmpty(getStartAppAppId()) && !TextUtils.isEmpty(getStartAppDevId())) {
				startAppAd = new StartAppManager(activity, getStartAppDevId(), getStartAppAppId());
				startAppAd.setListener(startAppListener);
			}

			// The own-ad dialog is always created here. An exception earlier in init leaves the
			// later objects null, and each show method checks for that.
			myAdvAd = new InterstitialDialog(activity);
			myAdvAd.setCallback(myAdvListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the own-ad dialog 7000 ms later, whatever type was shown. onDestroy cancels it if it
	 * is still pending.
	 */
	public void scheduleHide() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideMyAdv();
				}
			}, 7000);
		}
	}

	public void showAd(AdvInteristitialType type) {
		if (type == null || type == AdvInteristitialType.TYPE_DISABLE) {
			return;
		}

		// At API 8 or lower, every type that is not disabled goes straight to StartApp.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			showStartApp();
		} else {
			if (type == AdvInteristitialType.TYPE_AUTO) {
				// Random pick: 1 in 6 MobileCore, 1 in 6 own ads, otherwise AdMob
				Random r = new Random();
				int value = r.nextInt(6);

				// nextInt(6) returns 0 to 5. Only 0 and 2 switch away, so 1, 3, 4 and 5, four
				// values in six, keep AdMob.
				type = AdvInteristitialType.TYPE_ADMOB;

				if (value == 0) {
					type = AdvInteristitialType.TYPE_MOBILDECORE;
				} else if (value == 2) {
					type = AdvInteristitialType.TYPE_MYADV;
				}
			}

			if (type == AdvInteristitialType.TYPE_ADMOB) {
				showAdmob();
			} else if (type == AdvInteristitialType.TYPE_MOBILDECORE) {
				showMobileCore();
			} else if (type == AdvInteristitialType.TYPE_MYADV) {
				showMyAdv();
			} else if (type == AdvInteristitialType.TYPE_STARTAPP) {
				showStartApp();
			}
		}
	}

	private void showMyAdv() {
		myAdvShown = true;

		if (myAdvAd != null) {
			myAdvAd.loadAndShow();
		}
	}

	private void showAdmob() {
		// The shown flag is set before the attempt, so the failure path cannot make showNextAd
		// choose AdMob again in the same round.
		admobShown = true;

		if (admobAd != null) {
			admobAd.show();
		} else {
			admobListener.onAdFailed(0);
		}
	}

	private void showMobileCore() {
		Log.d("SDK_TEST", "showInteristitilaMobileCore......");

		if (!TextUtils.isEmpty(getMobileCoreDevHash())) {
			OfferwallHelper.show(activity, mobileCoreListener);
		} else {
			mobileCoreListener.onFailed();
		}
	}

	private void showStartApp() {
		Log.d("SDK_TEST", "showInteristitialStartApp......");
		startAppShown = true;
		if (startAppAd != null) {
			startAppAd.showInterstitial();
		} else {
			startAppListener.onAdFailed();
		}
	}

	private void hideMyAdv() {
		if (myAdvAd != null) {
			myAdvAd.hide();
		}
	}

	// Falls through to the next network that has not been tried yet; resets everything when none is left
	private void showNextAd() {
		boolean showed = false;

		// AdMob comes first, then MobileCore. Own ads come only when AdMob, MobileCore and
		// StartApp are all disabled.
		if (!admobShown && admobEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			showAdmob();

			showed = true;
		} else if (!mobileCoreShown && mobileCoreEnabled) {
			showMobileCore();

			showed = true;
		} else if (!myAdvShown && myAdvEnabled && !admobEnabled && !mobileCoreEnabled && !startAppEnabled) {
			showMyAdv();

			showed = true;
		}

		// With nothing left, the flags clear and the networks are re-enabled, but no ad is shown
		// until the next showAd call.
		if (!showed) {
			resetShownFlags();
			reloadAds();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
		if (startAppAd != null) {
			startAppAd.pauseAd();
		}
	}

	public void onDestroy() {
		if (startAppAd != null) {
			startAppAd.reset();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (admobAd != null) {
			admobAd.destroy();
		}

		if (myAdvAd != null) {
			myAdvAd.dismiss();
		}
	}
}
