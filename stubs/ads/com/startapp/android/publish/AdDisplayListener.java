/*
 * Stand-in for the StartApp SDK (com.startapp.android.publish): told when a full-screen ad is
 * shown, hidden or clicked.
 */
package com.startapp.android.publish;

public interface AdDisplayListener {
	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);
}
