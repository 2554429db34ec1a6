package com.ad.libad;

/**
 * The banners AdvBanner chooses from.
 */
public enum AdvBannerType {
	TYPE_DISABLE, TYPE_ADMOB, TYPE_STARTAPP, TYPE_MYADV, TYPE_AUTO
}
