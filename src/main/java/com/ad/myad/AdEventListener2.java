package com.ad.myad;

/**
 * The listener interface for receiving ad events.
 */
public interface AdEventListener2 {
	/**
	 * The callbacks take no arguments, so a failure carries no reason or code.
	 */
	public void onAdClicked();

	public void onAdClosed();

	public void onAdFailed();

	public void onAdOpened();
}
