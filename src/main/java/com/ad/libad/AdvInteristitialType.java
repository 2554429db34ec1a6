package com.ad.libad;

/**
 * The interstitial networks InterstitialAdManager chooses from.
 */
public enum AdvInteristitialType {
	TYPE_DISABLE, TYPE_ADMOB, TYPE_MOBILDECORE, TYPE_STARTAPP, TYPE_MYADV, TYPE_AUTO
}
