/*
 * Stand-in for the xUtils HTTP library: sends a request on a worker thread through
 * java.net.HttpURLConnection and hands the answer to the callback on the main thread. The body
 * is read as text, in the charset the answer names or else UTF-8, and handed on as the result.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * params carries nothing in this stand-in (see RequestParams).
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<T> callBack) {
		// Starts a new thread for each call and returns nothing, unlike xUtils, where send returns
		// an HttpHandler that can cancel the request and requests run on a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				request(method, url, callBack);
			}
		}, "HttpUtils").start();
	}

	@SuppressWarnings("unchecked")
	private <T> void request(HttpRequest.HttpMethod method, String url,
			final RequestCallBack<T> callBack) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			final int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			final String body = in == null ? null : read(in, charset(connection.getContentType()));
			if (code >= 200 && code < 300) {
				deliver(callBack, new ResponseInfo<T>(code, (T) body), null, null);
			} else {
				deliver(callBack, null, new HttpException(code, connection.getResponseMessage()),
						body);
			}
		} catch (IOException e) {
			deliver(callBack, null, new HttpException(e), e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private <T> void deliver(final RequestCallBack<T> callBack, final ResponseInfo<T> info,
			final HttpException error, final String msg) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					callBack.onSuccess(info);
				} else {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}
}
