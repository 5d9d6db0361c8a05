package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One request to the stand-in server (test code): its parameters and body, and the answer. */
public final class Exchange {

	/** One uploaded file of a multipart body. */
	public static final class Part {
		public final String name;
		public final String fileName;
		public final byte[] bytes;

		Part(String name, String fileName, byte[] bytes) {
			this.name = name;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final String method;
	public final String host;
	public final String path;
	public final String query;
	public final byte[] body;
	public final List<Part> files = new ArrayList<Part>();
	private final Map<String, String> params = new HashMap<String, String>();
	private final HttpExchange http;

	Exchange(HttpExchange http) throws IOException {
		this.http = http;
		method = http.getRequestMethod();
		String hostHeader = http.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
		path = http.getRequestURI().getRawPath();
		String rawQuery = http.getRequestURI().getRawQuery();
		query = rawQuery == null ? "" : rawQuery;
		body = readAll(http.getRequestBody());
		readForm(query);
		String type = http.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("multipart/form-data")) {
			readMultipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (type == null || type.contains("x-www-form-urlencoded")) {
			String text = bodyText().trim();
			if (!text.startsWith("{") && !text.startsWith("[")) {
				readForm(text);
			}
		}
	}

	/** A query, form or multipart text field; "" when absent or sent as the text "null". */
	public String param(String name) {
		String value = params.get(name);
		return value == null || "null".equals(value) ? "" : value;
	}

	/** A request header, "" when absent. */
	public String header(String name) {
		String value = http.getRequestHeaders().getFirst(name);
		return value == null ? "" : value;
	}

	/** The param as a number, or the fallback when it is empty or no number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The body as JSON (for requests that post a JSON text). */
	public JsonElement bodyJson() {
		return JsonParser.parseString(bodyText());
	}

	/** A result object for the envelope. */
	public static JsonObject result(int errorCode, String errorMsg) {
		JsonObject result = new JsonObject();
		result.addProperty("errorCode", errorCode);
		result.addProperty("errorMsg", errorMsg);
		return result;
	}

	/** Answers {"result":{"errorCode":0,...},"data":data}. */
	public void ok(JsonElement data) throws IOException {
		reply(200, result(0, "ok"), data);
	}

	/** Answers the envelope {"result":result,"data":data}. */
	public void reply(int status, JsonObject result, JsonElement data) throws IOException {
		JsonObject envelope = new JsonObject();
		envelope.add("result", result);
		envelope.add("data", data);
		sendJson(status, envelope);
	}

	public void sendJson(int status, JsonElement json) throws IOException {
		send(status, "application/json; charset=utf-8",
				Seed.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	public void send(int status, String contentType, byte[] bytes) throws IOException {
		http.getResponseHeaders().set("Content-Type", contentType);
		// The app's bundled pages (file:// origin, e.g. assets gov/index.html) read answers by XHR.
		http.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = http.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void readForm(String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	/** Splits a multipart body: text fields become params, file parts go to {@link #files}. */
	private void readMultipart(String boundary) {
		// ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
		String whole = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = whole.indexOf(delimiter);
		while (at >= 0) {
			int headStart = at + delimiter.length() + 2;
			int headEnd = whole.indexOf("\r\n\r\n", headStart);
			int next = whole.indexOf("\r\n" + delimiter, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			// The part's head (its field and file names) is UTF-8 text, as the app writes it.
			String head = new String(Arrays.copyOfRange(body, headStart, headEnd), StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				files.add(new Part(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
