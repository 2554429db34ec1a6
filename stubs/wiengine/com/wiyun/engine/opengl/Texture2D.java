/*
 * Stand-in for the WiEngine engine: a texture made from an image in the app's assets. Nothing is
 * drawn; the texture keeps the image's size, read from the file, and fails loudly when the file
 * is missing or is no image.
 */
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;

public class Texture2D {
	private final float width;
	private final float height;

	private Texture2D(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static Texture2D make(String assetName) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = Director.getInstance().getContext().getAssets().open(assetName)) {
			BitmapFactory.decodeStream(in, null, bounds);
		} catch (IOException e) {
			throw new IllegalStateException("missing image assets/" + assetName, e);
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IllegalStateException("not an image: assets/" + assetName);
		}
		return new Texture2D(bounds.outWidth, bounds.outHeight);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
