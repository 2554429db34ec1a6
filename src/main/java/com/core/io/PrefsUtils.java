package com.core.io;

import android.content.SharedPreferences;

/**
 * One-value writes to a preferences file, committed at once.
 */
public class PrefsUtils {

	public static void save(SharedPreferences prefs, String key, Boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void save(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
