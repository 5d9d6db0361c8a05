package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live and interview rooms of the stand-in server (test code). POST /v2/live/live {articleid,
 * live_type, sort, sinceid, maxid, count} answers a room list as CommentData {comments}:
 * <ul>
 * <li>live_type "1" (live room) or "2" (interview): the room's feed, the posts of its host,
 * guests and admins from data/live.json;</li>
 * <li>"4" (live chat) or "7" (interview's second tab): the audience's comments, which are the
 * article's comments kept by NewsDetailRoutes (so a comment posted to /v2/comments/comment shows
 * up here, and likes given through /v2/comments/support count);</li>
 * <li>"3" (hot): the `count` most liked of those comments; "5" and "6" (rank): all of them,
 * most liked first.</li>
 * </ul>
 * Feed and chat come newest first, oldest first with sort "1". With sinceid the answer holds
 * every entry above that one (the newer ones), with maxid the page of PAGE entries below it,
 * without either the first page. The room must be a live or interview article of news.json.
 * The rooms' participant counts for /v2/views/counts (NewsRoutes) come from joinCount.
 */
final class LiveRoutes {

	private static final int PAGE = 10;
	/** Where the server asks itself for an article's comments (NewsDetailRoutes). */
	private static final String COMMENT_LIST = "http://localhost/v2/comments/commentlist";

	private static final Object LOCK = new Object();
	/** The feeds by article id, oldest first, as first read from the seed; likes change them. */
	private static final Map<String, List<JsonObject>> FEEDS = new HashMap<String, List<JsonObject>>();

	private LiveRoutes() {
	}

	static void register() {
		StubServer.route(null, "/v2/live/live", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				liveList(ex);
			}
		});
	}

	/**
	 * The participants of a room: the seed's count plus everyone who commented here; 0 for an
	 * article that is no room.
	 */
	static int joinCount(String articleId) {
		JsonObject room = Seed.find("live", "articleid", articleId);
		if (room == null) {
			return 0;
		}
		return room.get("join").getAsInt() + NewsDetailRoutes.commentCount(articleId);
	}

	/** Appends a room's video (its "video" in data/live.json) to the medias of its detail. */
	static void addRoomVideo(String articleId, JsonArray medias) {
		JsonObject room = Seed.find("live", "articleid", articleId);
		if (room != null && room.has("video")) {
			medias.add(room.get("video").deepCopy());
		}
	}

	/**
	 * Likes a post of a room's feed; the new like count, or -1 when no feed holds the post. The
	 * comment like endpoint (NewsDetailRoutes) knows only the audience's comments.
	 */
	static int likeFeedPost(String articleId, String commentId) {
		synchronized (LOCK) {
			for (JsonObject post : feed(articleId)) {
				if (commentId.equals(Seed.string(post, "comment_id"))) {
					int likes = number(Seed.string(post, "like_num")) + 1;
					post.addProperty("like_num", String.valueOf(likes));
					return likes;
				}
			}
		}
		return -1;
	}

	private static void liveList(Exchange ex) throws IOException {
		String articleId = ex.param("articleid");
		JsonObject item = Seed.find("news", "id", articleId);
		String type = item == null ? "" : Seed.string(item, "type");
		if (!"live".equals(type) && !"interview".equals(type)) {
			ex.reply(200, Exchange.result(1, "no such room"), null);
			return;
		}
		String liveType = ex.param("live_type");
		List<JsonObject> entries;
		int count = PAGE;
		if ("1".equals(liveType) || "2".equals(liveType)) {
			synchronized (LOCK) {
				entries = copies(feed(articleId));
			}
			Collections.reverse(entries);
		} else if ("4".equals(liveType) || "7".equals(liveType)) {
			entries = comments(articleId);
		} else if ("3".equals(liveType) || "5".equals(liveType) || "6".equals(liveType)) {
			entries = comments(articleId);
			Collections.sort(entries, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return number(Seed.string(b, "like_num")) - number(Seed.string(a, "like_num"));
				}
			});
			if ("3".equals(liveType)) {
				count = Math.max(1, ex.intParam("count", 3));
			}
		} else {
			ex.reply(200, Exchange.result(1, "no such live_type"), null);
			return;
		}
		boolean timeOrder = !"3".equals(liveType) && !"5".equals(liveType) && !"6".equals(liveType);
		if (timeOrder && "1".equals(ex.param("sort"))) {
			Collections.reverse(entries);
		}

		int start = 0;
		int end = Math.min(entries.size(), count);
		String sinceId = ex.param("sinceid");
		String maxId = ex.param("maxid");
		if (!sinceId.isEmpty()) {
			int since = indexOf(entries, sinceId);
			end = since < 0 ? end : since;
		} else if (!maxId.isEmpty()) {
			int max = indexOf(entries, maxId);
			start = max < 0 ? entries.size() : max + 1;
			end = Math.min(entries.size(), start + count);
		}
		JsonArray page = new JsonArray();
		for (int i = start; i < end; i++) {
			page.add(entries.get(i));
		}
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("hasMoreData", sinceId.isEmpty() && end < entries.size());
		JsonObject data = new JsonObject();
		data.add("comments", page);
		ex.reply(200, result, data);
	}

	/** A room's feed, oldest first, with times in epoch milliseconds. Call under LOCK. */
	private static List<JsonObject> feed(String articleId) {
		List<JsonObject> feed = FEEDS.get(articleId);
		if (feed == null) {
			feed = new ArrayList<JsonObject>();
			JsonObject room = Seed.find("live", "articleid", articleId);
			if (room != null) {
				for (JsonElement e : room.getAsJsonArray("feed")) {
					JsonObject post = e.getAsJsonObject().deepCopy();
					post.addProperty("time", String.valueOf(Seed.seconds(Seed.string(post, "time")) * 1000));
					post.add("reply_comment", new JsonArray());
					feed.add(post);
				}
			}
			FEEDS.put(articleId, feed);
		}
		return feed;
	}

	/** The article's comments, newest first, as the comment list endpoint answers them. */
	private static List<JsonObject> comments(String articleId) throws IOException {
		URL url = new URL(COMMENT_LIST + "?articleid=" + URLEncoder.encode(articleId, "UTF-8")
				+ "&count=100000");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		List<JsonObject> comments = new ArrayList<JsonObject>();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			JsonObject envelope = JsonParser.parseString(
					new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonElement data = envelope.get("data");
			if (data != null && data.isJsonObject() && data.getAsJsonObject().has("comments")) {
				for (JsonElement e : data.getAsJsonObject().getAsJsonArray("comments")) {
					comments.add(e.getAsJsonObject());
				}
			}
		} finally {
			connection.disconnect();
		}
		return comments;
	}

	private static List<JsonObject> copies(List<JsonObject> list) {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			copies.add(o.deepCopy());
		}
		return copies;
	}

	private static int indexOf(List<JsonObject> entries, String id) {
		for (int i = 0; i < entries.size(); i++) {
			if (id.equals(Seed.string(entries.get(i), "comment_id"))) {
				return i;
			}
		}
		return -1;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
