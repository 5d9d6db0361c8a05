package com.zendarex.imageloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MD5Util;
import com.zendarex.utils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a picture into the public Pictures folder. The image comes from the image cache, which is
 * filled from the network first when needed. Execute it with the image address as parameter.
 */
public class ImageSaveTask extends AsyncTask<String, Void, String> {

	/** Called on the main thread with the saved file's path, or null and the reason. */
	public interface OnFinishListener {
		void onFinish(String fileName, String errMsg);
	}

	private final String url;
	private final Context context;
	private final boolean showToast;
	private final boolean scanToGallery;
	private final OnFinishListener listener;
	private String errMsg;

	/**
	 * @param showToast     toast the outcome
	 * @param scanToGallery have the media scanner add the file to the gallery
	 */
	public ImageSaveTask(String url, Context context, boolean showToast, boolean scanToGallery,
			OnFinishListener listener) {
		this.url = url;
		this.context = context.getApplicationContext();
		this.showToast = showToast;
		this.scanToGallery = scanToGallery;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String address = params != null && params.length > 0 && params[0] != null ? params[0] : url;
		try {
			String cached;
			if (address.startsWith("file://")) {
				cached = Uri.parse(address).getPath();
			} else if (address.startsWith("/")) {
				cached = address;
			} else {
				ImageUtils.downLoadImageUrl(address, null);
				cached = ImageUtils.getCachedImagePath(address);
			}
			if (cached == null) {
				errMsg = "下载失败";
				return null;
			}
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File target = new File(dir, MD5Util.MD5(address) + extension(address));
			copy(new File(cached), target);
			return target.getAbsolutePath();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			errMsg = "保存失败";
			return null;
		}
	}

	@Override
	protected void onPostExecute(String fileName) {
		if (fileName != null && scanToGallery) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(fileName))));
		}
		if (showToast) {
			Toast.makeText(context, fileName != null ? "保存成功!" : errMsg, Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onFinish(fileName, errMsg);
		}
	}

	private static String extension(String address) {
		String path = Uri.parse(address).getPath();
		if (path != null) {
			int dot = path.lastIndexOf('.');
			if (dot >= 0 && path.length() - dot <= 5) {
				return path.substring(dot);
			}
		}
		return ".jpg";
	}

	private static void copy(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (Exception e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
