package com.zendarex.base;

import java.io.File;

/**
 * Directories of the app's own storage used for images: the image cache (downloads, camera and
 * crop output) and the default share logos.
 */
public class FileCache {

	private static File dir(File base, String name) {
		File file = new File(base, name);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * The image cache directory. It lies in the app's external cache directory when there is one,
	 * so a camera app can write a photo there, and in the internal cache otherwise.
	 */
	public static String getAppImageCacheDirectory() {
		App app = App.getInstance();
		File base = app.getExternalCacheDir();
		if (base == null) {
			base = app.getCacheDir();
		}
		return dir(base, "images").getAbsolutePath();
	}

	/** The directory holding the default share logos copied by ImageUtils.copyImageToSdcard. */
	public static String getDefaultLogoPath() {
		App app = App.getInstance();
		File base = app.getExternalFilesDir(null);
		if (base == null) {
			base = app.getFilesDir();
		}
		return dir(base, "logo").getAbsolutePath();
	}
}
