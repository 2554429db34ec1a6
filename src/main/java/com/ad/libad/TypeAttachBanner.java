package com.ad.libad;

/**
 * Where AdvBanner attaches the banner: over the activity's content view.
 */
public enum TypeAttachBanner {
	TYPE_CONTENT_VIEW
}
