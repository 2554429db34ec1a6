/*
 * Stores interstitial ad state in the private "MyInteristital" preferences file: a count, an image
 * URL, a target link, and separate shown flags for the normal and the exit interstitial. Each
 * setter commits one key immediately and each getter reads one. A null context makes setters do
 * nothing and getters return their default (0, false or null), and any exception is printed rather
 * than thrown. Because every method opens the same file by name, a value written through one
 * setter is seen by the matching getter from any context of the app.
 */
package com.ad.myad;

import android.content.Context;
import android.content.SharedPreferences;

public class InterstitialPrefs {

	/**
	 * Overwrites the stored count. Callers do their own arithmetic, e.g. setCount(ctx,
	 * getCount(ctx) + 1).
	 */
	public static void setCount(Context context, int count) {
		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE).edit();
				editor.putInt("count", count);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 when nothing was saved, when the context is null or when the read fails.
	 */
	public static int getCount(Context context) {
		int count = 0;
		if (context != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE);
				count = prefs.getInt("count", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	public static void setImageUrl(Context context, String url) {
		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE).edit();
				editor.putString("url_image", url);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setLinkApp(Context context, String link) {
		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE).edit();
				editor.putString("link_app", link);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The normal and exit flags use different keys ("isshow" and "isshowExit"), so setting one
	 * never changes the other.
	 */
	public static void setShown(Context context, boolean isShow) {
		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE).edit();
				editor.putBoolean("isshow", isShow);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isShown(Context context) {
		boolean isShow = false;
		if (context != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE);
				isShow = prefs.getBoolean("isshow", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isShow;
	}

	public static void setExitShown(Context context, boolean isShow) {
		if (context != null) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE).edit();
				editor.putBoolean("isshowExit", isShow);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isExitShown(Context context) {
		boolean isShow = false;
		if (context != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE);
				isShow = prefs.getBoolean("isshowExit", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isShow;
	}

	/**
	 * Both this getter and getLinkApp return null until the matching setter has stored a value.
	 */
	public static String getImageUrl(Context context) {
		String url = null;
		if (context != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE);
				url = prefs.getString("url_image", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	public static String getLinkApp(Context context) {
		String link = null;
		if (context != null) {
			try {
				SharedPreferences prefs = context.getSharedPreferences(
						"MyInteristital", Context.MODE_PRIVATE);
				link = prefs.getString("link_app", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return link;
	}
	
	
}
