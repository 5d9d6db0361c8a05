package com.zendarex.imageloader;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded by ImageLoader. Both methods are called on the loader's thread.
 */
public interface ImageLoaderCallback {

	/** Returns true when the bitmap was fully handled; otherwise sendLoadedMessage follows. */
	boolean handleImageLoaded(Bitmap bm);

	void sendLoadedMessage(Bitmap bm);
}
