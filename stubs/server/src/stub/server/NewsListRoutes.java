package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * News lists of the stand-in server (test code), on every host the app uses for them:
 * GET /v2/content/getcontentlist and /v2/gov/govlist with categoryid, categorytype, systype,
 * timestamp, maxid, sinceid (and count, default 10). Items come from data/news.json, newest
 * first; maxid pages to older items, sinceid to newer ones. Each item is one NewsGroup (one list
 * row: the row templates draw the group's first item). The gov list also carries the channel's
 * "org".
 */
final class NewsListRoutes {

	private static final int PAGE = 10;

	private NewsListRoutes() {
	}

	static void register() {
		StubServer.route(null, "/v2/content/getcontentlist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				answer(ex, false);
			}
		});
		StubServer.route(null, "/v2/gov/govlist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				answer(ex, true);
			}
		});
	}

	/** All seed news items, newest first. */
	static List<JsonObject> newest() {
		List<JsonObject> items = Seed.list("news");
		Collections.sort(items, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byTime = Long.compare(Seed.seconds(Seed.string(b, "time")), Seed.seconds(Seed.string(a, "time")));
				return byTime != 0 ? byTime : Seed.string(b, "id").compareTo(Seed.string(a, "id"));
			}
		});
		return items;
	}

	/** The items of a category, or with no category those of every channel of the systype. */
	private static List<JsonObject> ofCategory(String categoryId, String sysType) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject item : newest()) {
			String itemCategory = Seed.string(item, "category_id");
			if (!categoryId.isEmpty() ? categoryId.equals(itemCategory)
					: sysType.isEmpty() || sysType.equals(channelField(itemCategory, "sys_type"))) {
				items.add(item);
			}
		}
		return items;
	}

	private static String channelField(String categoryId, String field) {
		JsonObject channel = Seed.find("channels", "category_id", categoryId);
		return channel == null ? "" : Seed.string(channel, field);
	}

	private static void answer(Exchange ex, boolean gov) throws IOException {
		String categoryId = ex.param("categoryid");
		// An institution's id (InstitutionActivity's list) stands for the channel of that org_id.
		JsonObject orgChannel = Seed.find("channels", "org_id", categoryId);
		if (!categoryId.isEmpty() && orgChannel != null) {
			categoryId = Seed.string(orgChannel, "category_id");
		}
		List<JsonObject> items = ofCategory(categoryId, ex.param("systype"));
		int start = 0;
		int end = items.size();
		if (!ex.param("maxid").isEmpty()) {
			start = indexOf(items, ex.param("maxid")) + 1;
			if (start == 0) {
				start = end;
			}
		}
		if (!ex.param("sinceid").isEmpty()) {
			int since = indexOf(items, ex.param("sinceid"));
			end = since < 0 ? end : since;
		}
		int count = ex.intParam("count", PAGE);
		List<JsonObject> page = items.subList(Math.min(start, end), Math.min(end, start + count));

		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("hasMoreData", start + count < end);
		result.addProperty("responseTimestamp",
				items.isEmpty() ? "0" : String.valueOf(Seed.seconds(Seed.string(items.get(0), "time"))));
		JsonObject envelope = new JsonObject();
		envelope.add("result", result);
		envelope.add("data", groups(page));
		if (gov) {
			JsonObject org = Seed.find("institutions", "id", channelField(categoryId, "org_id"));
			envelope.add("org", org);
		}
		ex.sendJson(200, envelope);
	}

	private static int indexOf(List<JsonObject> items, String id) {
		for (int i = 0; i < items.size(); i++) {
			if (id.equals(Seed.string(items.get(i), "id"))) {
				return i;
			}
		}
		return -1;
	}

	/** Packs each item into a NewsGroup {group_style, group_data:[item]}, one list row each. */
	static JsonArray groups(List<JsonObject> items) {
		JsonArray groups = new JsonArray();
		for (JsonObject item : items) {
			JsonObject group = new JsonObject();
			group.addProperty("group_style", Seed.string(item, "group_style"));
			JsonArray data = new JsonArray();
			data.add(item);
			group.add("group_data", data);
			groups.add(group);
		}
		return groups;
	}
}
