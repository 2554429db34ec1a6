/*
 * Receives a finished download on the thread that created the handler. It caches the bitmap under
 * its key and shows it only if the view is still waiting on this handler.
 */
package com.galnelio.lib.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galnelio.lib.moreexchange.cache.BitmapCache;

class ImageHandler extends Handler {
	final AsyncImageView view;

	ImageHandler(AsyncImageView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		ImageResult res = (ImageResult) msg.obj;
		if (res != null) {
			if (res.bitmap != null) {
				if (view.pending == this) {
					view.showBitmap(res.bitmap, res.key);
				}
				BitmapCache.cacheBitmap(res.key, res.bitmap);
			}
		}
	}
}
