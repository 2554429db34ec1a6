/*
 * Shows a full-screen dialog with one remote image and a close button, and opens a market link
 * when the image is tapped. The constructor builds the layout and sets ready. loadAndShow checks
 * the network, reads the target and image URLs from InterstitialPrefs, and tryShow posts loadImage
 * to the handler. The image listener calls show only after the image arrives, and show raises the
 * static showCount shared by all instances and records the display in InterstitialPrefs. Failures
 * along the way go to DialogCallback.onFailed, and a count over the limit goes to onLimitReached.
 */
package com.ad.libad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.myad.AdManager;
import com.ad.myad.AppUtils;
import com.ad.myad.InterstitialPrefs;
import com.core.io.NetworkChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class InterstitialDialog extends Dialog {
	private Context context;

	private String targetUrl;
	private String imageUrl;
	private boolean imageLoaded = false;
	private boolean ready = false;
	private Handler handler;
	/**
	 * Shared by every dialog. tryShow refuses only once it exceeds 3, so show can run four times:
	 * at counts 0, 1, 2 and 3. The fifth attempt sees 4 and gets onLimitReached.
	 */
	public static int showCount = 0;
	/**
	 * True when screen width is less than height, as measured in the constructor. It stays true if
	 * the measurement throws.
	 */
	private boolean portrait = true;

	private DialogCallback callback;

	public interface DialogCallback {
		void onLimitReached();

		void onFailed();
	}

	/**
	 * Image loader callbacks: completion marks imageLoaded and shows the dialog, failure or
	 * cancellation reports onFailed, and the start of loading is ignored.
	 */
	private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (callback != null) {
				callback.onFailed();
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			imageLoaded = true;

			// Within this class, show is reached from here, once the image has loaded into
			// adImageView.
			show();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (callback != null) {
				callback.onFailed();
			}
		}
		
	};

	public void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	/**
	 * Reports onFailed when the URL, loader or view is null. A failed initLayout can leave the
	 * loader or view null.
	 */
	private void loadImage() {
		if (imageUrl != null && imageLoader != null && adImageView != null) {
			// Disk caching keeps the downloaded ad for later loads, while memory caching is off so
			// the bitmap stays out of the loader's memory cache.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(false).build();
			imageLoader.displayImage(imageUrl, adImageView, displayImageOptions,
					imageLoadListener);
		} else if (callback != null) {
			callback.onFailed();
		}

	}

	private void tryShow() {
		// The cast requires an Activity context. A finishing Activity gets no callback at all.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		// ready stays false when initLayout threw before finishing, so no usable view or loader
		// exists.
		if (!ready) {
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		if (showCount > 3) {
			if (callback != null) {
				callback.onLimitReached();
			}
			return;
		}

		// The dialog shows itself once the image has finished loading
		if (handler != null) {
			// Posting defers the load to the thread whose Looper the handler was created on, which
			// is the thread that built the dialog.
			handler.post(new Runnable() {

				@Override
				public void run() {
					loadImage();
				}
			});
		} else {
			if (callback != null) {
				callback.onFailed();
			}
		}
	}

	/**
	 * Returns with no callback if the Activity is finishing or the network check reports no
	 * connection. An exception from the check is logged and loading goes on.
	 */
	public void loadAndShow() {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}

		try {
			if (!NetworkChecker.isNetworkAvailable(context)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadAdData();

		tryShow();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		Log.d("MyInteristital", "MyInteristital dismiss");
	}

	/**
	 * Fills targetUrl and imageUrl from InterstitialPrefs and returns true only when both are
	 * non-empty. When AdManager.showInterstitial allows it, both are reread. Otherwise existing
	 * values are kept and only empty ones are refilled.
	 */
	private boolean loadAdData() {
		boolean ok = false;
		Log.d("MyInteristital", "getDataForMyInteristitial");

		if (AdManager.showInterstitial(context)) {
			targetUrl = InterstitialPrefs.getLinkApp(context);
			imageUrl = InterstitialPrefs.getImageUrl(context);
		}

		if (TextUtils.isEmpty(targetUrl)) {
			targetUrl = InterstitialPrefs.getLinkApp(context);
		}

		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = InterstitialPrefs.getImageUrl(context);
		}

		ok = !TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(imageUrl);
		return ok;
	}

	private ImageLoader imageLoader;

	/**
	 * Sets up slide-in and slide-out animations, the image loader and the view tree. The exit
	 * animation dismisses the dialog when it ends, so hide plays it and dismissal follows.
	 */
	private void initLayout() {
		getWindow().getAttributes().windowAnimations = android.R.style.Animation;
		exitAnimation = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_out_right);
		exitAnimation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						dismiss();
					}
				});

		enterAnimation = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_in_left);
		enterAnimation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});

		try {
			// If loader setup throws, the method returns before building any view, leaving ready
			// false.
			AppUtils.initImageLoader(context);
			if (imageLoader == null) {
				imageLoader = ImageLoader.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ready = false;
			return;
		}

		try {
			rootLayout = new FrameLayout(context);
			rootLayout.setLayoutParams(new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
			setContentView(rootLayout);
			rootLayout.setBackgroundColor(Color.TRANSPARENT);

			adImageView = new ImageView(context);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			adImageView.setLayoutParams(lp);
			adImageView
					.setBackgroundResource(android.R.color.transparent);
			rootLayout.addView(adImageView);
			rootLayout
					.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
							 "exitadv/bg_transparent.png"));

			adImageView.setOnClickListener(adClickListener);

			ImageView closeButton = new ImageView(context);
			// The size 80 is raw pixels, not dp, so the button's physical size varies with screen
			// density.
			int closeButtonSize = 80;

			FrameLayout.LayoutParams lpCloseButton = new FrameLayout.LayoutParams(
					closeButtonSize, closeButtonSize);
			lpCloseButton.gravity = Gravity.RIGHT | Gravity.TOP;
			closeButton.setLayoutParams(lpCloseButton);
			closeButton
					.setBackgroundDrawable(AppUtils.loadAssetDrawable(context,
							 "exitadv/ad_close_n.png"));
			rootLayout.addView(closeButton);

			closeButton.setOnClickListener(closeListener);

			// Set last so that an exception anywhere while building views leaves ready false.
			ready = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hide();
		}
	};

	private View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// hide only starts the exit animation and returns, so openMarket runs while the dialog
			// slides out.
			hide();
			AppUtils.openMarket(context, targetUrl);
		}
	};

	private FrameLayout rootLayout;
	private Animation exitAnimation, enterAnimation;
	private ImageView adImageView;

	@Override
	public void hide() {
		// Only a showing dialog animates. The dismissal itself comes from the exit animation's end
		// listener.
		if (isShowing())
			rootLayout.startAnimation(exitAnimation);
	}

	@Override
	public void show() {
		try {
			super.show();
			// Counted only after super.show succeeds. A throw from super.show skips both the count
			// and the prefs update.
			showCount++;

			rootLayout.startAnimation(enterAnimation);
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Marks the interstitial as shown and raises the stored count by one only
						// while it is below 1. For example, 0 becomes 1 and 1 stays 1.
						// ServiceEngenie sets it back to 0 when a new promotion arrives.
						InterstitialPrefs.setShown(context, true);
						int count = InterstitialPrefs.getCount(context);
						if (count < 1) {
							count += 1;
							InterstitialPrefs.setCount(context, count);
						}
						Log.d("MyInteristital", "sava show................");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a full-screen theme without a title bar. A non-Activity context makes the cast below
	 * throw, which is caught and leaves portrait true.
	 */
	public InterstitialDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.context = context;
		imageUrl = null;
		imageLoaded = false;
		ready = false;

		setCancelable(true);

		handler = new Handler();

		try {
			DisplayMetrics display = NetworkChecker.getDisplayMetrics((Activity) context);
			portrait = display.widthPixels < display.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		initLayout();

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Clears the shared count only at 3 or more. For example, 2 stays 2 and 4 becomes 0.
	 */
	public static void resetShowCount() {
		if (showCount >= 3) {
			showCount = 0;
		}
	}
}
