/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): the banner size, under the name the
 * project calls it (AdSize.a, the standard 320x50 banner).
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize a = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
