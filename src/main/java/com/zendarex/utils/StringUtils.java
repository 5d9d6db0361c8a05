package com.zendarex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: assets, validation, counts and the detail-page image addresses.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** Mainland mobile numbers: 11 digits starting with 13-19. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** http(s) addresses inside a text, up to a quote, blank or bracket. */
	private static final Pattern URL = Pattern.compile("https?://[^\"'\\s<>()\\\\]+");

	/** The whole asset file as UTF-8 text, or null when it cannot be read. */
	public static String readFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static boolean contains(String[] array, String value) {
		if (array == null || value == null)
			return false;
		for (String s : array) {
			if (value.equals(s))
				return true;
		}
		return false;
	}

	public static boolean isEmailRight(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isPhoneRight(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	/** Counts of 10000 or more become "1.2万"; smaller or non-numeric values stay as they are. */
	public static String formatCommentCount(String num) {
		if (num == null)
			return null;
		try {
			long n = Long.parseLong(num.trim());
			if (n >= 10000) {
				return String.format("%.1f万", n / 10000.0);
			}
			return String.valueOf(n);
		} catch (NumberFormatException e) {
			return num;
		}
	}

	/**
	 * Trims the text and removes characters outside the Basic Multilingual Plane (emoji), which
	 * the question service does not store.
	 */
	public static String replaceAskContent(String content) {
		if (content == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			if (Character.isSurrogate(c))
				continue;
			sb.append(c);
		}
		return sb.toString().trim();
	}

	/**
	 * Points the image addresses in the detail data at local copies: every http(s) address whose
	 * image is in the image cache becomes its file:// path, so downloaded articles show their
	 * pictures offline. When showImage is false, addresses of images not cached are emptied so
	 * that the page loads no image over the network.
	 */
	public static String replaceImg(String str, boolean showImage) {
		if (str == null)
			return null;
		Matcher m = URL.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String url = m.group();
			String local = ImageUtils.getCachedImagePath(url);
			String replacement;
			if (local != null) {
				replacement = "file://" + local;
			} else if (showImage || !isImageUrl(url)) {
				replacement = url;
			} else {
				replacement = "";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isImageUrl(String url) {
		String path = url.toLowerCase();
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
				|| path.endsWith(".gif") || path.endsWith(".webp") || path.endsWith(".bmp");
	}
}
