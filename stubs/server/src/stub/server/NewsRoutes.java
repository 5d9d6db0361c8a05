package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * News list side endpoints of the stand-in server (test code): the home focus images, the counts
 * of articles, a topic's list and a pushed article. Items come from data/news.json, topics from
 * data/news_topics.json ({id, category_id, title, items: [news ids]}).
 */
final class NewsRoutes {

	private NewsRoutes() {
	}

	static void register() {
		// GET: the items marked "focus", newest first, as ONE NewsGroup (FocusImgManager and
		// HttpParseUtils.parserFocusData read data as a NewsGroup).
		StubServer.route(null, "/v2/views/focusimg", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonArray focus = new JsonArray();
				for (JsonObject item : NewsListRoutes.newest()) {
					JsonElement flag = item.get("focus");
					if (flag != null && flag.getAsBoolean()) {
						focus.add(item);
					}
				}
				JsonObject group = new JsonObject();
				group.addProperty("group_style", "focus");
				group.add("group_data", focus);
				ex.ok(group);
			}
		});
		// POST articleid (ids joined by commas): a DataCount {articleid, type, num} for the likes
		// and the comments of each known article (the seed's counts plus those given here), and
		// the live state and the participants (LiveRoutes.joinCount) of a live or interview.
		StubServer.route(null, "/v2/views/counts", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonArray counts = new JsonArray();
				for (String id : ex.param("articleid").split(",")) {
					JsonObject item = Seed.find("news", "id", id.trim());
					if (item == null) {
						continue;
					}
					counts.add(count(id.trim(), "like", NewsDetailRoutes.likeCount(id.trim())));
					counts.add(count(id.trim(), "comment", NewsDetailRoutes.commentCount(id.trim())));
					if (item.has("status_live")) {
						counts.add(count(id.trim(), "live", number(Seed.string(item, "status_live"))));
						counts.add(count(id.trim(), "join", LiveRoutes.joinCount(id.trim())));
					}
				}
				ex.ok(counts);
			}
		});
		// POST articleid (the topic id), categoryid: the topic's items as a TopicObject
		// {newsGroups: [NewsGroup]}; errorCode 1 when there is no such topic.
		StubServer.route(null, "/v2/content/getlistbytopicid", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject topic = Seed.find("news_topics", "id", ex.param("articleid"));
				if (topic == null) {
					ex.reply(200, Exchange.result(1, "no such topic"), null);
					return;
				}
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonElement id : topic.getAsJsonArray("items")) {
					JsonObject item = Seed.find("news", "id", id.getAsString());
					if (item != null) {
						items.add(item);
					}
				}
				JsonObject data = new JsonObject();
				data.add("newsGroups", NewsListRoutes.groups(items));
				ex.ok(data);
			}
		});
		// POST pushid (a pushed article's id): that article; errorCode 1 when it is unknown.
		StubServer.route(null, "/v2/content/getpushdetail", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject item = Seed.find("news", "id", ex.param("pushid"));
				if (item == null) {
					ex.reply(200, Exchange.result(1, "no such push"), null);
				} else {
					ex.ok(item);
				}
			}
		});
	}

	private static JsonObject count(String articleId, String type, int num) {
		JsonObject count = new JsonObject();
		count.addProperty("articleid", articleId);
		count.addProperty("type", type);
		count.addProperty("num", num);
		return count;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
