/*
 * Drives an exit-time cross-promotion dialog for a host Activity. scheduleShow posts init after a
 * delay. init sets up the image loader, a single-thread executor, a rate dialog, the broadcast
 * receiver and a service, then submits loadTask. loadTask reads a cached app list, picks an app,
 * stores interstitial data and marks the manager ready. onExitRequest then shows either a plain
 * yes/no AlertDialog, when not ready or on error, or a custom ExitDialog whose banner shows an app
 * image or falls back to an app list. The list, the rotation index and the chosen apps are static,
 * and the receiver replaces them whenever the engine broadcasts new data.
 */
package com.ad.myad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.core.io.NetworkChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {
	/**
	 * Rotation position into appList, kept below appCount by updateCount and pickNextApp.
	 */
	public static int currentIndex = 0;
	/**
	 * Static and shared by all instances; replaced by loadTask from the cached file and by the
	 * receiver on each engine broadcast, so it can change between showings.
	 */
	public static ArrayList<InfApp> appList = null;
	/**
	 * When true, the next pickNextApp starts from a random index instead of continuing the
	 * rotation; init sets it back to true, so each init gets one random start.
	 */
	public static boolean randomPending = true;
	public static String adFolder = "exitadv/";
	/**
	 * Set only by loadTask once it has picked a currentApp; until then showExitAd falls back to
	 * the plain AlertDialog.
	 */
	public boolean ready = false;
	/**
	 * Set by pickNextApp to the first not-installed candidate it finds; keeps its earlier value if
	 * every candidate checked is installed.
	 */
	public static InfApp currentApp;
	/**
	 * App whose banner the exit dialog shows and whose package a banner click opens; set by
	 * loadNextApp.
	 */
	public static InfApp pendingApp;
	/**
	 * Number of leading appList entries used for rotation, from 0 to 6.
	 */
	private static int appCount;
	private ExitDialog exitDialog;
	private ImageLoader imageLoader;
	private Context context;
	private AdEventListener2 listener;
	private ListView listView;
	private ImageView imageView;
	private AppListAdapter adapter;
	private long startTime = 0;
	private long dialogTime = 0;
	private RateDialog rateDialog;
	private ExecutorService executor;

	/**
	 * Runs on the executor thread, so it writes the shared static state off the handler's thread.
	 * The list must be parsed before updateCount so appCount matches it, and pickNextApp must run
	 * before showInterstitial, which reads currentApp. Any exception, including a malformed file,
	 * is printed and leaves ready false.
	 */
	private Runnable loadTask = new Runnable() {

		@Override
		public void run() {
			try {
				File moreFile = AppUtils.getCacheFile(context, "more");
				// With no cached "more" file nothing is loaded and ready stays false.
				if (moreFile != null && moreFile.exists()) {
					String json = AppUtils.readFile(moreFile);
					appList = AppUtils.parseApps(context, json);
					updateCount();
					pickNextApp(context);
					showInterstitial(context);
					if (currentApp != null) {
						ready = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Matches the action the receiver checks; registered in init through registerReceiver.
	 */
	public IntentFilter intentFilter = new IntentFilter(
			"ACTION_ENGINESDK");

	/**
	 * Stores the context at once, so finishHost and the dialogs have one even before the delayed
	 * init runs on the handler's thread.
	 */
	public void scheduleShow(final Context context, long delay) {
		this.context = context;
		if (handler != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AdManager.this.init(context);
				}
			}, delay);
		}
	}

	/**
	 * The stored context must be an Activity, or this cast throws.
	 */
	public void finishHost() {
		((Activity) context).finish();
	}

	/**
	 * adFolder and ownPackageName are set before the dialog or load task read them, and the
	 * executor exists before loadAds submits to it. An exception stops all later steps; for
	 * example, a failure in RateDialog leaves no receiver registered and nothing loaded.
	 */
	private void init(Context context) {
		try {

			randomPending = true;
			this.context = context;
			appCount = 0;
			adFolder = "exitadv/";
			startTime = System.currentTimeMillis();

			AppUtils.enableStrictMode();
			AppUtils.initImageLoader(context);
			imageLoader = ImageLoader.getInstance();
			// Reuses the executor across repeated init calls unless destroy has shut it down.
			if (executor == null || executor.isShutdown()) {
				executor = Executors.newSingleThreadExecutor();
			}
			AppUtils.ownPackageName = context.getPackageName();
			rateDialog = new RateDialog(context);
			rateDialog.showDelayed(100L);
			adFolder = getAdFolder(context);
			registerReceiver();
			context.startService(new Intent(context, ServiceEngenie.class));
			loadAds();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getAdFolder(Context context) {
		return "exitadv/";
	}

	/**
	 * Caps rotation at the first six entries. Example: a list of 10 apps gives appCount 6. An index
	 * past a shorter new list starts again at 0.
	 */
	public static void updateCount() {
		if (appList != null) {
			appCount = Math.min(6, appList.size());
			if (currentIndex >= appCount) {
				currentIndex = 0;
			}
		}
	}

	/**
	 * While the stored exit flag is false, reuses the link and image that showInterstitial saved,
	 * so the exit banner matches them. Once updateBanner has marked that banner as shown, this
	 * advances the rotation instead.
	 */
	private void loadNextApp(Context context) {
		InfApp app = null;
		if (InterstitialPrefs.isExitShown(context) == false) {
			app = new InfApp();
			app.packageName = InterstitialPrefs.getLinkApp(context);
			app.bannerUrl = InterstitialPrefs.getImageUrl(context);

		} else {

			pickNextApp(context);
			app = currentApp;
		}
		pendingApp = app;
	}

	/**
	 * Candidates come from the first appCount entries. The entry at currentIndex is checked first;
	 * if it is installed, the entry at i is checked. Example: appCount 3, currentIndex 1, entry 1
	 * installed, entry 0 not installed gives currentApp = entry 0. The index then moves on by one
	 * and wraps: from 2 it goes to 0.
	 */
	public static void pickNextApp(Context context) {
		try {
			Random r = new Random();
			if (appList != null) {
				if (randomPending) {
					// nextInt returns 0 to appCount-1, so the clamps below only guard the range;
					// with appCount 0 nextInt throws, and the catch leaves currentApp unchanged.
					int index = r.nextInt(appCount);

					if (index < 0) {
						index = 0;
					} else if (index >= appCount) {
						index = appCount - 1;
					}
					randomPending = false;
					currentIndex = index;
				}
				for (int i = 0; i < appCount; i++) {
					InfApp inf = appList.get(currentIndex);

					if (!AppUtils.isPackageInstalled(context, inf.packageName)) {
						currentApp = inf;
						break;
					} else {
						inf = appList.get(i);
						if (!AppUtils.isPackageInstalled(context,
								inf.packageName)) {
							currentApp = inf;
							break;
						}
					}

				}
				currentIndex++;
				if (currentIndex >= appCount) {
					currentIndex = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fallback when the custom dialog is not ready or fails to build. "No" reports onAdOpened and
	 * "yes" finishes the host. If even this builder fails, the whole process is killed.
	 */
	public void showExitDialog()

	{
		try {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
			builderSingle.setTitle("Exit Application");
			builderSingle.setMessage("Are you exit ?");
			builderSingle.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) {
								listener.onAdOpened();
							}
						}
					});

			builderSingle.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finishHost();
						}
					});

			builderSingle.show();
		} catch (Exception e) {
			killProcess();
		}
	}

	public void onExitRequest() {
		showExitAd(0);
	}

	/**
	 * Posts to the handler so the views are built on its thread from any caller. The layout is
	 * built once and reused; later calls only refresh the banner. A successful show returns early,
	 * and any exception falls through to the plain dialog.
	 */
	private void showExitAd(int quality) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!ready) {
					showExitDialog();
				} else {
					try {
						dialogTime = System.currentTimeMillis();
						if (exitDialog == null) {

							// Overriding dismiss means the close, quit, rate and more buttons,
							// which all call dismiss, also report onAdOpened.
							exitDialog = new ExitDialog(context) {
								@Override
								public void dismiss() {
									super.dismiss();
									if (listener != null) {
										listener.onAdOpened();
									}
								}
							};
							LinearLayout bg = new LinearLayout(context);
							LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							final int padding = AppUtils.dpToPx(context, 20);
							bg.setOrientation(LinearLayout.VERTICAL);
							bg.setLayoutParams(bgParams);
							// Every asset path is built from adFolder, so any folder used must
							// hold files with these same names.
							bg.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "bg_transparent.png"));
							bg.setPadding(padding, padding, padding, padding);

							LinearLayout topRow = new LinearLayout(context);
							topRow.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							topRow.setOrientation(LinearLayout.HORIZONTAL);

							ImageView noticeView = new ImageView(context);
							noticeView.setImageDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "ad_exit_notice.png"));
							LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									AppUtils.dpToPx(context, 39), 1.0f);
							// The 30dp side margins and weight 1 let the notice fill the row width
							// left over by the 39dp close button.
							noticeParams.setMargins(AppUtils.dpToPx(context, 30), 0,
									AppUtils.dpToPx(context, 30), 0);
							noticeParams.gravity = Gravity.CENTER_HORIZONTAL;
							noticeView.setLayoutParams(noticeParams);
							topRow.addView(noticeView, noticeParams);

							ImageButton closeButton = new ImageButton(context);
							closeButton.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "ad_close_n.png"));
							closeButton.setOnClickListener(closeListener);
							LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
									AppUtils.dpToPx(context, 39),
									AppUtils.dpToPx(context, 39));
							closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
							topRow.addView(closeButton, closeParams);

							bg.addView(topRow);

							LinearLayout bannerRow = new LinearLayout(context);
							LinearLayout.LayoutParams bannerRowParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							// Weight 1 makes the banner area take the height left between the top
							// row and the button row.
							bannerRowParams.weight = 1;
							bannerRow.setLayoutParams(bannerRowParams);
							bannerRow.setOrientation(LinearLayout.VERTICAL);
							bannerRow.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "banner_ad_dialog_bg.png"));

							int bannerPadding = AppUtils.dpToPx(context, 10);
							bannerRow.setPadding(bannerPadding, bannerPadding, bannerPadding, bannerPadding);

							RelativeLayout bannerFrame = new RelativeLayout(context);
							RelativeLayout.LayoutParams bannerFrameParams = new RelativeLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							bannerFrame.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "banner_ad_dialog_bg.png"));

							// The list and the image are stacked in one RelativeLayout;
							// updateBanner shows one and hides the other.
							listView = new ListView(context);
							listView.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
							listView.setBackgroundColor(Color.rgb(246, 245, 237));
							if (listView != null) {
								LayoutParams listParams = listView.getLayoutParams();
								if (listParams == null) {
									listParams = new LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.MATCH_PARENT);
								}
								bannerFrame.addView(listView, listParams);
							}

							imageView = new ImageView(context);
							imageView.setLayoutParams(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
							imageView.setBackgroundColor(Color.rgb(246, 245, 237));

							// Opens the market page for pendingApp, the same app whose image the
							// banner shows.
							imageView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (pendingApp != null) {
												String link = pendingApp.packageName;
												AppUtils.openMarket(context, link);
											}
										}
									});

							bannerFrame.addView(imageView);

							bannerRow.addView(bannerFrame, bannerFrameParams);
							bg.addView(bannerRow);

							LinearLayout buttonRow = new LinearLayout(context);
							LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							buttonRow.setOrientation(LinearLayout.HORIZONTAL);
							buttonRow.setLayoutParams(buttonRowParams);

							ImageButton quitButton = new ImageButton(context);
							quitButton.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "ad_quit_n.png"));
							quitButton.setOnClickListener(quitListener);
							LinearLayout.LayoutParams quitParams = new LinearLayout.LayoutParams(
									AppUtils.dpToPx(context, 90),
									AppUtils.dpToPx(context, 39));
							quitParams.weight = 1;
							buttonRow.addView(quitButton, quitParams);

							ImageButton moreButton = new ImageButton(context);
							moreButton.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "ad_more_n.png"));
							moreButton.setOnClickListener(moreListener);
							LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(
									AppUtils.dpToPx(context, 90),
									AppUtils.dpToPx(context, 39));
							moreParams.weight = 1;
							moreParams.setMargins(AppUtils.dpToPx(context, 10), 0,
									AppUtils.dpToPx(context, 10), 0);
							buttonRow.addView(moreButton, moreParams);

							ImageButton rateButton = new ImageButton(context);
							rateButton.setBackgroundDrawable(AppUtils.loadAssetDrawable(
									context, adFolder + "ad_rate_n.png"));
							rateButton.setOnClickListener(rateListener);
							LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(
									AppUtils.dpToPx(context, 90),
									AppUtils.dpToPx(context, 39));
							rateParams.weight = 1;
							buttonRow.addView(rateButton, rateParams);

							bg.addView(buttonRow);
							// The image stays hidden until updateBanner finds a banner URL.
							imageView.setVisibility(View.INVISIBLE);
							exitDialog.show();
							exitDialog.setCancelable(true);
							exitDialog.setContentView(bg);
							updateBanner();

						} else {
							updateBanner();
							exitDialog.show();
						}

						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
					showExitDialog();
				}

			}
		});

	}

	/**
	 * Picks pendingApp first. With no image URL, it shows the list, creates the adapter once over
	 * the current appList and scrolls to currentIndex. Otherwise it loads the image with disk
	 * caching only and marks the exit banner as shown, so the next loadNextApp advances the
	 * rotation. The flag is set when loading starts, not when it succeeds.
	 */
	private void updateBanner() {
		try {
			loadNextApp(context);
			String img = null;
			if (pendingApp != null) {
				img = pendingApp.bannerUrl;
			}
			if (TextUtils.isEmpty(img)) {
				imageView.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new AppListAdapter(context, appList);
					listView.setAdapter(adapter);
				}
				if (listView != null) {
					listView.setSelection(currentIndex);
				}

			} else {
				imageView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.INVISIBLE);
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true)
						.cacheInMemory(false).build();
				imageLoader.displayImage(img, imageView, options, imageListener);
				InterstitialPrefs.setExitShown(context, true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports onAdFailed, then closes the dialog, which also reports onAdOpened through the
	 * dismiss override, then finishes the host.
	 */
	private View.OnClickListener quitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onAdFailed();
			}
			exitDialog.dismiss();
			finishHost();
		}
	};

	/**
	 * Opens this app's own market page before closing the dialog.
	 */
	private View.OnClickListener rateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onAdClosed();
			}
			AppUtils.openMarket(context, AppUtils.ownPackageName);
			exitDialog.dismiss();
		}
	};
	/**
	 * Hands the whole appList, not only the rotated entries, to the list activity.
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onAdClicked();
			}
			startListActivity(context, appList);
			exitDialog.dismiss();
		}
	};

	private View.OnClickListener appClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onAppClick();
		}
	};

	/**
	 * Only failures are handled: while the dialog is showing, a failed image is replaced by the
	 * list.
	 */
	private ImageLoadingListener imageListener = new ImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (exitDialog != null) {
				if (exitDialog.isShowing()) {
					imageView.setVisibility(View.INVISIBLE);
					listView.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
	};

	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			exitDialog.dismiss();
		}
	};

	/**
	 * Queues loadTask on the single-thread executor, so file reading and parsing run off the
	 * handler's thread.
	 */
	private void loadAds() {
		if (executor != null || !executor.isShutdown()) {
			executor.submit(loadTask);
		}
	}

	/**
	 * Does nothing without a network; otherwise opens currentApp's market page or, when none is
	 * picked, this app's own.
	 */
	private void onAppClick() {
		if (NetworkChecker.isNetworkAvailable(context)) {
			if (currentApp != null) {
				AppUtils.openMarket(context, currentApp.packageName);
			} else {
				AppUtils.openMarket(context, AppUtils.ownPackageName);
			}
		}
	}

	/**
	 * Wraps apps as a parcelable list under "data" inside a bundle extra "data_engine", the same
	 * keys the receiver reads; the context must be an Activity.
	 */
	public static void startListActivity(Context context, ArrayList<InfApp> apps) {
		if (context != null) {
			try {
				Intent intent = new Intent(context, ListApp2DActivity.class);
				Bundle b = new Bundle();
				b.putParcelableArrayList("data", apps);
				intent.putExtra("data_engine", b);
				((Activity) context).startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends the process immediately, with no normal activity finish callbacks.
	 */
	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * For the host's destroy: drops a pending init or dialog, and releases the receiver and the
	 * load thread that init took.
	 */
	public void destroy() {
		// A null token removes every posted runnable, including a pending init from scheduleShow
		// and a queued exit dialog.
		handler.removeCallbacksAndMessages(null);
		try {
			if (executor != null) {
				executor.shutdown();
				// The receiver is unregistered only when an executor exists, meaning init got that
				// far; an IllegalArgumentException from an unregistered receiver is caught below.
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerReceiver() {
		// From Android 13, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Replaces the shared list, recomputes appCount and the index, and pushes the new list into an
	 * existing adapter.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("ACTION_ENGINESDK")) {
				if (intent != null) {
					Bundle bundle = intent
							.getBundleExtra("data_engine");
					if (bundle != null) {
						appList = bundle.getParcelableArrayList("data");
						updateCount();
						if (adapter != null) {
							adapter.setApps(appList);
						}
					}
				}
			}
		}
	};
	/**
	 * Created with the AdManager, so it is bound to the constructing thread's looper, and all
	 * posted work runs there.
	 */
	private Handler handler = new Handler();

	/**
	 * Saves a link and image URL to InterstitialPrefs for a later interstitial and returns whether
	 * it saved one. When both flags are set, it tries currentApp and then up to 5 random draws for
	 * a not-installed app with a banner; those paths also clear both flags. Otherwise it makes one
	 * random draw per list entry and saves the first match, leaving the flags as they are.
	 * Example: 10 apps with appCount 6 give up to 10 draws from the first 6.
	 */
	public static boolean showInterstitial(Context context) {
		boolean shown = false;
		try {
			if (appList != null) {
				boolean isOk = false;
				Random r = new Random();
				if (InterstitialPrefs.isExitShown(context)
						&& InterstitialPrefs.isShown(context)) {

					InfApp current = currentApp;

					// A null currentApp throws here, and the catch below makes the method return
					// false.
					String img = current.bannerUrl;
					String app = current.packageName;
					if (img != null) {
						InterstitialPrefs.setLinkApp(context, app);
						InterstitialPrefs.setImageUrl(context, img);
						InterstitialPrefs.setShown(context, false);
						InterstitialPrefs.setExitShown(context, false);
						shown = true;
						isOk = true;
						Log.d("MyInteristital",
								"write data to  show................");
					} else {

						for (int i = 0; i < 5; i++) {
							// Draws only from the first appCount entries.
							int index = r.nextInt(appCount);
							InfApp inf = appList.get(index);
							app = inf.packageName;
							if (!TextUtils.isEmpty(inf.bannerUrl)
									&& !AppUtils
											.isPackageInstalled(context, app)) {
								img = inf.bannerUrl;
								InterstitialPrefs.setLinkApp(context, app);
								InterstitialPrefs.setImageUrl(context, img);
								InterstitialPrefs.setShown(context, false);
								InterstitialPrefs.setExitShown(context, false);
								Log.d("MyInteristital",
										"write data to  show----................");
								shown = true;
								isOk = true;
								break;
							}

						}
					}
				}

				if (!isOk) {
					for (InfApp app : appList) {
						int index = r.nextInt(appCount);
						InfApp candidate = null;
						try {
							candidate = appList.get(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (candidate != null) {
							String img = candidate.bannerUrl;
							String link = candidate.packageName;
							if (!TextUtils.isEmpty(img)
									&& !AppUtils.isPackageInstalled(context,
											link)) {
								InterstitialPrefs.setLinkApp(context, link);
								InterstitialPrefs.setImageUrl(context, img);
								Log.d("MyInteristital",
										"write data to  show++++................");
								shown = true;
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shown;
	}

}
