package com.core.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches in the "launch" preferences file. Each instance stands for one
 * launch: creating it records the launch.
 */
public class LaunchCounter {
	private static final String PREFS_NAME = "launch";
	private static final String KEY_COUNT = "count";
	private int count;

	public LaunchCounter(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		count = prefs.getInt(KEY_COUNT, 0);
		prefs.edit().putInt(KEY_COUNT, count + 1).commit();
	}

	/**
	 * The launches before this one: 0 on the first launch.
	 */
	public int getCount() {
		return count;
	}
}
