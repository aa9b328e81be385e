package com.torvivex.client.listener;

import android.graphics.Bitmap;

/**
 * Told when an image has loaded; does nothing unless overridden.
 */
public class SimpleImageLoadingListener {

	/**
	 * Empty; subclasses override it only where they act on the loaded bitmap.
	 */
	public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
	}
}
