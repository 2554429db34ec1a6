/*
 * Static helpers for an ad module: opening store pages, checking installed packages, choosing a
 * cache directory, reading and writing text files, fetching and parsing a JSON list of promoted
 * apps, setting up the image loader, and resolving a country code. fetchMoreApps pulls the list
 * over HTTP, falls back to a second address when the first returns nothing, and writes a non-empty
 * result into the cache file named "more". parseApps turns such JSON into InfApp entries, dropping
 * apps already installed. getCacheDirectory feeds both getCacheFile and initImageLoader, so the
 * cached list and the image disc cache share one directory. Many methods catch their exceptions
 * and return null or false instead of throwing.
 */
package com.ad.myad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.core.io.HttpUtils;
import com.core.io.NetworkChecker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	public static void openMarket(Context context,String packageName) {
		if (context != null) {
			try {
				Uri uri = Uri.parse("market://details?id=" + packageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(goToMarket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when the package manager finds application info for pkg.
	 * NameNotFoundException leaves the result false, so a missing package is reported rather than
	 * thrown.
	 */
	public static boolean isPackageInstalled(Context context, String pkg) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}
	
	/**
	 * Returns null when no cache directory could be chosen, so callers must check before writing.
	 */
	public static File getCacheFile(Context context, String name) {
		File dir = getCacheDirectory(context);
		return dir != null ? new File(dir, name) : null;
	}
	/**
	 * Sets a thread policy that permits all operations, such as disk and
	 * network access on the current thread.
	 */
	@SuppressLint("NewApi")
	public static void enableStrictMode() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder()
					.permitAll();
			StrictMode.setThreadPolicy(builder.build());
		}
	}


	
	/**
	 * Writes contents with the platform default charset, replacing any existing file. Open and
	 * write errors are printed and swallowed, and the writer is closed in finally whenever it was
	 * created.
	 */
	public static void writeFile(File file, String contents) {
		OutputStreamWriter out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file));
			out.write(contents);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the file line by line and joins the lines with no separator, so line breaks are lost.
	 * Returns null if the file is missing or a read fails.
	 */
	public static String readFile(File file) {
		String contents = null;
		FileInputStream stream = null;
		InputStreamReader streamReader = null;
		BufferedReader bufferedReader = null;
		
		try {
			stream = new FileInputStream(file);
			streamReader = new InputStreamReader(stream);
			bufferedReader = new BufferedReader(streamReader);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ( (line = bufferedReader.readLine()) != null ) {
				builder.append(line);
			}
			contents = builder.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the FileInputStream it wraps.
			if (streamReader != null) {
				try {
					streamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return contents;
	}
	
	/**
	 * Secondary source: returns the response body, or null when the context is null or the call
	 * throws.
	 */
	public static String fetchMoreAppsRemote(Context c) {
		String json = null;
		try {
			if (null != c) {
				json = HttpUtils
						.get("https://backup.example/more_en.json");
			}
		} catch (Exception e) {
		}
		return json;
	}
	
	
	/**
	 * Only tries when a network is reported available. An empty primary response falls back to
	 * fetchMoreAppsRemote, and only a non-empty result overwrites the cached "more" file. Offline,
	 * it returns null without reading that file.
	 */
	public static String fetchMoreApps(Context c) {
		String json = null;
		try {
			if (null != c) {
				if (NetworkChecker.isNetworkAvailable(c)) {
					json = HttpUtils
							.get("https://main.example/more_en.json");
					if (TextUtils.isEmpty(json)) {
						json = fetchMoreAppsRemote(c);
					}
					if (!TextUtils.isEmpty(json)) {
						writeFile(getCacheFile(c, "more"), json);
					}
				}
			}
		} catch (Exception e) {
		}
		return json;
	}
	
	
	/**
	 * Returns null for empty input, for JSON without a non-empty "listapps" array, or on a parse
	 * error; a malformed entry also discards the entries already parsed. Each field of an entry is
	 * optional and stays unset when absent.
	 */
	public static ArrayList<InfApp> parseApps(Context context, String json) {
		ArrayList<InfApp> apps = null;
		if (!TextUtils.isEmpty(json)) {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonApps = jsonObject.getJSONArray("listapps");
					if (jsonApps != null && jsonApps.length() > 0) {
						apps = new ArrayList<InfApp>();
						for (int i = 0; i < jsonApps.length(); i++) {
							JSONObject object = jsonApps.getJSONObject(i);
							InfApp app = new InfApp();
							if (object.has("Name")) {
								app.name = object.getString("Name");
							}
							if (object.has("icon"))
								app.iconUrl = object.getString("icon");
							if (object.has("link"))
								app.packageName = object.getString("link");
							if (object.has("promote"))
								app.bannerUrl = object.getString("promote");
							// With a null context every entry is kept; otherwise an app whose
							// "link" package is installed is skipped, e.g. three entries with one
							// installed give a list of two.
							if (context == null)
								apps.add(app);
							else {
								if (!isPackageInstalled(context, app.packageName))
									apps.add(app);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return apps;
	}
	
	
	public static boolean hasStoragePermission(Context context) {
		return context
				.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isExternalStorageReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) && hasStoragePermission(context);
	}
	
	/**
	 * Picks a directory in order. First, a fixed folder under the external storage root when
	 * storage is mounted and write permission is granted, with mkdirs attempted if it does not
	 * exist. Next, the app-specific external cache directory, and last the internal cache
	 * directory. Returns null for a null context or if an exception occurs first.
	 */
	public static File getCacheDirectory(Context context) {
		if (null == context)
			return null;
		File file = null;
		try {
			if (isExternalStorageReady(context)) {
				File cacheDir = Environment.getExternalStorageDirectory();
				file = new File(cacheDir, "cacheasdfdsafsdfasdf");
				if (!file.exists()) {
					file.mkdirs();
				}
			}

			else {
				file = context.getExternalCacheDir();
				if (null == file) {
					file = context.getCacheDir();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	
	/**
	 * Configures the shared ImageLoader once: a disc cache in the getCacheDirectory folder with
	 * the default file-name generator, three threads, and last-in-first-out task order so the most
	 * recent requests load first. Later calls are no-ops once it is initialised.
	 */
	public static void initImageLoader(Context context) {
		FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
		File cacheDir = getCacheDirectory(context);
		try {
			if (!ImageLoader.getInstance().isInited()) {
				UnlimitedDiscCache discCache = new UnlimitedDiscCache(cacheDir,
						fileNameGenerator);

				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
						.threadPoolSize(3).discCache(discCache).tasksProcessingOrder(QueueProcessingType.LIFO).build();
				ImageLoader.getInstance().init(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scales by the horizontal physical dpi over the 160 baseline and rounds, e.g. 10 dp at an
	 * xdpi of 320 gives 20 px.
	 */
	public static int dpToPx(Context context, int dp) {
		float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	/**
	 * Decodes an asset into a Drawable, or returns null if the asset cannot be opened.
	 */
	public static Drawable loadAssetDrawable(Context context, String path) {
		Drawable d = null;
		try {
			InputStream imageStream = context.getAssets().open(path);
			d = Drawable.createFromStream(imageStream, null);
			imageStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return d;
	}
	
	/**
	 * Resolution order: the saved preference, then the device locale's country, then "en" when
	 * both are empty. For example, with nothing saved and a locale that has no country, the result
	 * is "en".
	 */
	public static String getCountryCode(Context context) {
		String code = getSavedCountry(context);
		if (TextUtils.isEmpty(code)) {
			if (!TextUtils.isEmpty(code)) {
				saveCountry(context, code.trim().toLowerCase());
			}
		}
		if (TextUtils.isEmpty(code))
			code = getDeviceCountry(context);
		if (TextUtils.isEmpty(code))
			code = "en";
		return code;
	}
	
	public static String getSavedCountry(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("country",
				Context.MODE_PRIVATE);
		return prefs.getString("country", null);
	}

	/**
	 * Uses the same file and key that getSavedCountry reads. commit writes synchronously.
	 */
	public static void saveCountry(Context context, String country) {
		SharedPreferences prefs = context.getSharedPreferences("country",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("country", country);
		editor.commit();
	}
	
	/**
	 * The locale's country code may be empty, as for a language-only locale; the value is also
	 * logged.
	 */
	public static String getDeviceCountry(Context context) {
		String country = context.getResources().getConfiguration().locale
				.getCountry();
		Log.d("ServiceEngenie", "code Country by devices:" + country);
		return country;
	}
	
	public static String ownPackageName = null;

}
