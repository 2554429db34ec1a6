/*
 * Stand-in for the StartApp SDK (com.startapp.android.publish): told whether a load brought an ad.
 */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
