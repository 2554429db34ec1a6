/*
 * Shows a non-cancelable prompt asking the user to rate the app in the market. showDelayed posts
 * showDialog to a handler. The dialog appears only when the launch counter is above zero and the
 * "isRate" flag in the private "rate" preferences is unset. Either button sets that flag, so after
 * any answer the prompt is not shown again. The positive button also opens the market page for the
 * app's own package.
 */
package com.ad.myad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import com.core.io.LaunchCounter;
import com.core.io.PrefsUtils;

public class RateDialog {
	private Context context;
	private Handler handler;
	private LaunchCounter launchCounter;
	private SharedPreferences prefs;
	private String packageName;
	private String message, title, positiveText, negativeText;
	private static final String PREFS_NAME = "rate";
	private static final String KEY_IS_RATE = "isRate";

	/**
	 * The Handler is created here, so the constructor must run on a thread with a Looper; the
	 * dialog is later built on that thread.
	 */
	private void initialize(Context context) {
		this.context = context;
		this.handler = new Handler();
		this.launchCounter = new LaunchCounter(context);
		this.prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public RateDialog(Context context) {
		initialize(context);
	}

	private boolean isRated() {
		return prefs.getBoolean(KEY_IS_RATE, false);
	}

	private void setRated(boolean isRated) {
		PrefsUtils.save(prefs, KEY_IS_RATE, isRated);
	}

	/**
	 * Reads packageName, which showDialog sets before the dialog can be clicked.
	 */
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setRated(true);
			AppUtils.openMarket(context, packageName);
		}
	};

	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			setRated(true);
		}
	};

	private void showDialog() {
		try {
			if (launchCounter.getCount() > 0 && !isRated()) {
				packageName = context.getPackageName();
				title = "Rate Application";
				message = "If you enjoy using Application\nPlease take a comment to rate it 5***** stars and help further development.Thanks for your support! :) ";
				positiveText = "Rate";
				negativeText = "No, Thanks!";
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setIcon(context.getApplicationInfo().icon);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(positiveText, positiveListener);
				builder.setNegativeButton(negativeText, negativeListener);
				builder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDelayed(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		}, delay);
	}

}
