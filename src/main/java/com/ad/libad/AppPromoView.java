/*
 * Shows one promoted app at a time, an icon and a two-line title in a 50 dp high row, and opens
 * that app's market page when tapped. The app list lives in AdManager's static fields, which the
 * whole process shares. load either reuses the current app there or fills the list by reading the
 * cached "more" file on a single background thread. Once an app is available, a refresh loop on
 * the view's handler picks the next app and redraws it about once a minute. The loop stops on
 * release, loss of network or an empty pick, and the listener hears onEmpty when a parse or
 * refresh yields no app or throws.
 */
package com.ad.libad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.myad.AdManager;
import com.ad.myad.AppUtils;
import com.ad.myad.InfApp;
import com.core.io.NetworkChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppPromoView extends FrameLayout {
	public static interface AppPromoListener {
		public void onEmpty();
	}

	private Context context;
	private ImageView iconView;
	private TextView titleView;
	private ImageLoader imageLoader;
	private LinearLayout container;
	private AppPromoListener listener;
	private InfApp shownApp;
	private ExecutorService executor;
	private Handler handler;

	private boolean built = false;
	private boolean hasCachedApps = false;

	private boolean enabled = false;

	/**
	 * Runs on the executor thread. View changes happen only through scheduleRefresh's posts on the
	 * handler, but onEmpty is called on this thread. A missing cache file does nothing, not even
	 * onEmpty.
	 */
	private Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			try {
				File cacheFile = AppUtils.getCacheFile(context, "more");
				if (cacheFile != null && cacheFile.exists()) {
					String json = AppUtils.readFile(cacheFile);

					ArrayList<InfApp> list = AppUtils.parseApps(context, json);
					// A list already shared in AdManager wins; the parsed list seeds
					// AdManager.appList only while it is still null.
					if (AdManager.appList == null) {
						AdManager.appList = list;

						AdManager.updateCount();
					}
					AdManager.pickNextApp(context);

					if (AdManager.currentApp != null) {
						hasCachedApps = true;

						scheduleRefresh();
					}

					if (!hasCachedApps) {
						if (listener != null) {
							listener.onEmpty();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				if (listener != null) {
					listener.onEmpty();
				}
			}
		}
	};

	public void setListener(AppPromoListener listener) {
		this.listener = listener;
	}

	public AppPromoView(Context context) {
		super(context);

		enabled = true;
		this.context = context;
		this.hasCachedApps = false;
		this.handler = new Handler();

		setup(context);
	}

	/**
	 * Without a network the view hides and nothing loads. A network check that throws falls
	 * through and loads anyway.
	 */
	public void load() {
		enabled = true;
		try {
			if (NetworkChecker.isNetworkAvailable(context)) {
			} else {
				setVisibility(GONE);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Once AdManager.currentApp has been set anywhere in the process, the cache file is not
		// read again here.
		if (AdManager.currentApp != null) {
			hasCachedApps = true;
		}

		if (hasCachedApps) {
			scheduleRefresh();
		} else {
			// A fresh executor replaces one that release has shut down.
			if (executor == null || executor.isShutdown() || executor.isTerminated()) {
				executor = Executors.newSingleThreadExecutor();
			}

			executor.submit(loadTask);
		}
	}

	// Shows the next promoted app and reschedules itself every minute
	private void scheduleRefresh() {
		// Each pass waits 500 ms and then reposts scheduleRefresh after 60,000 ms, so passes come
		// every 60,500 ms. Any early exit, whether disabled, offline, out of apps or an exception,
		// ends the loop until load is called again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!enabled) {
					return;
				}
				try {
					if (NetworkChecker.isNetworkAvailable(context)) {
					} else {
						setVisibility(GONE);
						return;
					}

					setVisibility(VISIBLE);
					AdManager.pickNextApp(context);

					InfApp app = AdManager.currentApp;
					if (app != null) {
						if (container != null) {
							container.setBackgroundDrawable(AppUtils.loadAssetDrawable(context, AdManager.adFolder + "bg_item.png"));
						}

						titleView.setText(app.name);
						shownApp = app;

						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheOnDisc(true)
								.cacheInMemory(true)
								.build();

						if (imageLoader != null) {
							imageLoader.displayImage(app.iconUrl, iconView, options);
						} else {
							if (listener != null) {
								listener.onEmpty();
							}
						}

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								scheduleRefresh();
							}
						}, 60 * 1000);
					} else {
						if (listener != null) {
							listener.onEmpty();
						}
					}
				} catch (Exception e) {
					if (listener != null) {
						listener.onEmpty();
					}
				}
			}
		}, 500);
	}

	private void buildView() {
		try {
			// Being offline only hides the view here; building continues, so a later load can show
			// it.
			if (NetworkChecker.isNetworkAvailable(context)) {
			} else {
				setVisibility(GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The context must be an Activity. This cast runs outside any try, so any other context
		// throws from the constructor.
		DisplayMetrics displayMetrics = NetworkChecker.getDisplayMetrics((Activity) context);
		int maxWidth = displayMetrics.widthPixels;
		int maxHeight = displayMetrics.heightPixels;
		if (maxWidth <= 0 || maxHeight <= 0) {
			if (listener != null) {
				listener.onEmpty();
			}

			return;
		}

		setOnClickListener(clickListener);

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 50), Gravity.CENTER));
		setBackgroundColor(Color.TRANSPARENT);

		container = new LinearLayout(context);

		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.HORIZONTAL);

		iconView = new ImageView(context);

		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 50), AppUtils.dpToPx(context, 50));
		imgParams.gravity = Gravity.CENTER_VERTICAL;
		iconView.setPadding(AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4));

		container.addView(iconView, imgParams);

		titleView = new TextView(context);
		// Pixel units with a dp-derived size keep the text at 16 dp and ignore the user's font
		// scale.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dpToPx(context, 16));
		titleView.setTextColor(Color.rgb(236, 154, 0));
		titleView.setLines(2);

		LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title take the width left over after the 50 dp icon and the margins.
		txtParams.weight = 1;
		txtParams.gravity = Gravity.CENTER_VERTICAL;
		txtParams.setMargins(AppUtils.dpToPx(context, 10), 0, AppUtils.dpToPx(context, 20), 0);

		container.addView(titleView, txtParams);
		addView(container);

		built = true;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			openSelectedApp();
		}
	};

	private void setup(Context context) {
		try {
			AppUtils.initImageLoader(context);

			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
		} catch (Exception e) {
            e.printStackTrace();

            return;
		}

		buildView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// An inflated view is forced to a fixed 200 by 50 dp, unlike the wrap-content width set in
		// buildView.
		setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 200), AppUtils.dpToPx(context, 50), Gravity.CENTER));
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		release();
	}

	/**
	 * Ends the refresh loop and any pending posts. shutdown lets a running loadTask finish; its
	 * later post does nothing until load runs again. load creates a new executor afterwards.
	 */
	public void release() {
		enabled = false;
		try {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}

			if (executor != null) {
				executor.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openSelectedApp() {
		if (shownApp != null) {
			// Before the first refresh pass has shown an app, a tap opens the market page for
			// AppUtils.ownPackageName.
			AppUtils.openMarket(context, shownApp.packageName);
		} else {
			AppUtils.openMarket(context, AppUtils.ownPackageName);
		}
	}

}
