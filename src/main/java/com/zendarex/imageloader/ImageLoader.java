package com.zendarex.imageloader;

import android.graphics.Bitmap;

import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;

/**
 * Loads one image on a thread of its own and hands it to a callback.
 */
public class ImageLoader {

	/**
	 * Loads url (cache, then network) and, on success, calls handleImageLoaded and, when that
	 * returns false, sendLoadedMessage. Both run on the loader thread. A failed load calls neither.
	 */
	public static void start(final String url, final ImageLoaderCallback callback) {
		if (CheckUtils.isEmptyStr(url) || callback == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = ImageUtils.loadBitmap(url, true);
				if (bitmap != null && !callback.handleImageLoaded(bitmap)) {
					callback.sendLoadedMessage(bitmap);
				}
			}
		}).start();
	}
}
