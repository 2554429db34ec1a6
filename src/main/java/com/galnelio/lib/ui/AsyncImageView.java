/*
 * Image view that shows a bitmap for a URL. It takes the bitmap from BitmapCache when possible and
 * otherwise downloads it on a new thread. load derives the cache key, starts an ImageDownloader
 * whose Message targets a new ImageHandler, and records that handler in pending. The handler runs
 * on the thread that created it and shows the result only if pending still points to it.
 */
package com.galnelio.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.moreexchange.cache.BitmapCache;

public class AsyncImageView extends ImageView {
    private String currentUrl = null;
    // The handler of the download this view last asked for; a result from any other is not shown
    Handler pending = null;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void load(Context context, String url) {
		// Clearing pending first means a download started by an earlier call is still cached but
		// no longer displayed here.
		pending = null;
		if (currentUrl != null && currentUrl.equals(url)) {
			return;
		}
		if (url != null) {
			// The key hashes only the part after the last slash. For a/b/icon.png it is img- plus
			// the hash of icon.png. A URL whose only slash is at index 0, or that has none, hashes
			// the whole string.
			String key = "img-" + url.hashCode();
			int pos = url.lastIndexOf('/');
			if (pos > 0) {
				key = "img-" + url.substring(pos + 1).hashCode();
			}
			Bitmap bm = BitmapCache.getCachedBitmap(key);
			if (bm != null) {
				showBitmap(bm, url);
			} else {
				// A download for this key is already running, so nothing new starts and the view
				// keeps its current image.
				if (GameApplication.downloadingImages.containsKey(key)) {
					// do nothing
				}else {
					Handler handler = pending = new ImageHandler(this);
					Message msg = handler.obtainMessage();
					new Thread(new ImageDownloader(this,
							msg, url)).start();
				}
			}
		}
	}


    public void showBitmap(Bitmap bitmap, String url) {
        setImageBitmap(bitmap);
        // Set after setImageBitmap, which clears currentUrl, so the early return in load can match
        // this URL.
        currentUrl = url;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        currentUrl = null;
        super.setImageBitmap(bm);
    }
}
