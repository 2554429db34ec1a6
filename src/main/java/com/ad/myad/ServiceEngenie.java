/*
 * Runs a background refresh each time the service is started. On a single-thread executor, it
 * loads config and fetches the promotion response. If the promoted app isn't installed, it stores
 * that app and the interstitial data in prefs, then broadcasts the parsed app list. Image
 * preloading is posted back to the handler made with the service. onDestroy cancels the latest
 * task, clears posts and shuts the executor down.
 */
package com.ad.myad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ServiceEngenie extends Service {
	private ExecutorService executor;
	private Handler handler;
	private Future<?> updateTask;

	public ServiceEngenie() {
		handler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, final int startId) {
		super.onStart(intent, startId);

		if (handler != null) {
			// Drops preload posts still queued from an earlier start before new work is queued.
			handler.removeCallbacksAndMessages(null);
		}

		// Recreated after onDestroy shut it down. Otherwise a later start queues behind the
		// running one on the same thread.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		// Only the latest submission is kept, so onDestroy can cancel just that one.
		updateTask = executor.submit(new Runnable() {

			@Override
			public void run() {
				Log.d("ServiceEngenie", "respone update--------++ ");
				if (ConfigManager.loadConfigure(getApplicationContext())) {
					Log.d("ServiceEngenie", "respone update-------- ");
					String response = AppUtils
							.fetchMoreApps(getApplicationContext());

					Log.d("ServiceEngenie", "respone update " + response);

					if (!TextUtils.isEmpty(response)) {

						Context context = getApplicationContext();

						try {
							PromoteInfo promoteInfo = PromoteInfo
									.parse(response);

							// An already installed promoted package is neither saved nor marked
							// shown.
							if (promoteInfo != null
									&& !AppUtils.isPackageInstalled(context,
											promoteInfo.pkg)) {

								PromoteInfo.saveToPrefs(promoteInfo,
										getApplicationContext());
								PromoteInfo.setShown(
										getApplicationContext(), true);

								if (promoteInfo != null
										&& promoteInfo.thumb != null) {

									// Resets interstitial state for the new promotion: new link
									// and image, both shown flags cleared, and the count set to 0
									// so InterstitialDialog.show can raise it again.
									InterstitialPrefs.setLinkApp(context,
											promoteInfo.pkg);
									InterstitialPrefs.setImageUrl(context,
											promoteInfo.thumb);

									InterstitialPrefs.setShown(context,
											false);
									InterstitialPrefs
											.setExitShown(context, false);
									InterstitialPrefs.setCount(context, 0);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// The same response is parsed again for the app list, whether or not
							// the promotion parsing above succeeded.
							ArrayList<InfApp> apps = AppUtils.parseApps(
									context, response);
							preloadImages(apps);

							if (apps != null && apps.size() > 0) {

								// Receivers of "ACTION_ENGINESDK" get the list under the same
								// "data_engine" and "data" keys that ListApp2DActivity reads.
								Intent broadcast = new Intent(
										"ACTION_ENGINESDK");
								Bundle data = new Bundle();
								data.putParcelableArrayList("data", apps);
								broadcast.putExtra("data_engine", data);

								sendBroadcast(broadcast);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An empty response resets the stored config version through
						// ConfigManager.
						ConfigManager.resetVersion(getApplicationContext());
					}
				}

				// Reached on every path. The service stops once the task of its latest start ends.
				stopSelf(startId);
			}

		});
	}

	/**
	 * Posts one runnable per app to the handler so the loader runs on the service's main thread.
	 * Icon and banner are fetched with disk caching and no listener, only to fill the cache.
	 */
	private void preloadImages(final ArrayList<InfApp> apps) {
		try {
			if (apps != null && apps.size() > 0) {

				final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.cacheOnDisc(true).build();

				for (final InfApp app : apps) {
					Log.d("ServiceEngenie",
							"checkUpdateData2..............................");

					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								ImageLoader imageLoader = ImageLoader.getInstance();
								imageLoader.loadImage(app.iconUrl,
										displayImageOptions, null);
								imageLoader.loadImage(app.bannerUrl,
										displayImageOptions, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (updateTask != null) {
			// cancel(true) interrupts the worker thread if the fetch is still running.
			updateTask.cancel(true);
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (executor != null) {
			executor.shutdown();
		}

	}
}
