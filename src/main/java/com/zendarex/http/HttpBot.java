package com.zendarex.http;

import com.zendarex.base.App;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's HTTP client on HttpURLConnection: form POSTs, GETs, JSON bodies and multipart file
 * uploads, read back as UTF-8 text. A logged-in user's session id goes with every request in the
 * sessionId header. While addLonLat is on (the default), form POSTs also carry the last located
 * position as lon and lat.
 */
public class HttpBot {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	private static HttpBot instance;

	private boolean addLonLat = true;
	/** The connection of this bot's latest request, released by close(). */
	private volatile HttpURLConnection connection;

	public HttpBot() {
	}

	public static synchronized HttpBot getInstance() {
		if (instance == null) {
			instance = new HttpBot();
		}
		return instance;
	}

	public void setAddLonLat(boolean addLonLat) {
		this.addLonLat = addLonLat;
	}

	/**
	 * A connection for url with the method, the timeouts and the session header set; not yet
	 * connected.
	 */
	public HttpURLConnection getHttpURLConnection(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		String sessionId = UserCenterManager.getUserToken(App.getInstance());
		if (CheckUtils.isNoEmptyStr(sessionId)) {
			conn.setRequestProperty("sessionId", sessionId);
		}
		connection = conn;
		return conn;
	}

	/** A form POST of params (which may be null) to url. */
	public String post(String url, Map<String, String> params) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			form.putAll(params);
		}
		if (addLonLat) {
			String lat = PreferenceNoClearUtils.getStringPreference("latitude", "", App.getInstance());
			String lon = PreferenceNoClearUtils.getStringPreference("lontitude", "", App.getInstance());
			if (CheckUtils.isNoEmptyStr(lat) && CheckUtils.isNoEmptyStr(lon)) {
				form.put("lat", lat);
				form.put("lon", lon);
			}
		}
		HttpURLConnection conn = getHttpURLConnection(url, "POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		return send(conn, encodeForm(form).getBytes(CHARSET));
	}

	public String get(String url) throws IOException {
		return send(getHttpURLConnection(url, "GET"), null);
	}

	/**
	 * Sends body as JSON with the given method; params, if any, are added to the query string.
	 */
	public String postJS(String url, Map<String, String> params, String body, String method)
			throws IOException {
		if (params != null && !params.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?") + encodeForm(params);
		}
		HttpURLConnection conn = getHttpURLConnection(url, method);
		conn.setRequestProperty("Content-Type", "application/json; charset=" + CHARSET);
		return send(conn, body == null ? new byte[0] : body.getBytes(CHARSET));
	}

	/**
	 * A multipart POST of params and one part per file, named by its key. Returns null when the
	 * upload fails.
	 */
	public String postFile(String url, Map<String, String> params, Map<String, File> files) {
		try {
			Multipart multipart = new Multipart(params);
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					multipart.addFile(entry.getKey(), entry.getValue());
				}
			}
			return multipart.send(url);
		} catch (IOException e) {
			MLog.printStackTrace(e);
			return null;
		}
	}

	/**
	 * A multipart POST of params and every file under the same part name key. Returns null when
	 * the upload fails.
	 */
	public String postFilesWithOneKey(String url, Map<String, String> params, String key,
			List<File> files) {
		try {
			Multipart multipart = new Multipart(params);
			if (files != null) {
				for (File file : files) {
					multipart.addFile(key, file);
				}
			}
			return multipart.send(url);
		} catch (IOException e) {
			MLog.printStackTrace(e);
			return null;
		}
	}

	/** Releases the connection of this bot's latest request. */
	public void close() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
			connection = null;
		}
	}

	/**
	 * Writes body (if not null), then reads the answer. An HTTP status other than 2xx throws an
	 * IOException.
	 */
	private String send(HttpURLConnection conn, byte[] body) throws IOException {
		if (body != null) {
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			InputStream error = conn.getErrorStream();
			if (error != null) {
				error.close();
			}
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			return buffer.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	private static String encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
			if (entry.getValue() != null) {
				builder.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		}
		return builder.toString();
	}

	/** A multipart/form-data body built in memory. */
	private class Multipart {

		private final String boundary = "----HttpBot" + UUID.randomUUID().toString().replace("-", "");
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		Multipart(Map<String, String> params) throws IOException {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					writeHead(entry.getKey(), null);
					out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes(CHARSET));
					out.writeBytes("\r\n");
				}
			}
		}

		void addFile(String name, File file) throws IOException {
			writeHead(name, file.getName());
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] chunk = new byte[8192];
				int read;
				while ((read = in.read(chunk)) != -1) {
					out.write(chunk, 0, read);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n");
		}

		private void writeHead(String name, String fileName) throws IOException {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(name).append('"');
			if (fileName != null) {
				head.append("; filename=\"").append(fileName).append("\"\r\n");
				head.append("Content-Type: application/octet-stream");
			}
			head.append("\r\n\r\n");
			out.write(head.toString().getBytes(CHARSET));
		}

		String send(String url) throws IOException {
			out.writeBytes("--" + boundary + "--\r\n");
			HttpURLConnection conn = getHttpURLConnection(url, "POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			return HttpBot.this.send(conn, bytes.toByteArray());
		}
	}
}
