package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Article detail and comment endpoints of the stand-in server (test code), all POST forms on
 * any host:
 * <ul>
 * <li>/v2/content/getdetail {articleid, type, timestamp, categoryid}: the NewsDetail built from
 * the list item (data/news.json) and its body (data/news_detail.json); errorCode 2 and no data
 * when timestamp is the article's current one (its responseTimestamp), 1 for an unknown id.</li>
 * <li>/v2/comments/commentlist, hotcomments, getdetailcomments {articleid, maxid, count}: a page
 * of main comments (newest first; hot: most liked first) after the one with id maxid, as
 * {comment_count, comments}; errorCode 1 when the article has no comment at all. Times are
 * epoch milliseconds, but "yyyy-MM-dd HH:mm" in the commentlist of a question's discussion.</li>
 * <li>/v2/comments/comment {articleid, commentid, repcommentid, content, replyuserid,
 * categoryid, type, uploadfile?}: a new comment (commentid "") or a reply in the thread of
 * comment commentid.</li>
 * <li>/v2/comments/support {articleid, commentid}, /v2/comments/getcommentbyid {commentid},
 * /v2/content/support {articleid, type} (article like), /v2/views/addanswer {articleid, answer,
 * pollid} (survey answer).</li>
 * </ul>
 * An article starts with as many comments as its list item's comment_count, written from the
 * pool in data/comments.json. Comments, likes and answers are kept in memory and returned by
 * later calls. GET /share/news/ID and /share/comment/ID answer the pages the share links name;
 * GET /v2/comments/picture/ID the picture sent with a comment.
 */
final class NewsDetailRoutes {

