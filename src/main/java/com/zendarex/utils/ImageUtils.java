package com.zendarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendarex.activity.R;
import com.zendarex.base.FileCache;
import com.zendarex.base.ImageCache;
import com.zendarex.entry.ImageIndex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image loading for the whole app. Images are fetched over HTTP off the main thread, kept on disk
 * and in memory through ImageCache, and set on the main thread. With "only wifi" set, an image
 * that is not cached yet is fetched only while wifi is connected; otherwise the default picture
 * stays. Also the size rules of the list image slots.
 */
public class ImageUtils {

	/** Receives a bitmap loaded by loadCallBackBitmapOnlyWifi, on the main thread. */
	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, int width, int height);
	}

	private static Context appContext;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The address each ImageView is waiting for; a late result for an older address is dropped. */
	private static final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** The share logos that copyImageToSdcard places in FileCache.getDefaultLogoPath(). */
	private static final String[] LOGO_NAMES = { "tjic_launcher.png", "tjgov_logo.png", "tjcomment_logo.png" };
	private static final int[] LOGO_RES = { R.drawable.tjic_launcher, R.drawable.tjgov_logo, R.drawable.tjcomment_logo };

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
		ImageCache.getInstance();
	}

	private static Context context() {
		if (appContext == null) {
			appContext = com.zendarex.base.App.getInstance();
		}
		return appContext;
	}

	public static void loadBitmapOnlyWifi(String url, ImageView imageView, boolean onlyWifi, int defaultRes) {
		loadBitmapOnlyWifi(url, imageView, onlyWifi, defaultRes, 0);
	}

	/**
	 * Shows defaultRes (nothing when 0) and then the image at url. A ratio above 0 is the image's
	 * width/height: the view's height is set to its width divided by it.
	 */
	public static void loadBitmapOnlyWifi(final String url, final ImageView imageView, boolean onlyWifi,
			int defaultRes, float ratio) {
		if (imageView == null)
			return;
		if (ratio > 0) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			int width = imageView.getWidth();
			if (width <= 0 && lp != null && lp.width > 0)
				width = lp.width;
			if (width <= 0)
				width = DeviceParameter.getIntScreenWidth();
			if (lp != null) {
				lp.height = (int) (width / ratio);
				imageView.setLayoutParams(lp);
			}
		}
		if (CheckUtils.isEmptyStr(url)) {
			pending.remove(imageView);
			setDefault(imageView, defaultRes);
			return;
		}
		Bitmap cached = ImageCache.getInstance().getBitmap(url);
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		setDefault(imageView, defaultRes);
		pending.put(imageView, url);
		final boolean allowNetwork = !onlyWifi || CommonUtils.isWifiConnected();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url, allowNetwork);
				if (bitmap == null)
					return;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Loads the image at url and hands it to the callback with its size. A failed load gives null.
	 * When only wifi is allowed and the image cannot be fetched now, the callback gets the default
	 * picture instead.
	 */
	public static void loadCallBackBitmapOnlyWifi(final String url, boolean onlyWifi,
			final ImageCallback callback, final int defaultRes) {
		final boolean allowNetwork = !onlyWifi || CommonUtils.isWifiConnected();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = CheckUtils.isEmptyStr(url) ? null : loadBitmap(url, allowNetwork);
				if (bitmap == null && !allowNetwork && defaultRes != 0) {
					bitmap = BitmapFactory.decodeResource(context().getResources(), defaultRes);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(result, result == null ? 0 : result.getWidth(),
									result == null ? 0 : result.getHeight());
						}
					}
				});
			}
		});
	}

	/**
	 * Loads an image on the calling thread: from memory, from the disk cache or a local file, and
	 * otherwise from the network when allowed. Null when none of these has it.
	 */
	public static Bitmap loadBitmap(String url, boolean allowNetwork) {
		if (CheckUtils.isEmptyStr(url))
			return null;
		Bitmap bitmap = ImageCache.getInstance().getBitmap(url);
		if (bitmap != null)
			return bitmap;
		File file = localFile(url);
		if (file == null) {
			file = ImageCache.getInstance().getFileForKey(url);
			if (!file.isFile() && allowNetwork) {
				download(url, file);
			}
		}
		if (file.isFile()) {
			bitmap = decodeFile(file, Math.max(DeviceParameter.getIntScreenWidth(), 720));
			ImageCache.getInstance().putBitmap(url, bitmap);
		}
		return bitmap;
	}

	/** Fetches the image at url into the disk cache, on the calling thread. */
	public static void downLoadImageUrl(String url, String newsId) {
		if (CheckUtils.isEmptyStr(url) || localFile(url) != null)
			return;
		File file = ImageCache.getInstance().getFileForKey(url);
		if (!file.isFile()) {
			MLog.i("downLoadImageUrl " + url + " news=" + newsId);
			download(url, file);
		}
	}

	/** The disk-cache path of url's image, or null when it has not been fetched. */
	public static String getCachedImagePath(String url) {
		File file = ImageCache.getInstance().getFileForKey(url);
		return file.isFile() ? file.getAbsolutePath() : null;
	}

	/** A local file named by a file:// address or an absolute path, else null. */
	private static File localFile(String url) {
		if (url.startsWith("file://"))
			return new File(Uri.parse(url).getPath());
		if (url.startsWith("/"))
			return new File(url);
		return null;
	}

	private static boolean download(String url, File target) {
		HttpURLConnection conn = null;
		File temp = new File(target.getAbsolutePath() + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return temp.renameTo(target);
		} catch (Exception e) {
			MLog.e("image download failed " + url + ": " + e);
			temp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Decodes a file, halving its size while it stays at least reqWidth wide. */
	private static Bitmap decodeFile(File file, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Decodes a picture for upload, halving it while its longer side exceeds 1280 pixels. */
	public static Bitmap readImageFromFile(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** Decodes the picture behind a content or file uri, closing the stream; null when it cannot be opened. */
	public static Bitmap decodeUri(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/** A frame of the video at url, scaled and cropped to width x height. Null on failure. */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			Bitmap bitmap = retriever.getFrameAtTime();
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
			}
			return bitmap;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads a list image entry "address" or "address|n", where n is the picture's position in the
	 * gallery (0 when absent).
	 */
	public static ImageIndex formatImage(String url) {
		ImageIndex imageIndex = new ImageIndex();
		int index = 0;
		String address = url;
		int bar = url == null ? -1 : url.lastIndexOf('|');
		if (bar >= 0) {
			try {
				index = Integer.parseInt(url.substring(bar + 1).trim());
				address = url.substring(0, bar);
			} catch (NumberFormatException e) {
				index = 0;
			}
		}
		imageIndex.setUrl(address);
		imageIndex.setIndex(index);
		return imageIndex;
	}

	/** The single wide picture of a picture row: the screen width less 10dp each side. */
	public static int getTopImageWidth(Context context) {
		return DeviceParameter.getIntScreenWidth() - 2 * DeviceParameter.dip2px(context, 10);
	}

	/** 16:9. */
	public static int getTopImageHeight(Context context) {
		return getTopImageWidth(context) * 9 / 16;
	}

	/** Half of a two-picture row, with a 4dp gap between them. */
	public static int getBothImageWidth() {
		Context context = context();
		return (DeviceParameter.getIntScreenWidth() - 2 * DeviceParameter.dip2px(context, 10)
				- DeviceParameter.dip2px(context, 4)) / 2;
	}

	/** 4:3. */
	public static int getBothImageHeight() {
		return getBothImageWidth() * 3 / 4;
	}

	/** A live message picture: the screen width less the 70dp timeline column and margins. */
	public static int getLivingImageWidth(Context context) {
		return DeviceParameter.getIntScreenWidth() - DeviceParameter.dip2px(context, 70);
	}

	/** A quoted message picture, indented a further 20dp. */
	public static int getLivingReferenceImageWidth(Context context) {
		return getLivingImageWidth(context) - DeviceParameter.dip2px(context, 20);
	}

	/** 4:3. */
	public static int getLivingImageHeight(int width) {
		return width * 3 / 4;
	}

	/** Sizes the view to fractions of the screen width. */
	public static void setViewSize(View view, float widthRatio, float heightRatio) {
		int screenWidth = DeviceParameter.getIntScreenWidth();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(0, 0);
		}
		lp.width = (int) (screenWidth * widthRatio);
		lp.height = (int) (screenWidth * heightRatio);
		view.setLayoutParams(lp);
	}

	/** Detaches the view's picture. Cached bitmaps are shared, so none is recycled. */
	public static void releaseImage(ImageView imageView) {
		if (imageView != null) {
			pending.remove(imageView);
			imageView.setImageDrawable(null);
		}
	}

	/** Writes the default share logos into FileCache.getDefaultLogoPath() when missing. */
	public static void copyImageToSdcard(final Context context) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String dir = FileCache.getDefaultLogoPath();
				for (int i = 0; i < LOGO_NAMES.length; i++) {
					File file = new File(dir, LOGO_NAMES[i]);
					if (file.isFile())
						continue;
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), LOGO_RES[i]);
					if (bitmap == null)
						continue;
					try {
						FileOutputStream out = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						MLog.printStackTrace(e);
					}
				}
			}
		});
	}

	private static void setDefault(ImageView imageView, int defaultRes) {
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		} else {
			imageView.setImageDrawable(null);
		}
	}
}
