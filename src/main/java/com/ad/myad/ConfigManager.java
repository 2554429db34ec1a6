/*
 * Keeps ad settings in a private "Configure" SharedPreferences file and refreshes them from a
 * remote JSON document. loadConfigure fetches the text through fetchConfigure and reads its
 * "configure" object. Only when that object's version differs from the stored one does it save the
 * version, the banner and interstitial values, and this package's ad ids; it returns true only
 * then. Getters return fixed defaults ("0", "2", "3", or null for the ids) when nothing is stored
 * or the context is null. The setters other than setVersion ignore a null context or value, and
 * all of them write with commit.
 */
package com.ad.myad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.core.io.HttpUtils;
import com.core.io.NetworkChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

	/**
	 * A null context throws inside the try and yields "0"; a stored "0" reads the same as no
	 * stored version.
	 */
	public static String getVersion(Context context) {
		String v = "0";
		try {
			SharedPreferences pre = context.getSharedPreferences(
					"Configure", Context.MODE_PRIVATE);
			v = pre.getString("version", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static void setVersion(Context context, String v) {
		try {
			SharedPreferences pre = context.getSharedPreferences(
					"Configure", Context.MODE_PRIVATE);
			Editor edit = pre.edit();
			edit.putString("version", v);
			// commit writes synchronously, so a following getVersion sees the new value.
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getBanner(Context context) {
		String v = "2";
		try {
			if (context != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				v = pre.getString("banner", "2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static void setBanner(Context context, String v) {
		try {
			if (context != null && v != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				Editor edit = pre.edit();
				edit.putString("banner", v);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getInterisStart(Context context) {
		String v = "3";
		try {
			if (context != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				v = pre.getString("interis_start", "3");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static void setInterisStart(Context context, String v) {
		try {
			if (context != null && v != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				Editor edit = pre.edit();
				edit.putString("interis_start", v);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getInteris(Context context) {
		String v = "3";
		try {
			if (context != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				v = pre.getString("interis", "3");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static void setInteris(Context context, String v) {
		try {
			if (context != null && v != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				Editor edit = pre.edit();
				edit.putString("interis", v);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAdmobPopupId(Context context, String id) {
		try {
			if (context != null && id != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				Editor edit = pre.edit();
				edit.putString("idAdmobPopup", id);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAdmobPopupId(Context context) {
		String v = null;
		try {
			if (context != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				v = pre.getString("idAdmobPopup", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public static void setAdmobBannerId(Context context, String id) {
		try {
			if (context != null && id != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				Editor edit = pre.edit();
				edit.putString("idAdmobBanner", id);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAdmobBannerId(Context context) {
		String v = null;
		try {
			if (context != null) {
				SharedPreferences pre = context.getSharedPreferences(
						"Configure", Context.MODE_PRIVATE);
				v = pre.getString("idAdmobBanner", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Returns null when offline or when every request fails. It first tries the fixed user1 URL
	 * and, only if that gives nothing, picks by country code: "vn" retries the same URL and any
	 * other code uses the user2 one. A null country code throws and is caught, giving null.
	 */
	public static String fetchConfigure(Context context) {
		String result = null;
		try {
			if (context != null && NetworkChecker.isNetworkAvailable(context)) {

				String code = AppUtils.getCountryCode(context);
				result = HttpUtils
						.get("https://files.example/user1/configure_en.json");
				if (TextUtils.isEmpty(result)) {
					String url = code.equalsIgnoreCase("vn") ? "https://files.example/user1/configure_en.json"
							: "https://files.example/user2/configure_en.json";
					result = HttpUtils
							.get(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean loadConfigure(Context context) {
		boolean isOk = false;
		String response = fetchConfigure(context);
		if (!TextUtils.isEmpty(response)) {
			Log.d("Configure", "respone:" + response);
			try {
				JSONObject conf = new JSONObject(response);
				// A missing "configure" key throws a JSONException, which is caught, and the
				// method returns false.
				JSONObject root = conf
						.getJSONObject("configure");
				String version = root.has("version") ? root
						.getString("version") : null;
				if (TextUtils.isEmpty(version)) {
					// no version given: nothing to update
				} else if (getVersion(context).equals(version)) {
					// already up to date
				} else {
					// The version is stored and isOk is set first, so a later JSON failure still
					// leaves the version recorded and the result true. The next load with that
					// same version then skips the remaining fields.
					setVersion(context, version);
					isOk = true;
					if (root.has("banner")) {
						setBanner(context,
								root.getString("banner"));
					}
					if (root.has("interis_start")) {
						setInterisStart(context,
								root.getString("interis_start"));
					}
					if (root.has("interis")) {
						setInteris(context,
								root.getString("interis"));
					}

					// "<bannerId>;<popupId>" stored under this app's package name
					String packageName = context.getPackageName();
					if (root.has(packageName)) {
						String ids = root.getString(packageName);
						if (!TextUtils.isEmpty(ids)) {
							try {
								// Example: "abc;def" sets banner id "abc" and popup id "def".
								// ";def" sets only the popup id, and "abc;" splits to just "abc".
								// Parts after the second are ignored.
								String[] parts = ids.split(";");
								int i = 0;
								for (String part : parts) {
									if (i == 0 && !TextUtils.isEmpty(part)) {
										setAdmobBannerId(context, part);
									}
									if (i == 1 && !TextUtils.isEmpty(part)) {
										setAdmobPopupId(context, part);
									}
									i++;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}

	/**
	 * Makes the next loadConfigure apply any server version other than "0".
	 */
	public static void resetVersion(Context context) {
		setVersion(context, "0");
	}
}
