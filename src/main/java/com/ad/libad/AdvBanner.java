package com.ad.libad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.myad.ConfigManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;

import java.util.Random;

/**
 * One banner over the activity: AdMob's, StartApp's or the own AppPromoView strip. When the shown
 * one fails or is empty, the next in that order takes its place (after the own strip comes AdMob),
 * until each was tried once. Subclasses supply the ids and the placement.
 */
public abstract class AdvBanner implements AdLifecycle {
	private static final AdvBannerType[] ORDER = { AdvBannerType.TYPE_ADMOB,
			AdvBannerType.TYPE_STARTAPP, AdvBannerType.TYPE_MYADV };

	private Activity activity;
	private Handler handler;
	private View bannerView;
	private AdView adView;
	private AppPromoView promoView;
	private int current;
	private int tried;

	public AdvBanner(Activity activity) {
		this.activity = activity;
		this.handler = new Handler();
	}

	public abstract TypeAttachBanner getTypeAttachBanner();

	public abstract int getGravity();

	/**
	 * Same values as InterstitialAdManager.readAdType: "0" own, "1" StartApp, "2" AdMob, "3" auto,
	 * anything else disables the banner.
	 */
	public static AdvBannerType readBannerType(Context context) {
		String bannerType = ConfigManager.getBanner(context);

		AdvBannerType type = AdvBannerType.TYPE_DISABLE;

		if ("2".equals(bannerType)) {
			type = AdvBannerType.TYPE_ADMOB;
		} else if ("3".equals(bannerType)) {
			type = AdvBannerType.TYPE_AUTO;
		} else if ("0".equals(bannerType)) {
			type = AdvBannerType.TYPE_MYADV;
		} else if ("1".equals(bannerType)) {
			type = AdvBannerType.TYPE_STARTAPP;
		}

		return type;
	}

	/** Replaces the shown banner with one of the given type; auto picks one at random. */
	public void showAd(AdvBannerType type) {
		if (type == null || type == AdvBannerType.TYPE_DISABLE) {
			return;
		}
		if (type == AdvBannerType.TYPE_AUTO) {
			type = ORDER[new Random().nextInt(ORDER.length)];
		}
		for (int i = 0; i < ORDER.length; i++) {
			if (ORDER[i] == type) {
				current = i;
			}
		}
		tried = 0;
		showCurrent();
	}

	private void showCurrent() {
		removeBanner();
		if (ORDER[current] == AdvBannerType.TYPE_ADMOB) {
			showAdmob();
		} else if (ORDER[current] == AdvBannerType.TYPE_STARTAPP) {
			showStartApp();
		} else {
			showMyAdv();
		}
	}

	/** The banner view failed or is empty; news of a view no longer shown is ignored. */
	private void onBannerFailed(View view) {
		if (view == bannerView) {
			showNext();
		}
	}

	private void showNext() {
		removeBanner();
		tried++;
		if (tried < ORDER.length) {
			current = (current + 1) % ORDER.length;
			showCurrent();
		}
	}

	private void showAdmob() {
		String id = getAdmobBannerId();
		// An empty id falls back to the AdMob banner id from ConfigManager.
		if (TextUtils.isEmpty(id)) {
			id = ConfigManager.getAdmobBannerId(activity);
		}
		if (TextUtils.isEmpty(id)) {
			showNext();
			return;
		}
		final AdView view = new AdView(activity);
		adView = view;
		view.setAdSize(getAdSize());
		view.setAdUnitId(id);
		view.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				onBannerFailed(view);
			}
		});
		attach(view);
		AdRequest.Builder builder = new AdRequest.Builder();
		if (!TextUtils.isEmpty(getTestDeviceId())) {
			builder.addTestDevice(getTestDeviceId());
		}
		view.loadAd(builder.build());
	}

	private void showStartApp() {
		final BannerStandard[] view = new BannerStandard[1];
		view[0] = StartAppManager.createBannerView(activity, new StartAppManager.StartAppCallback() {
			@Override
			public void onFailed() {
				onBannerFailed(view[0]);
			}

			// A received banner stays.
			@Override
			public void onReceived() {
			}
		});
		if (view[0] == null) {
			showNext();
			return;
		}
		attach(view[0]);
	}

	private void showMyAdv() {
		final AppPromoView view = new AppPromoView(activity);
		promoView = view;
		// onEmpty may come from the strip's loading thread.
		view.setListener(new AppPromoView.AppPromoListener() {
			@Override
			public void onEmpty() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onBannerFailed(view);
					}
				});
			}
		});
		attach(view);
		view.load();
	}

	private void attach(View view) {
		bannerView = view;
		if (getTypeAttachBanner() == TypeAttachBanner.TYPE_CONTENT_VIEW) {
			FrameLayout.LayoutParams lp;
			if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			} else {
				lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			lp.gravity = getGravity();
			activity.addContentView(view, lp);
		}
	}

	private void removeBanner() {
		if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
			((ViewGroup) bannerView.getParent()).removeView(bannerView);
		}
		if (adView != null) {
			adView.destroy();
		}
		if (promoView != null) {
			promoView.release();
		}
		bannerView = null;
		adView = null;
		promoView = null;
	}

	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		if (promoView != null) {
			promoView.load();
		}
	}

	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		if (promoView != null) {
			promoView.release();
		}
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		removeBanner();
	}
}
