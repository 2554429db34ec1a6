/*
 * Wires one Activity to the banner, interstitial, more-apps and promotion helpers, and takes every
 * network ID from the AdConfig passed in. Each show, preload and init call posts a Runnable on a
 * Handler made in the constructor, so the work runs later on that thread's looper. Each helper is
 * built lazily the first time its Runnable runs. A broadcast receiver, registered at construction,
 * re-shows an existing banner. destroy ends the cycle: it unregisters the receiver, drops pending
 * posts, tears down each helper and resets the process-wide display counters.
 */
package com.ad.libad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.ad.myad.AdManager;
import com.ad.myad.InterstitialPrefs;
import com.ad.myad.PromoteInfo;
import com.core.io.IntervalTimer;
import com.google.android.gms.ads.AdSize;
import com.ironsource.mobilcore.MobileCore;

public class AdController {
	private Activity activity;
	private Handler handler;

	private InterstitialAdManager interstitial;
	private AdvBanner banner;
	private AdConfig config;
	private AdManager moreAppsManager;
	private PromoteInfo promoteInfo;

	public IntentFilter actionFilter = new IntentFilter("ACTION_ENGINESDK");
	private BroadcastReceiver engineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a banner already built by showBanner is refreshed, so a broadcast that arrives
			// before the first showBanner run is ignored.
			if (intent != null && intent.getAction().equals("ACTION_ENGINESDK")) {
				if (banner != null) {
					showBanner(0);
				}
			}
		}
	};

	/**
	 * The attach type and gravity come from here and the network IDs from AdLifecycle; the
	 * anonymous banner and interstitial subclasses below forward each of their getters to this
	 * config.
	 */
	public static interface AdConfig extends AdLifecycle {
		public TypeAttachBanner getBannerAttachType();
		public int getBannerGravity();
	}

	public AdController(Activity activity, AdConfig config) {
		this.activity = activity;
		this.config = config;
		// new Handler() binds to the looper of the constructing thread, so the controller must be
		// built on a thread that has one, and every later post runs there.
		this.handler = new Handler();
		this.promoteInfo = PromoteInfo.create(activity);

		registerReceiver();
	}

	public void registerReceiver() {
		activity.registerReceiver(engineReceiver, actionFilter);
	}

	public void unregisterReceiver() {
		activity.unregisterReceiver(engineReceiver);
	}

	/**
	 * Both inits share one posted Runnable and one try. MobileCore starts only with a non-empty
	 * dev hash, and StartApp only when both its IDs are set. An exception from MobileCore.init
	 * skips the StartApp init.
	 */
	public void initSdks(int delayMillis) {
		try {
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (!TextUtils.isEmpty(config.getMobileCoreDevHash())) {
								MobileCore.init(activity, config.getMobileCoreDevHash(), config.getMobileCoreLogType(), config.getMobileCoreAdUnits());
							}

							if (!TextUtils.isEmpty(config.getStartAppAppId()) && !TextUtils.isEmpty(config.getStartAppDevId())) {
								StartAppManager.initSdk(activity, config.getStartAppDevId(), config.getStartAppAppId());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, delayMillis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The AdManager is created once and reused, so repeated calls only schedule another show after
	 * delayMillis. Its finishHost ends the whole process.
	 */
	public void showMoreApps(int delayMillis){
		try {
			if(moreAppsManager == null){
				moreAppsManager = new AdManager() {
					
					@Override
					public void finishHost() {
						// Resolves to the static method inherited from AdManager
						killProcess();
					}
				};
			}
			
			if(moreAppsManager != null){
				moreAppsManager.scheduleShow(activity, delayMillis);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands an exit request to the more-apps manager on the handler's thread. If showMoreApps
	 * never ran, there is no manager and the process is killed directly.
	 */
	public void refreshMoreApps(){
		if(handler != null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(moreAppsManager != null){
						moreAppsManager.onExitRequest();
					}else{
						AdManager.killProcess();
					}
				}
			});
		}else{
			AdManager.killProcess();
		}
	}
	
	/**
	 * The banner is built once, by the first posted Runnable that finds a live activity. Its
	 * getters read config on every call rather than keeping values. The banner type is read again
	 * on each show, so a stored change applies next time.
	 */
	public void showBanner(int delayMillis) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A Runnable that fires after the activity has started finishing does nothing
					// and creates no banner.
					if (activity != null && !activity.isFinishing()) {
						if (banner == null) {
							banner = new AdvBanner(activity) {
								@Override
								public TypeAttachBanner getTypeAttachBanner() {
									return config.getBannerAttachType();
								}

								@Override
								public int getGravity() {
									return config.getBannerGravity();
								}

								@Override
								public String getAdmobInterstitialId() {
									return config.getAdmobInterstitialId();
								}

								@Override
								public String getAdmobBannerId() {
									return config.getAdmobBannerId();
								}

								@Override
								public AdSize getAdSize() {
									return config.getAdSize();
								}

								@Override
								public String getTestDeviceId() {
									return config.getTestDeviceId();
								}

								@Override
								public String getStartAppDevId() {
									return config.getStartAppDevId();
								}

								@Override
								public String getStartAppAppId() {
									return config.getStartAppAppId();
								}

								@Override
								public String getMobileCoreDevHash() {
									return config.getMobileCoreDevHash();
								}

								@Override
								public MobileCore.LOG_TYPE getMobileCoreLogType() {
									return config.getMobileCoreLogType();
								}

								@Override
								public MobileCore.AD_UNITS getMobileCoreAdUnits() {
									return config.getMobileCoreAdUnits();
								}
							};
						}

						AdvBannerType type = AdvBanner.readBannerType(activity);
						banner.showAd(type);
					}
				}
			}, delayMillis);
		}
	}

	public void showInterstitial(int delayMillis) {
		try {
			if (handler != null) {
				IntervalTimer timer = new IntervalTimer(activity);
				// The gate is checked when this method is called, not when the Runnable runs. It
				// passes when an interstitial image URL is stored or the timer reports at least 6
				// * 60 * 60 * 1000 = 21,600,000 ms, six hours; otherwise nothing is posted.
				if (!TextUtils.isEmpty(InterstitialPrefs.getImageUrl(activity)) || timer.getElapsedMillis() >= 6 * 60 * 60 * 1000) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (interstitial == null) {
								interstitial = new InterstitialAdManager(activity) {
									@Override
									public String getAdmobInterstitialId() {
										return config.getAdmobInterstitialId();
									}

									@Override
									public String getAdmobBannerId() {
										return config.getAdmobBannerId();
									}

									@Override
									public AdSize getAdSize() {
										return config.getAdSize();
									}

									@Override
									public String getTestDeviceId() {
										return config.getTestDeviceId();
									}

									@Override
									public String getStartAppDevId() {
										return config.getStartAppDevId();
									}

									@Override
									public String getStartAppAppId() {
										return config.getStartAppAppId();
									}

									@Override
									public String getMobileCoreDevHash() {
										return config.getMobileCoreDevHash();
									}

									@Override
									public MobileCore.LOG_TYPE getMobileCoreLogType() {
										return config.getMobileCoreLogType();
									}

									@Override
									public MobileCore.AD_UNITS getMobileCoreAdUnits() {
										return config.getMobileCoreAdUnits();
									}
								};
							}

							// Shares the interstitial field with preloadInterstitial, so whichever
							// runs first builds it. scheduleHide then closes the own-ad dialog 7 s
							// later.
							AdvInteristitialType type = InterstitialAdManager.readAdType(activity);
							interstitial.showAd(type);
							interstitial.scheduleHide();
						}
					}, delayMillis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showInterstitial, this has no time or image gate and no scheduled hide. It shows
	 * whatever type the fallback setting maps to, and does nothing for TYPE_DISABLE.
	 */
	public void preloadInterstitial(int delayMillis) {
		try {
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (interstitial == null) {
							interstitial = new InterstitialAdManager(activity) {
								@Override
								public String getAdmobInterstitialId() {
									return config.getAdmobInterstitialId();
								}

								@Override
								public String getAdmobBannerId() {
									return config.getAdmobBannerId();
								}

								@Override
								public AdSize getAdSize() {
									return config.getAdSize();
								}

								@Override
								public String getTestDeviceId() {
									return config.getTestDeviceId();
								}

								@Override
								public String getStartAppDevId() {
									return config.getStartAppDevId();
								}

								@Override
								public String getStartAppAppId() {
									return config.getStartAppAppId();
								}

								@Override
								public String getMobileCoreDevHash() {
									return config.getMobileCoreDevHash();
								}

								@Override
								public MobileCore.LOG_TYPE getMobileCoreLogType() {
									return config.getMobileCoreLogType();
								}

								@Override
								public MobileCore.AD_UNITS getMobileCoreAdUnits() {
									return config.getMobileCoreAdUnits();
								}
							};
						}

						AdvInteristitialType type = InterstitialAdManager.readFallbackAdType(activity);
						interstitial.showAd(type);
					}
				}, delayMillis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResumeAds() {
		if (interstitial != null) {
			interstitial.onResume();
		}
	}
	public void onPauseAds() {
		if (interstitial != null) {
			interstitial.onPause();
		}
	}

	public void resumeBanner() {
		if (banner != null) {
			banner.onResume();
		}
	}

	/**
	 * The interstitial's onStop only pauses its StartApp ad.
	 */
	public void pauseAds() {
		if (banner != null) {
			banner.onPause();
		}

		if (interstitial != null) {
			interstitial.onStop();
		}
	}

	/**
	 * The receiver is unregistered and the handler cleared first, so no broadcast or pending
	 * delayed show runs against helpers destroyed below. The static resets let a later controller
	 * in this process start from zero counts. A second call throws from unregisterReceiver; the
	 * catch absorbs it and every later step is skipped.
	 */
	public void destroy() {
		try {
			unregisterReceiver();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			
			if (banner != null) {
				banner.onDestroy();
			}

			if (interstitial != null) {
				interstitial.onDestroy();
			}

			if (moreAppsManager != null) {
				moreAppsManager.destroy();
			}
			
			if (promoteInfo != null) {
				promoteInfo.show();
			}

			AdmobInterstitial.showCount = 0;
			AdmobInterstitial.requestCount = 0;

			OfferwallHelper.resetCount();
			StartAppManager.resetDisplayCount();
			InterstitialDialog.resetShowCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
