package com.galnelio.lib;

import android.os.Bundle;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import unnamed.AdImageView;
import unnamed.ImageDownloadTask;

public class AdDownloadActivity extends BaseActivity {

	private AdImageView adView;
	private int delay;
	private String url;
	private String title;
	public String fileName;
	private String saveDir;
	public boolean autoDownload;
	public boolean ready;
	public boolean closeOnClick;
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	public static String getSaveDir(AdDownloadActivity activity) {
		return activity.saveDir;
	}

	public static String getTitle(AdDownloadActivity activity) {
		return activity.title;
	}

	public static String getUrl(AdDownloadActivity activity) {
		return activity.url;
	}

	public static int getDelay(AdDownloadActivity activity) {
		return activity.delay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConfig config = AppConfig.getInstance();

		saveDir = config.getSaveDir();

		// fileName gets saveDir prefixed here on every create, so it must hold a bare name
		// beforehand.
		fileName = saveDir + File.separator + fileName;

		if(!isAvailable()) {
			finish();
		} else {

			// The download runs on its own thread so onCreate is not blocked.
			if(autoDownload) {
				Thread t = new Thread(new ImageDownloadTask(this, (byte) 0));
				t.start();
			}

			adView = new AdImageView(this, this);
			setContentView(adView);
		}
	}

	private boolean isAvailable() {
		return true;
	}

	@Override
	protected void onPause() {
		// Release the image only when the activity is really closing.
		if(isFinishing()) {
			adView.releaseImage();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView.image != null) {
			adView.scheduleClose();
		} else {
			finish();
		}
	}

	/**
	 * Unlike in ImageActivity, these return null, so callers must handle null.
	 */
	public static int[] getOkTimes(AdDownloadActivity adDownloadActivity) {
		return null;
	}

	public static int[] getCloseTimes(AdDownloadActivity adDownloadActivity) {
		return null;
	}
}
