/*
 * Shows one image ad whose settings come from the starting intent. Each extra that is present
 * overrides its default; missing extras leave empty strings, all-zero tap areas and five seconds.
 * ImageAdView receives the activity and reads these settings back through the static getters.
 * onResume schedules the close only when the view holds an image and finishes the activity
 * otherwise.
 */
package com.galnelio.lib;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

import unnamed.ImageAdView;

public class ImageActivity extends BaseActivity {

	public String adName = "";
	public String packageName = "";
	private int[] okArea = new int[4];
	private int[] closeArea = new int[4];
	private String action = "";
	private int duration = 5 * 1000;
	private ImageAdView adView;

	public static int[] getCloseArea(ImageActivity activity) {
		return activity.closeArea;
	}

	public static int[] getOkArea(ImageActivity activity) {
		return activity.okArea;
	}

	public static String getAction(ImageActivity activity) {
		return activity.action;
	}

	public static int getDuration(ImageActivity activity) {
		return activity.duration;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i != null && i.hasExtra("name"))
			adName = i.getStringExtra("name");
		if (i != null && i.hasExtra("pname"))
			packageName = i.getStringExtra("pname");
		if (i != null && i.hasExtra("ok")) {
			String[] s = i.getStringArrayExtra("ok");
			if (s != null)
				try {
					// An array with fewer than four entries is ignored, so the area stays all
					// zero; entries past the fourth are ignored. One non-numeric entry resets all
					// four to zero, including any already parsed.
					if (s.length >= okArea.length) {
						for (int j = 0; j < okArea.length; j++)
							okArea[j] = Integer.parseInt(s[j].trim());
					}
				} catch (NumberFormatException ne) {
					Arrays.fill(okArea, 0);
				}
		}
		// Same parsing rules as the ok area above.
		if (i != null && i.hasExtra("close")) {
			String[] s = i.getStringArrayExtra("close");
			if (s != null)
				try {
					if (s.length >= closeArea.length) {
						for (int j = 0; j < closeArea.length; j++)
							closeArea[j] = Integer.parseInt(s[j].trim());
					}
				} catch (NumberFormatException ne) {
					Arrays.fill(closeArea, 0);
				}
		}
		if (i != null && i.hasExtra("action")) {
			action = i.getStringExtra("action");
		}
		if (i != null && i.hasExtra("duration")) {
			try {
				// The extra is in seconds and is stored in milliseconds; e.g. 3 becomes 3000. An
				// extra that is present but not an int makes getIntExtra return its default of 5.
				duration = i.getIntExtra("duration", 5) * 1000;
			} catch (NumberFormatException ne) {
				duration = 5 * 1000;
			}
		}

		adView = new ImageAdView(this, this);
		setContentView(adView);
	}

	@Override
	protected void onPause() {
		// Pausing without finishing keeps the image, so onResume can still find it.
		if (isFinishing()) {
			adView.releaseImage();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("ImageActivity onResume method call.....");
		if (adView.image != null) {
			adView.scheduleClose();
		}
		else {
			finish();
		}
	}
}
