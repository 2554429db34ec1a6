package com.core.io;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

	/**
	 * Opens the link with whatever activity views it.
	 */
	public static void openLink(Activity activity, String link) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
