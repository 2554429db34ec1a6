package com.core.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Measures the time since the app's first run, whose start is kept in the "interval"
 * preferences file.
 */
public class IntervalTimer {
	private static final String PREFS_NAME = "interval";
	private static final String KEY_FIRST_RUN = "firstRun";
	private long firstRun;

	public IntervalTimer(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		firstRun = prefs.getLong(KEY_FIRST_RUN, 0);
		if (firstRun == 0) {
			firstRun = System.currentTimeMillis();
			prefs.edit().putLong(KEY_FIRST_RUN, firstRun).commit();
		}
	}

	public long getElapsedMillis() {
		return System.currentTimeMillis() - firstRun;
	}
}
