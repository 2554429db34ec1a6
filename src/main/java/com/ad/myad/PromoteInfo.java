/*
 * Holds one promotion (thumb, title, message, button texts, link, package, type) and moves it
 * between JSON, the private "PROMOTE" preferences file and the screen. parse reads the "Promote"
 * object of a JSON string, and saveToPrefs persists the fields; setShown and isShown keep a show
 * flag in the same file. An instance from create starts empty. show() reads the flag and loads the
 * stored fields when link is still empty. For type "1" it clears the flag and opens the link, so
 * the promotion opens once per setShown(true).
 */
package com.ad.myad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.core.io.LinkUtils;
import com.core.io.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoteInfo {

	public String thumb;
	public String message;
	public String link;
	public String pkg;
	public String title;
	public String positiveText;
	public String negativeText;
	public String type;
	/**
	 * Refreshed from the stored show flag each time show() runs.
	 */
	public boolean visible = false;
	private Activity activity;
	/**
	 * Set only by create, which must therefore run on a thread with a Looper, such as the main
	 * thread; show() only clears its pending callbacks.
	 */
	private Handler handler;

	/**
	 * Instances come only from create or parse; show() needs one from create, since only create
	 * sets the activity.
	 */
	private PromoteInfo() {

	}

	/**
	 * An empty instance for the activity: show() then reads the stored promotion.
	 */
	public static PromoteInfo create(Activity activity) {
		PromoteInfo item = new PromoteInfo();
		item.activity = activity;
		item.handler = new Handler();
		return item;
	}

	/**
	 * Opens the promoted link if showing is enabled and the type is
	 * {@link #TYPE_DIALOG}.
	 */
	public void show() {
		if (handler != null) handler.removeCallbacksAndMessages(null);
		visible = PromoteInfo.isShown(activity);
		if (visible) {
			if (TextUtils.isEmpty(link)) {
				SharedPreferences prefs = activity.getSharedPreferences(
						PREFS_NAME, Context.MODE_PRIVATE);
				loadFromPrefs(prefs);
			}
			if (PromoteInfo.TYPE_DIALOG.equalsIgnoreCase(type)) {
				// Clearing the flag before opening makes the promotion fire once. Any other type,
				// including the "0" default, leaves the flag set and opens nothing.
				PromoteInfo.setShown(activity, false);
				LinkUtils.openLink(activity, link);
			}
		}
	}

	public static void setShown(Context context, Boolean show) {
		SharedPreferences prefs = context.getSharedPreferences(PROMOTE,
				Context.MODE_PRIVATE);
		PrefsUtils.save(prefs, KEY_PROMOTE_SHOW, show);
	}

	/**
	 * Defaults to false, so nothing shows until setShown(context, true) has been stored.
	 */
	public static boolean isShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PROMOTE,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(KEY_PROMOTE_SHOW, false);
	}

	private static final String JSON_PROMOTE = "Promote";
	private static final String JSON_THUMB = "thumb";
	private static final String JSON_MSG = "msg";
	private static final String JSON_LINK = "link";
	private static final String JSON_PKG = "pkg";
	private static final String JSON_TITLE = "title";
	private static final String JSON_POSITIVE = "positive";
	private static final String JSON_NEGATIVE = "negative";
	private static final String TYPE_DIALOG = "1";
	private static final String JSON_TYPE = "type";
	private static final String PROMOTE = "PROMOTE";
	/**
	 * Promotion fields and the show flag share this one file; the flag uses the "show" key, which
	 * no field key repeats.
	 */
	private static final String PREFS_NAME = PROMOTE;
	private static final String KEY_PROMOTE_SHOW = "show";

	/**
	 * Restores every field saveToPrefs writes except thumb, with type defaulting to "0".
	 */
	private void loadFromPrefs(SharedPreferences prefs) {
		title = prefs.getString(JSON_TITLE, null);
		positiveText = prefs.getString(JSON_POSITIVE, null);
		negativeText = prefs.getString(JSON_NEGATIVE, null);
		message = prefs.getString(JSON_MSG, null);
		link = prefs.getString(JSON_LINK, null);
		pkg = prefs.getString(JSON_PKG, null);
		type = prefs.getString(JSON_TYPE, "0");
	}

	/**
	 * Never returns null. Invalid JSON or a missing "Promote" object yields an instance with all
	 * fields null, including type, because parseType is never reached.
	 */
	public static PromoteInfo parse(String json) {
		PromoteInfo item = new PromoteInfo();
		try {
			JSONObject root = new JSONObject(json);
			JSONObject promote = root.getJSONObject(JSON_PROMOTE);
			item.thumb = parseThumb(promote);
			item.title = parseTitle(promote);
			item.positiveText = parsePositive(promote);
			item.negativeText = parseNegative(promote);
			item.message = parseMsg(promote);
			item.link = parseLink(promote);
			item.pkg = parsePkg(promote);
			item.type = parseType(promote);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Does nothing for a null item or context. Each field is stored under its JSON key, the same
	 * name loadFromPrefs reads back.
	 */
	public static void saveToPrefs(PromoteInfo item, Context context) {
		if (context == null || item == null) return;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		PrefsUtils.save(prefs, JSON_THUMB, item.thumb);
		PrefsUtils.save(prefs, JSON_MSG, item.message);
		PrefsUtils.save(prefs, JSON_LINK, item.link);
		PrefsUtils.save(prefs, JSON_PKG, item.pkg);
		PrefsUtils.save(prefs, JSON_TITLE, item.title);
		PrefsUtils.save(prefs, JSON_POSITIVE, item.positiveText);
		PrefsUtils.save(prefs, JSON_NEGATIVE, item.negativeText);
		PrefsUtils.save(prefs, JSON_TYPE, item.type);
	}

	/**
	 * Each parse helper returns the key's value as a string, or null when the key is absent or
	 * getString fails.
	 */
	public static String parseThumb(JSONObject json) {
		if (json.has(JSON_THUMB)) {
			try {
				return json.getString(JSON_THUMB);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parseMsg(JSONObject json) {
		if (json.has(JSON_MSG)) {
			try {
				return json.getString(JSON_MSG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parseTitle(JSONObject json) {
		if (json.has(JSON_TITLE)) {
			try {
				return json.getString(JSON_TITLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parseLink(JSONObject json) {
		if (json.has(JSON_LINK)) {
			try {
				return json.getString(JSON_LINK);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parsePkg(JSONObject json) {
		if (json.has(JSON_PKG)) {
			try {
				return json.getString(JSON_PKG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parsePositive(JSONObject json) {
		if (json.has(JSON_POSITIVE)) {
			try {
				return json.getString(JSON_POSITIVE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String parseNegative(JSONObject json) {
		if (json.has(JSON_NEGATIVE)) {
			try {
				return json.getString(JSON_NEGATIVE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unlike the other helpers, defaults to "0", so an absent type never matches the dialog type
	 * "1".
	 */
	public static String parseType(JSONObject json) {
		if (json.has(JSON_TYPE)) {
			try {
				return json.getString(JSON_TYPE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

}
