/*
 * Background task started by AsyncImageView.load. It streams the URL's body to a file under
 * GameApplication.imageDir named by the cache key, decodes that file, and passes the bitmap to the
 * view's ImageHandler through the prepared Message. While it runs, the key sits in
 * GameApplication.downloadingImages, so other loads for the same key start no second download.
 */
package com.galnelio.lib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.galnelio.lib.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloader implements Runnable {
	final AsyncImageView view;
	private Message message;
	private String url;

	public ImageDownloader(AsyncImageView view, Message msg, String url) {
		super();
		this.view = view;
		this.message = msg;
		this.url = url;
	}

	public void run() {
		HttpURLConnection conn = null;
		String keyImg = "";
		try {
			int lastIdx = url.lastIndexOf('/');
			if (lastIdx > 0) {
				// keyimg = 'img-' + hashcode of the file name: the key AsyncImageView and
				// BitmapCache look it up under, in memory and as the file's name
				keyImg = "img-" + url.substring(lastIdx + 1).hashCode();
			}
			// The key is marked before connecting, and the finally block removes it whether or not
			// the download succeeds.
			GameApplication.downloadingImages.put(keyImg, true);
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();

			FileOutputStream fout = new FileOutputStream(
					GameApplication.imageDir + File.separator + keyImg);
			try {
				byte[] buf = new byte[1024];
				int size;
				while ((size = is.read(buf)) != -1) {
					fout.write(buf, 0, size);
				}
				fout.flush();
			} finally {
				fout.close();
				is.close();
			}

			try {
				Bitmap bm = BitmapFactory
						.decodeFile(GameApplication.imageDir
								+ File.separator + keyImg);
				ImageResult result = new ImageResult(view);
				result.bitmap = bm;
				result.key = keyImg;
				// If decoding throws, obj stays unset and the handler ignores the message. A null
				// bitmap is ignored the same way.
				message.obj = result;
			} catch (Exception err) {
			}
		} catch (Exception e) {
			// A return inside try still runs finally, so the message is sent even after a failure,
			// with obj left null.
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			message.getTarget().sendMessage(message);
			GameApplication.downloadingImages.remove(keyImg);
		}
	}
}