	private static final int PAGE = 20;
	private static final String HOST = "http://api.example";
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src=\"([^\"]+)\"");

	private static final Object LOCK = new Object();
	/** Main comments by article id, oldest first; each holds its replies in reply_comment. */
	private static final Map<String, List<JsonObject>> COMMENTS = new HashMap<String, List<JsonObject>>();
	/** Likes given to an article here. */
	private static final Map<String, Integer> LIKES = new HashMap<String, Integer>();
	/** Answers counted per survey id and answer. */
	private static final Map<String, Map<String, Integer>> ANSWERS = new HashMap<String, Map<String, Integer>>();
	/** When an article's detail last changed (likes, answers), in seconds. */
	private static final Map<String, Long> CHANGED = new HashMap<String, Long>();
	/** Pictures sent with comments, by comment id. */
	private static final Map<String, byte[]> PICTURES = new HashMap<String, byte[]>();
	private static final AtomicLong NEXT_ID = new AtomicLong(100000);

	private NewsDetailRoutes() {
	}

	static void register() {
		StubServer.route(null, "/v2/content/getdetail", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				getDetail(ex);
			}
		});
		StubServer.route(null, "/v2/comments/commentlist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				commentPage(ex, false);
			}
		});
		StubServer.route(null, "/v2/comments/getdetailcomments", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				commentPage(ex, false);
			}
		});
		StubServer.route(null, "/v2/comments/hotcomments", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				commentPage(ex, true);
			}
		});
		StubServer.route(null, "/v2/comments/comment", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				postComment(ex);
			}
		});
		StubServer.route(null, "/v2/comments/support", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				likeComment(ex);
			}
		});
		StubServer.route(null, "/v2/comments/getcommentbyid", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject main = findMain(ex.param("commentid"));
					if (main == null) {
						ex.reply(200, Exchange.result(1, "no such comment"), null);
					} else {
						ex.ok(main.deepCopy());
					}
				}
			}
		});
		StubServer.route(null, "/v2/comments/picture/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				byte[] picture;
				synchronized (LOCK) {
					picture = PICTURES.get(ex.path.substring(ex.path.lastIndexOf('/') + 1));
				}
				if (picture == null) {
					ex.reply(404, Exchange.result(-404, "no such picture"), null);
				} else {
					ex.send(200, "image/jpeg", picture);
				}
			}
		});
		StubServer.route(null, "/v2/content/support", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				likeArticle(ex);
			}
		});
		StubServer.route(null, "/v2/views/addanswer", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				answerSurvey(ex);
			}
		});
		StubServer.route(null, "/share/news/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject detail = detail(ex.path.substring(ex.path.lastIndexOf('/') + 1));
				if (detail == null) {
					ex.reply(404, Exchange.result(-404, "no such article"), null);
				} else {
					page(ex, Seed.string(detail, "title"), Seed.string(detail, "content"));
				}
			}
		});
		StubServer.route(null, "/share/comment/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject comment;
				synchronized (LOCK) {
					comment = findComment(ex.path.substring(ex.path.lastIndexOf('/') + 1));
				}
				if (comment == null) {
					ex.reply(404, Exchange.result(-404, "no such comment"), null);
				} else {
					page(ex, Seed.string(comment.getAsJsonObject("user"), "name"),
							"<p>" + escape(Seed.string(comment, "content")) + "</p>");
				}
			}
		});
	}

	/** The comments of an article here, replies included (for the lists' counts). */
	static int commentCount(String articleId) {
		synchronized (LOCK) {
			return total(comments(articleId));
		}
	}

	/** The likes of an article: its list item's likes_count and those given here. */
	static int likeCount(String articleId) {
		JsonObject item = Seed.find("news", "id", articleId);
		synchronized (LOCK) {
			Integer given = LIKES.get(articleId);
			return (item == null ? 0 : number(Seed.string(item, "likes_count")))
					+ (given == null ? 0 : given);
		}
	}

	private static void getDetail(Exchange ex) throws IOException {
		String id = ex.param("articleid");
		JsonObject item = Seed.find("news", "id", id);
		if (item == null) {
			ex.reply(200, Exchange.result(1, "no such article"), null);
			return;
		}
		String version = String.valueOf(version(id, item));
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("responseTimestamp", version);
		if (version.equals(ex.param("timestamp"))) {
			result.addProperty("errorCode", 2);
			result.addProperty("errorMsg", "not changed");
			ex.reply(200, result, null);
			return;
		}
		ex.reply(200, result, detail(id));
	}

	/** The article's responseTimestamp: its time, or the time of its last change here. */
	private static long version(String id, JsonObject item) {
		long time = Seed.seconds(Seed.string(item, "time"));
		synchronized (LOCK) {
			Long changed = CHANGED.get(id);
			return changed == null ? time : Math.max(time, changed);
		}
	}

	private static void changed(String id) {
		CHANGED.put(id, System.currentTimeMillis() / 1000);
	}

	/** The NewsDetail of an article, or null for an unknown id. */
	private static JsonObject detail(String id) {
		JsonObject item = Seed.find("news", "id", id);
		if (item == null) {
			return null;
		}
		JsonObject extra = Seed.find("news_detail", "id", id);
		if (extra == null) {
			extra = new JsonObject();
		}
		String type = Seed.string(item, "type");
		String title = Seed.string(item, "short_title");
		List<String> images = new ArrayList<String>();
		if (item.has("image")) {
			for (JsonElement image : item.getAsJsonArray("image")) {
				images.add(image.getAsString());
			}
		}
		JsonObject channel = Seed.find("channels", "category_id", Seed.string(item, "category_id"));

		JsonObject d = new JsonObject();
		d.addProperty("id", id);
		d.addProperty("title", title);
		d.addProperty("type", type);
		d.addProperty("category_id", Seed.string(item, "category_id"));
		d.addProperty("time", Seed.string(item, "time"));
		String source = Seed.string(extra, "source");
		if (source.isEmpty()) {
			source = !Seed.string(item, "authors").isEmpty() ? Seed.string(item, "authors")
					: channel == null ? "" : Seed.string(channel, "name");
		}
		d.addProperty("source", source);
		d.addProperty("news_link", Seed.string(item, "news_link"));
		d.addProperty("showtitle", "1");

		String content = Seed.string(extra, "content");
		if (content.isEmpty() && !"img".equals(type)) {
			// No body written for it: the list item's title and pictures.
			StringBuilder body = new StringBuilder("<p>" + escape(title) + "</p>");
			for (String image : images) {
				body.append("<p><img src=\"").append(image).append("\"></p>");
			}
			content = body.toString();
		}
		d.addProperty("content", content);
		JsonArray imgall = new JsonArray();
		Matcher m = IMG_SRC.matcher(content);
		while (m.find()) {
			JsonObject image = new JsonObject();
			image.addProperty("img_url", m.group(1));
			image.addProperty("source_url", m.group(1));
			imgall.add(image);
		}
		d.add("imgall", imgall);
		d.add("medias", medias(type, item, extra, images));
		LiveRoutes.addRoomVideo(id, d.getAsJsonArray("medias"));

		d.addProperty("comment_count", String.valueOf(commentCount(id)));
		d.addProperty("likes_count", String.valueOf(likeCount(id)));
		d.addProperty("cover", images.isEmpty() ? "" : images.get(0));
		d.addProperty("share_url", HOST + "/share/news/" + id);
		d.addProperty("share_slogan", title);
		if (item.has("audio_link")) {
			d.addProperty("audio_link", Seed.string(item, "audio_link"));
			d.addProperty("medias_times", Seed.string(item, "medias_times"));
		}
		if (extra.has("introduction")) {
			d.addProperty("introduction", Seed.string(extra, "introduction"));
		}
		if (extra.has("guestlist")) {
			d.add("guestlist", extra.get("guestlist").deepCopy());
		}

		String orgId = Seed.string(extra, "orgid");
		if (orgId.isEmpty() && channel != null) {
			orgId = Seed.string(channel, "org_id");
		}
		JsonObject org = orgId.isEmpty() ? null : Seed.find("institutions", "id", orgId);
		if (org != null) {
			d.addProperty("orgid", orgId);
			JsonObject box = new JsonObject();
			box.addProperty("org_id", orgId);
			box.addProperty("org_name", Seed.string(org, "name"));
			box.addProperty("org_logo", Seed.string(org, "logo"));
			box.addProperty("org_wap_url", Seed.string(org, "wap_url"));
			box.addProperty("org_likes", Seed.string(org, "likes"));
			d.add("org", box);
		}
		if (extra.has("keywords")) {
			d.add("keywords", extra.get("keywords").deepCopy());
		}
		if (extra.has("related")) {
			JsonArray related = new JsonArray();
			for (JsonElement relatedId : extra.getAsJsonArray("related")) {
				JsonObject other = Seed.find("news", "id", relatedId.getAsString());
				if (other != null) {
					JsonObject r = new JsonObject();
					r.addProperty("id", Seed.string(other, "id"));
					r.addProperty("tagid", Seed.string(other, "category_id"));
					r.addProperty("type", Seed.string(other, "type"));
					r.addProperty("view_type", Seed.string(other, "view_type"));
					r.addProperty("news_link", Seed.string(other, "news_link"));
					r.addProperty("title", Seed.string(other, "short_title"));
					related.add(r);
				}
			}
			d.add("related", related);
		}
		if (extra.has("web_view")) {
			d.add("web_view", extra.get("web_view").deepCopy());
		}
		if (extra.has("survey")) {
			d.add("survey", survey(extra.getAsJsonObject("survey")));
		}
		return d;
	}

	/** The pictures of a photo set (with their captions), an audio item's sound, else the cover. */
	private static JsonArray medias(String type, JsonObject item, JsonObject extra, List<String> images) {
		JsonArray medias = new JsonArray();
		JsonArray captions = extra.has("captions") ? extra.getAsJsonArray("captions") : new JsonArray();
		for (int i = 0; i < images.size(); i++) {
			if (!"img".equals(type) && i > 0) {
				break;
			}
			JsonObject media = new JsonObject();
			boolean audio = "audio".equals(type) && item.has("audio_link");
			media.addProperty("type", audio ? "audio" : "img");
			media.addProperty("img_url", images.get(i));
			media.addProperty("source_url", audio ? Seed.string(item, "audio_link") : images.get(i));
			media.addProperty("summary", i < captions.size() ? captions.get(i).getAsString() : "");
			medias.add(media);
		}
		return medias;
	}

	/** A survey with its options' answer counts. */
	private static JsonObject survey(JsonObject seed) {
		JsonObject survey = new JsonObject();
		String id = Seed.string(seed, "id");
		survey.addProperty("id", id);
		survey.addProperty("question", Seed.string(seed, "question"));
		JsonArray options = new JsonArray();
		synchronized (LOCK) {
			Map<String, Integer> counts = ANSWERS.get(id);
			for (JsonElement answer : seed.getAsJsonArray("options")) {
				JsonObject option = new JsonObject();
				option.addProperty("answer", answer.getAsString());
				Integer count = counts == null ? null : counts.get(answer.getAsString());
				option.addProperty("count", count == null ? 0 : count);
				options.add(option);
			}
		}
		survey.add("options", options);
		return survey;
	}

	/** The main comments of an article, first written from the seed pool when asked for. */
	private static List<JsonObject> comments(String articleId) {
		List<JsonObject> list = COMMENTS.get(articleId);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			JsonObject item = Seed.find("news", "id", articleId);
			if (item != null) {
				JsonObject pool = Seed.object("comments");
				JsonArray users = pool.getAsJsonArray("users");
				JsonArray texts = pool.getAsJsonArray("texts");
				int count = number(Seed.string(item, "comment_count"));
				long start = Seed.seconds(Seed.string(item, "time"));
				int seed = Math.abs(articleId.hashCode());
				for (int i = 1; i <= count; i++) {
					JsonObject user = users.get((seed + i) % users.size()).getAsJsonObject();
					JsonObject comment = newComment(articleId + "_" + i, user,
							texts.get((seed + 3 * i) % texts.size()).getAsString(),
							(start + 600L * i) * 1000);
					comment.addProperty("like_num", String.valueOf((seed + i) % 5));
					comment.addProperty("floor", String.valueOf(i));
					list.add(comment);
				}
			}
			COMMENTS.put(articleId, list);
		}
		return list;
	}

	private static JsonObject newComment(String id, JsonObject user, String content, long timeMs) {
		JsonObject comment = new JsonObject();
		comment.addProperty("comment_id", id);
		comment.add("user", user.deepCopy());
		comment.addProperty("time", String.valueOf(timeMs));
		comment.addProperty("content", content);
		comment.addProperty("like_num", "0");
		comment.addProperty("share_url", HOST + "/share/comment/" + id);
		comment.add("reply_comment", new JsonArray());
		return comment;
	}

	private static int total(List<JsonObject> mains) {
		int total = mains.size();
		for (JsonObject main : mains) {
			total += main.getAsJsonArray("reply_comment").size();
		}
		return total;
	}

	private static void commentPage(Exchange ex, boolean hot) throws IOException {
		String articleId = ex.param("articleid");
		int count = ex.intParam("count", PAGE);
		JsonObject data = new JsonObject();
		JsonArray page = new JsonArray();
		boolean more;
		int total;
		synchronized (LOCK) {
			List<JsonObject> mains = comments(articleId);
			total = total(mains);
			List<JsonObject> order = new ArrayList<JsonObject>(mains);
			Collections.reverse(order);
			if (hot) {
				Collections.sort(order, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return number(Seed.string(b, "like_num")) - number(Seed.string(a, "like_num"));
					}
				});
			}
			int start = 0;
			String maxId = ex.param("maxid");
			if (!maxId.isEmpty()) {
				start = order.size();
				for (int i = 0; i < order.size(); i++) {
					if (maxId.equals(Seed.string(order.get(i), "comment_id"))) {
						start = i + 1;
					}
				}
			}
			int end = Math.min(order.size(), start + Math.max(count, 1));
			for (int i = start; i < end; i++) {
				page.add(order.get(i).deepCopy());
			}
			more = end < order.size();
		}
		// A question's or topic's discussion (article "{id}_ask_{id}") reads the times as text.
		if (ex.path.endsWith("/commentlist") && articleId.matches("(.+)_ask_\\1")) {
			for (JsonElement main : page) {
				textTime(main.getAsJsonObject());
				for (JsonElement reply : main.getAsJsonObject().getAsJsonArray("reply_comment")) {
					textTime(reply.getAsJsonObject());
				}
			}
		}
		data.addProperty("comment_count", String.valueOf(total));
		data.add("comments", page);
		JsonObject result = total == 0 ? Exchange.result(1, "no comments") : Exchange.result(0, "ok");
		result.addProperty("hasMoreData", more);
		ex.reply(200, result, data);
	}

	/** A comment's time in epoch milliseconds as "yyyy-MM-dd HH:mm" in the zone the app reads it in. */
	private static void textTime(JsonObject comment) {
		long millis = Long.parseLong(Seed.string(comment, "time"));
		comment.addProperty("time",
				Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(Seed.TIME));
	}

	private static void postComment(Exchange ex) throws IOException {
		String articleId = ex.param("articleid");
		String content = ex.param("content").trim();
		if (articleId.isEmpty() || content.isEmpty()) {
			ex.reply(200, Exchange.result(1, content.isEmpty() ? "评论内容不能为空" : "no article"), null);
			return;
		}
		JsonObject user = new JsonObject();
		String session = ex.header("sessionId");
		user.addProperty("id", session.isEmpty() ? "0" : session);
		user.addProperty("name", "网友");
		user.addProperty("avatar", "");
		String id = String.valueOf(NEXT_ID.incrementAndGet());
		JsonObject comment = newComment(id, user, content, System.currentTimeMillis());
		for (Exchange.Part file : ex.files) {
			if ("uploadfile".equals(file.name) && file.bytes.length > 0) {
				comment.addProperty("pic", HOST + "/v2/comments/picture/" + id);
				synchronized (LOCK) {
					PICTURES.put(id, file.bytes);
				}
			}
		}
		synchronized (LOCK) {
			List<JsonObject> mains = comments(articleId);
			String mainId = ex.param("commentid");
			if (mainId.isEmpty()) {
				comment.addProperty("floor", String.valueOf(mains.size() + 1));
				mains.add(comment);
			} else {
				JsonObject main = null;
				for (JsonObject candidate : mains) {
					if (mainId.equals(Seed.string(candidate, "comment_id"))) {
						main = candidate;
					}
				}
				if (main == null) {
					ex.reply(200, Exchange.result(1, "no such comment"), null);
					return;
				}
				String repliedId = ex.param("repcommentid").isEmpty() ? mainId : ex.param("repcommentid");
				JsonObject replied = mainId.equals(repliedId) ? main : findIn(main, repliedId);
				JsonObject replyUser = new JsonObject();
				replyUser.addProperty("id", ex.param("replyuserid"));
				replyUser.addProperty("name", replied == null ? ""
						: Seed.string(replied.getAsJsonObject("user"), "name"));
				comment.addProperty("main_comment_id", mainId);
				comment.addProperty("reply_comment_id", repliedId);
				comment.add("reply_user", replyUser);
				comment.remove("reply_comment");
				JsonArray replies = main.getAsJsonArray("reply_comment");
				comment.addProperty("floor", String.valueOf(replies.size() + 1));
				replies.add(comment);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("comment_id", id);
		ex.ok(data);
	}

	private static void likeComment(Exchange ex) throws IOException {
		String commentId = ex.param("commentid");
		synchronized (LOCK) {
			JsonObject comment = null;
			String articleId = ex.param("articleid");
			if (!articleId.isEmpty()) {
				for (JsonObject main : comments(articleId)) {
					if (comment == null) {
						comment = commentId.equals(Seed.string(main, "comment_id")) ? main
								: findIn(main, commentId);
					}
				}
			} else {
				comment = findComment(commentId);
			}
			if (comment == null) {
				// A post of a live room's feed (LiveRoutes) is liked there.
				int feedLikes = LiveRoutes.likeFeedPost(articleId, commentId);
				if (feedLikes >= 0) {
					JsonObject data = new JsonObject();
					data.addProperty("like_num", String.valueOf(feedLikes));
					ex.ok(data);
					return;
				}
				ex.reply(200, Exchange.result(1, "no such comment"), null);
				return;
			}
			int likes = number(Seed.string(comment, "like_num")) + 1;
			comment.addProperty("like_num", String.valueOf(likes));
			JsonObject data = new JsonObject();
			data.addProperty("like_num", String.valueOf(likes));
			ex.ok(data);
		}
	}

	private static void likeArticle(Exchange ex) throws IOException {
		String id = ex.param("articleid");
		if (Seed.find("news", "id", id) == null) {
			ex.reply(200, Exchange.result(1, "no such article"), null);
			return;
		}
		synchronized (LOCK) {
			Integer given = LIKES.get(id);
			LIKES.put(id, given == null ? 1 : given + 1);
			changed(id);
		}
		JsonObject data = new JsonObject();
		data.addProperty("likes_count", String.valueOf(likeCount(id)));
		ex.ok(data);
	}

	private static void answerSurvey(Exchange ex) throws IOException {
		String id = ex.param("articleid");
		String pollId = ex.param("pollid");
		String answer = ex.param("answer");
		JsonObject extra = Seed.find("news_detail", "id", id);
		JsonObject survey = extra == null || !extra.has("survey") ? null : extra.getAsJsonObject("survey");
		boolean known = false;
		if (survey != null && pollId.equals(Seed.string(survey, "id"))) {
			for (JsonElement option : survey.getAsJsonArray("options")) {
				known |= answer.equals(option.getAsString());
			}
		}
		if (!known) {
			ex.reply(200, Exchange.result(1, "no such survey or answer"), null);
			return;
		}
		synchronized (LOCK) {
			Map<String, Integer> counts = ANSWERS.get(pollId);
			if (counts == null) {
				counts = new HashMap<String, Integer>();
				ANSWERS.put(pollId, counts);
			}
			Integer count = counts.get(answer);
			counts.put(answer, count == null ? 1 : count + 1);
			changed(id);
		}
		ex.ok(survey(survey));
	}

	/** A comment or reply of any article asked for so far, or null. */
	private static JsonObject findComment(String id) {
		for (List<JsonObject> mains : COMMENTS.values()) {
			for (JsonObject main : mains) {
				if (id.equals(Seed.string(main, "comment_id"))) {
					return main;
				}
				JsonObject reply = findIn(main, id);
				if (reply != null) {
					return reply;
				}
			}
		}
		return null;
	}

	/** The main comment that is or holds the comment id, or null. */
	private static JsonObject findMain(String id) {
		for (List<JsonObject> mains : COMMENTS.values()) {
			for (JsonObject main : mains) {
				if (id.equals(Seed.string(main, "comment_id")) || findIn(main, id) != null) {
					return main;
				}
			}
		}
		return null;
	}

	private static JsonObject findIn(JsonObject main, String id) {
		for (JsonElement reply : main.getAsJsonArray("reply_comment")) {
			if (id.equals(Seed.string(reply.getAsJsonObject(), "comment_id"))) {
				return reply.getAsJsonObject();
			}
		}
		return null;
	}

	private static void page(Exchange ex, String title, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
		ex.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The comments and replies written with this session (their user.id), for the user centre's
	 * comment list: {comment_id, articleid, content, time}.
	 */
	static List<JsonObject> userComments(String session) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		if (session.isEmpty()) {
			return mine;
		}
		synchronized (LOCK) {
			for (Map.Entry<String, List<JsonObject>> article : COMMENTS.entrySet()) {
				for (JsonObject main : article.getValue()) {
					List<JsonObject> thread = new ArrayList<JsonObject>();
					thread.add(main);
					for (JsonElement reply : main.getAsJsonArray("reply_comment")) {
						thread.add(reply.getAsJsonObject());
					}
					for (JsonObject comment : thread) {
						if (session.equals(Seed.string(comment.getAsJsonObject("user"), "id"))) {
							JsonObject item = new JsonObject();
							item.addProperty("comment_id", Seed.string(comment, "comment_id"));
							item.addProperty("articleid", article.getKey());
							item.addProperty("content", Seed.string(comment, "content"));
							item.addProperty("time", Seed.string(comment, "time"));
							mine.add(item);
						}
					}
				}
			}
		}
		return mine;
	}

	/**
	 * Deletes those of the ids that are comments or replies written with this session (a main
	 * comment goes with its replies); answers how many of the ids were deleted.
	 */
	static int deleteComments(String session, java.util.Set<String> ids) {
		int deleted = 0;
		if (session.isEmpty()) {
			return deleted;
		}
		synchronized (LOCK) {
			for (List<JsonObject> mains : COMMENTS.values()) {
				for (java.util.Iterator<JsonObject> it = mains.iterator(); it.hasNext();) {
					JsonObject main = it.next();
					JsonArray replies = main.getAsJsonArray("reply_comment");
					for (int i = replies.size() - 1; i >= 0; i--) {
						JsonObject reply = replies.get(i).getAsJsonObject();
						if (ids.contains(Seed.string(reply, "comment_id"))
								&& session.equals(Seed.string(reply.getAsJsonObject("user"), "id"))) {
							replies.remove(i);
							deleted++;
						}
					}
					if (ids.contains(Seed.string(main, "comment_id"))
							&& session.equals(Seed.string(main.getAsJsonObject("user"), "id"))) {
						it.remove();
						deleted++;
					}
				}
			}
		}
		return deleted;
	}
}
