/*
 * Carries a decoded bitmap and its cache key from ImageDownloader to ImageHandler.
 */
package com.galnelio.lib.ui;

import android.graphics.Bitmap;

class ImageResult {
	final AsyncImageView view;
	Bitmap bitmap;
	String key;

	ImageResult(AsyncImageView view) {
		this.view = view;
	}
}
