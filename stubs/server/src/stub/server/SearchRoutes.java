package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Search side endpoints of the stand-in server (test code): the news search, the hot words and
 * the search info, the recommend page, the collection forms with their submissions, and media
 * files to download. Seed: data/search.json (hotwords with their base counts, recommend pages by
 * flag with their apps, forms by activity id); news from data/news.json.
 */
final class SearchRoutes {

	private static final int PAGE = 10;
	private static final int HOT_WORDS = 9;
	/** The size of a media file: several of the app's 40 KB download chunks. */
	private static final int MEDIA_BYTES = 120 * 1024;

	/** Keywords searched here that found news, with how often. */
	private static final Map<String, Integer> SEARCHES = new ConcurrentHashMap<String, Integer>();
	/** The forms sent, by activity id. */
	private static final Map<String, List<JsonObject>> SUBMISSIONS = new ConcurrentHashMap<String, List<JsonObject>>();

	private SearchRoutes() {
	}

	static void register() {
		// GET keyword, listen ("0" typed, "1" spoken; both search alike), maxid, count: the news
		// whose title, tags or authors hold the keyword, newest first, a page after maxid;
		// "count" at the top tells how many match in all.
		StubServer.route(null, "/v2/search/news", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				searchNews(ex);
			}
		});
		// POST: the hot words, most searched first (seed counts plus the searches made here).
		StubServer.route(null, "/v2/search/hotword", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonArray words = new JsonArray();
				for (String word : hotWords()) {
					words.add(word);
				}
				ex.ok(words);
			}
		});
		// POST: the first hot word and how many news can be searched.
		StubServer.route(null, "/v2/search/info", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<String> words = hotWords();
				JsonObject info = new JsonObject();
				info.addProperty("keyword", words.isEmpty() ? "" : words.get(0));
				info.addProperty("count", Seed.list("news").size());
				ex.ok(info);
			}
		});
		// POST flag: the recommend page of that flag {name, recommend_url}; errorCode 1 if none.
		StubServer.route(null, "/v2/views/recommend", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject page = recommend(ex.param("flag"));
				if (page == null) {
					ex.reply(200, Exchange.result(1, "no such recommend page"), null);
					return;
				}
				JsonObject data = new JsonObject();
				data.addProperty("name", Seed.string(page, "name"));
				data.addProperty("recommend_url", "http://" + ex.host + "/v2/views/recommendpage?flag="
						+ Seed.string(page, "flag"));
				ex.ok(data);
			}
		});
		// GET flag, isNightMode: the recommend page itself, an HTML list of its apps.
		StubServer.route(null, "/v2/views/recommendpage", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject page = recommend(ex.param("flag"));
				if (page == null) {
					ex.send(404, "text/html; charset=utf-8",
							"<html><body>no such page</body></html>".getBytes(StandardCharsets.UTF_8));
					return;
				}
				ex.send(200, "text/html; charset=utf-8",
						recommendHtml(page, "1".equals(ex.param("isNightMode"))).getBytes(StandardCharsets.UTF_8));
			}
		});
		// POST activityid: the form's items [{style, name}]; errorCode 1 if there is no such form.
		StubServer.route(null, "/v2/menu/examen", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject form = form(ex.param("activityid"));
				if (form == null) {
					ex.reply(200, Exchange.result(1, "no such activity"), null);
				} else {
					ex.ok(form.getAsJsonArray("items"));
				}
			}
		});
		// POST multipart activityid, one field per text item (by its name), pictures as
		// "uploadfile": every text item must be filled; the form is kept, and the answer says how
		// many forms the activity has now.
		StubServer.route(null, "/v2/menu/submitexamen", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				submitForm(ex);
			}
		});
		// GET: a media file to download, by its extension (mp3, m4a, mp4); its bytes follow from
		// its name.
		StubServer.route(null, "/media/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String name = ex.path.substring(ex.path.lastIndexOf('/') + 1);
				String type = mediaType(name);
				if (type == null) {
					ex.reply(404, Exchange.result(-404, "no such media: " + name), null);
					return;
				}
				byte[] bytes = new byte[MEDIA_BYTES];
				new Random(name.hashCode()).nextBytes(bytes);
				ex.send(200, type, bytes);
			}
		});
	}

	private static void searchNews(Exchange ex) throws IOException {
		String keyword = ex.param("keyword").trim();
		if (keyword.isEmpty()) {
			JsonObject result = Exchange.result(1, "empty keyword");
			result.addProperty("msg", "请输入关键词");
			JsonObject envelope = new JsonObject();
			envelope.add("result", result);
			envelope.add("data", new JsonArray());
			envelope.addProperty("count", 0);
			ex.sendJson(200, envelope);
			return;
		}
		String needle = keyword.toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : NewsListRoutes.newest()) {
			String text = (Seed.string(item, "short_title") + " " + Seed.string(item, "tags") + " "
					+ Seed.string(item, "authors")).toLowerCase(Locale.ROOT);
			if (text.contains(needle)) {
				found.add(item);
			}
		}
		int start = 0;
		if (!ex.param("maxid").isEmpty()) {
			start = found.size();
			for (int i = 0; i < found.size(); i++) {
				if (ex.param("maxid").equals(Seed.string(found.get(i), "id"))) {
					start = i + 1;
					break;
				}
			}
		} else if (!found.isEmpty()) {
			synchronized (SEARCHES) {
				Integer times = SEARCHES.get(keyword);
				SEARCHES.put(keyword, times == null ? 1 : times + 1);
			}
		}
		int count = Math.max(1, ex.intParam("count", PAGE));
		int end = Math.min(found.size(), start + count);
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("hasMoreData", end < found.size());
		JsonObject envelope = new JsonObject();
		envelope.add("result", result);
		envelope.add("data", Seed.array(found.subList(start, end)));
		envelope.addProperty("count", found.size());
		ex.sendJson(200, envelope);
	}

	/** The most searched words: the seed's counts plus the searches made here. */
	private static List<String> hotWords() {
		final Map<String, Integer> counts = new HashMap<String, Integer>(SEARCHES);
		for (JsonElement e : Seed.object("search").getAsJsonArray("hotwords")) {
			JsonObject hot = e.getAsJsonObject();
			String word = Seed.string(hot, "word");
			Integer searched = counts.get(word);
			counts.put(word, hot.get("count").getAsInt() + (searched == null ? 0 : searched));
		}
		List<String> words = new ArrayList<String>(counts.keySet());
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				int byCount = counts.get(b) - counts.get(a);
				return byCount != 0 ? byCount : a.compareTo(b);
			}
		});
		return words.subList(0, Math.min(HOT_WORDS, words.size()));
	}

	private static JsonObject recommend(String flag) {
		for (JsonElement e : Seed.object("search").getAsJsonArray("recommends")) {
			if (flag.equals(Seed.string(e.getAsJsonObject(), "flag"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String recommendHtml(JsonObject page, boolean night) {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(escape(Seed.string(page, "name"))).append("</title></head><body style=\"")
				.append(night ? "background:#1B1B1D;color:#B8B8B8" : "background:#FFFFFF;color:#222222")
				.append("\"><h3>").append(escape(Seed.string(page, "name"))).append("</h3><ul>");
		for (JsonElement e : page.getAsJsonArray("apps")) {
			JsonObject app = e.getAsJsonObject();
			html.append("<li><a href=\"").append(escape(Seed.string(app, "url"))).append("\">")
					.append(escape(Seed.string(app, "name"))).append("</a> ")
					.append(escape(Seed.string(app, "description"))).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JsonObject form(String activityId) {
		for (JsonElement e : Seed.object("search").getAsJsonArray("forms")) {
			if (activityId.equals(Seed.string(e.getAsJsonObject(), "activityid"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void submitForm(Exchange ex) throws IOException {
		String activityId = ex.param("activityid");
		JsonObject form = form(activityId);
		if (form == null) {
			ex.reply(200, message(1, "活动不存在"), null);
			return;
		}
		JsonObject submission = new JsonObject();
		for (JsonElement e : form.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			String name = Seed.string(item, "name");
			String style = Seed.string(item, "style");
			if ("textinput".equals(style) || "textarea".equals(style)) {
				String value = ex.param(name).trim();
				if (value.isEmpty()) {
					ex.reply(200, message(1, "请填写" + name), null);
					return;
				}
				submission.addProperty(name, value);
			}
		}
		int pictures = 0;
		for (Exchange.Part part : ex.files) {
			if ("uploadfile".equals(part.name)) {
				pictures++;
			}
		}
		submission.addProperty("pictures", pictures);
		int number;
		synchronized (SUBMISSIONS) {
			List<JsonObject> sent = SUBMISSIONS.get(activityId);
			if (sent == null) {
				sent = new ArrayList<JsonObject>();
				SUBMISSIONS.put(activityId, sent);
			}
			sent.add(submission);
			number = sent.size();
		}
		ex.reply(200, message(0, "提交成功，您是第" + number + "位"), null);
	}

	/** A result whose text the app shows (Result.msg). */
	private static JsonObject message(int errorCode, String text) {
		JsonObject result = Exchange.result(errorCode, text);
		result.addProperty("msg", text);
		return result;
	}

	private static String mediaType(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (lower.endsWith(".m4a")) {
			return "audio/mp4";
		}
		if (lower.endsWith(".mp4")) {
			return "video/mp4";
		}
		return null;
	}
}
