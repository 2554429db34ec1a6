package com.galnelio.lib;

import android.text.TextUtils;

import com.galnelio.lib.moreexchange.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's Application: the promotion folders under the app's own storage, the icons being
 * downloaded, and the exchange catalog that MoreGamesActivity shows (category to its apps, in the
 * order the categories were added).
 */
public class GameApplication extends AdApplication {

	public static String cacheDir;
	public static String imageDir;
	public static String downloadDir;
	public static Map<String, Boolean> downloadingImages = new ConcurrentHashMap<String, Boolean>();

	private Map<String, List<AppInfo>> gamesByCategory = new LinkedHashMap<String, List<AppInfo>>();

	@Override
	public void onCreate() {
		super.onCreate();
		cacheDir = makeDir("cache");
		imageDir = makeDir("images");
		downloadDir = makeDir("download");
	}

	private String makeDir(String name) {
		File dir = new File(getFilesDir(), name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public Map<String, List<AppInfo>> getGamesByCategory() {
		return gamesByCategory;
	}

	public List<String> getCategoryNames() {
		return new ArrayList<String>(gamesByCategory.keySet());
	}

	/** The catalog app whose link ends with the package name, or null. */
	public AppInfo findExchangeApp(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		for (List<AppInfo> apps : gamesByCategory.values()) {
			for (AppInfo app : apps) {
				if (app.packageName != null && app.packageName.endsWith(packageName)) {
					return app;
				}
			}
		}
		return null;
	}
}
