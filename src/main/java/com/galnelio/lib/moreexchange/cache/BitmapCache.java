/*
 * Looks up bitmaps by key on two levels: first an in-memory LRU of 60 soft references, then a file
 * of the same name under GameApplication.imageDir. A bitmap decoded from a file is put back into
 * memory, so the next call for that key is served from the cache.
 */
package com.galnelio.lib.moreexchange.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnelio.lib.AppLog;
import com.galnelio.lib.GameApplication;

import java.io.File;
import java.lang.ref.SoftReference;

public class BitmapCache {
	private static LRUCache cache = new LRUCache(60);

	public static Bitmap getCachedBitmap(String key) {
		Bitmap bm = null;
		synchronized (cache) {
			// The garbage collector may clear a soft reference, so an entry that is present can
			// still yield null and fall through to the file.
			SoftReference reference = (SoftReference) cache.get(key);
			if (reference != null) {
				bm = (Bitmap) reference.get();
				if (bm != null) {
					AppLog.log("bitmap from cache");
				}
			}
		}
		if (bm == null) {
			bm = loadBitmapFile(key);
			AppLog.log("bitmap from local file");
		}
		return bm;
	}

	public static void cacheBitmap(String key, Bitmap bm) {
		synchronized (cache) {
			cache.put(key, new SoftReference(bm));
		}
	}

	public static Bitmap loadBitmapFile(String key) {
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(GameApplication.imageDir
					+ File.separator + key);
			if (bm != null) {
				cacheBitmap(key, bm);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bm;
	}
}
