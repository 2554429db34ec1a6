package com.galnelio.lib;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import unnamed.AdImageView;
import unnamed.ImageDownloadTask;

public class AdDownloadActivity extends BaseActivity {

	private AdImageView adView;
	private int delay;
	private String url;
	private String imageUrl;
	public String fileName;
	private String saveDir;
	public boolean autoDownload;
	public boolean ready;
	public boolean closeOnClick;
	private int[] okArea = new int[4];
	private int[] closeArea = new int[4];
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	public static String getSaveDir(AdDownloadActivity activity) {
		return activity.saveDir;
	}

	public static String getImageUrl(AdDownloadActivity activity) {
		return activity.imageUrl;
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

		// Settings come from the starting intent, under ImageActivity's extra names where the
		// meaning is the same: "name" (the image file), "action" (the link), "duration" (seconds),
		// "ok" and "close" (the two tap areas); "title" is the image's download address.
		Intent i = getIntent();
		fileName = i.getStringExtra("name");
		url = i.getStringExtra("action");
		imageUrl = i.getStringExtra("title");
		delay = i.getIntExtra("duration", 5) * 1000;
		autoDownload = i.getBooleanExtra("autoDownload", false);
		closeOnClick = i.getBooleanExtra("closeOnClick", false);
		readArea(i.getStringArrayExtra("ok"), okArea);
		readArea(i.getStringArrayExtra("close"), closeArea);

		saveDir = AppConfig.getInstance().getSaveDir();

		// fileName gets saveDir prefixed here on every create, so it must hold a bare name
		// beforehand.
		fileName = saveDir + File.separator + fileName;

		if(!isAvailable()) {
			finish();
		} else {

			// The download runs on its own thread so onCreate is not blocked.
			if(autoDownload) {
				new Thread(new ImageDownloadTask(this, (byte) 0)).start();
			}

			adView = new AdImageView(this, this);
			setContentView(adView);
		}
	}

	/**
	 * As in ImageActivity: fewer than four entries leave the area all zero, and one non-numeric
	 * entry resets it to zero.
	 */
	private static void readArea(String[] s, int[] area) {
		if (s != null && s.length >= area.length) {
			try {
				for (int j = 0; j < area.length; j++)
					area[j] = Integer.parseInt(s[j].trim());
			} catch (NumberFormatException ne) {
				Arrays.fill(area, 0);
			}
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

	public static int[] getOkArea(AdDownloadActivity adDownloadActivity) {
		return adDownloadActivity.okArea;
	}

	public static int[] getCloseArea(AdDownloadActivity adDownloadActivity) {
		return adDownloadActivity.closeArea;
	}
}
