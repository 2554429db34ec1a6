package com.ad.libad;

import com.google.android.gms.ads.AdSize;
import com.ironsource.mobilcore.MobileCore;

/**
 * The ad ids and settings the banner, the interstitials and the SDK setup read.
 */
public interface AdLifecycle {
	public String getAdmobInterstitialId();

	public String getAdmobBannerId();

	public AdSize getAdSize();

	public String getTestDeviceId();

	public String getStartAppDevId();

	public String getStartAppAppId();

	public String getMobileCoreDevHash();

	public MobileCore.LOG_TYPE getMobileCoreLogType();

	public MobileCore.AD_UNITS getMobileCoreAdUnits();
}
