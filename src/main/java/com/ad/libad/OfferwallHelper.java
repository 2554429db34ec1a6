/*
 * Shows MobileCore's offerwall up to a process-wide limit and reports each attempt to an
 * OfferwallCallback as shown, failed or limit reached.
 */
package com.ad.libad;

import android.app.Activity;
import android.widget.Toast;

import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.OnReadyListener;

/**
 * All state but the ready listener's activity is static and shared process-wide. showCount counts
 * offerwalls actually shown.
 */
public class OfferwallHelper implements OnReadyListener {
	public static String mobileCoreName = "MOBILE_CORE";
	public static String keyShow = "KEY_SHOW";
	public static String keyDevHash = "KEY_DEVHASH";

	public static boolean enabled = true;
	public static int showCount = 0;

	public static String devHash = null;

	private Activity activity;

	public OfferwallHelper(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReady(MobileCore.AD_UNITS unit) {
		Toast.makeText(activity, "onReady", Toast.LENGTH_LONG).show();
	}

	public static void show(Activity activity, OfferwallCallback listener) {
		// Calls pass while showCount is 0 to 3. Four shows leave it at 4, so the fifth call gets
		// onLimitReached.
		if (showCount > 3) {
			if (listener != null) {
				listener.onLimitReached();
			}
			return;
		}

		try {
			if (MobileCore.isOfferwallReady()) {
				showCount++;

				MobileCore.showOfferWall(activity, null);

				if (listener != null) {
					// onShown fires right after showOfferWall returns, not when the offerwall
					// closes.
					listener.onShown();
				}
			} else {
				if (listener != null) {
					listener.onFailed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			if (listener != null) {
				listener.onFailed();
			}
		}
	}

	public static void resetCount() {
		// Clears the count only at 3 or more, so a count of 1 or 2 carries over.
		if (showCount >= 3) {
			showCount = 0;
		}
	}

	public static interface OfferwallCallback {
		void onShown();
		void onFailed();
		void onLimitReached();
	}
}
