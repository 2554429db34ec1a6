/*
 * Stand-in for the MobileCore SDK (com.ironsource.mobilcore): the offer wall is ready once init
 * had a key, and showing it only records the show (no network, nothing drawn).
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.text.TextUtils;

public class MobileCore {
	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		OFFERWALL
	}

	/** The key of the last init. */
	public static String devHash;
	/** The offer walls shown so far. */
	public static int offerWallShows = 0;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		MobileCore.devHash = devHash;
	}

	public static boolean isOfferwallReady() {
		return !TextUtils.isEmpty(devHash);
	}

	/** The project passes no callback. */
	public static void showOfferWall(Activity activity, Object callback) {
		if (isOfferwallReady()) {
			offerWallShows++;
		}
	}
}
