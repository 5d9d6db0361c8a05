package com.zendarex.base;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.zendarex.utils.MD5Util;

import java.io.File;

/**
 * Images kept in memory (an LRU of decoded bitmaps, an eighth of the heap) and on disk (one file
 * per image address in FileCache's image directory, named by the address's MD5).
 */
public class ImageCache {

	private static ImageCache instance;
	private final LruCache<String, Bitmap> memory;

	private ImageCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memory = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public Bitmap getBitmap(String key) {
		return key == null ? null : memory.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memory.put(key, bitmap);
		}
	}

	/** The disk file for an image address. */
	public File getFileForKey(String key) {
		return new File(FileCache.getAppImageCacheDirectory(), MD5Util.MD5(key));
	}

	/** A file in the image directory named key + suffix, as given. */
	public File getFileForKeyWithoutMd5(String key, String suffix) {
		return new File(FileCache.getAppImageCacheDirectory(), key + suffix);
	}
}
