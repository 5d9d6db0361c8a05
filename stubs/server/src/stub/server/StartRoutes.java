package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start-up endpoints of the stand-in server (test code): focus images, cover page, channels,
 * recommended cities, subscription sync, overall settings and the paper issue dates.
 */
final class StartRoutes {

	/** Subscriptions by org_id, as the app last synced them (is_del "0" or "1"). */
	private static final Map<String, JsonObject> SUBSCRIPTIONS = new LinkedHashMap<String, JsonObject>();

	private StartRoutes() {
	}

	static void register() {
		// GET: the news items marked "focus", newest first.
		StubServer.route(null, "/v2/views/focusimg", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> focus = new ArrayList<JsonObject>();
				for (JsonObject item : NewsListRoutes.newest()) {
					JsonElement flag = item.get("focus");
					if (flag != null && flag.getAsBoolean()) {
						focus.add(item);
					}
				}
				ex.ok(Seed.array(focus));
			}
		});
		// POST: the cover whose [start_time, end_time] holds now and that started last; null if none.
		StubServer.route(null, "/v2/views/coverpages", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				long now = System.currentTimeMillis() / 1000;
				JsonObject chosen = null;
				for (JsonObject cover : Seed.list("covers")) {
					long start = Long.parseLong(Seed.string(cover, "start_time"));
					if (start <= now && now <= Long.parseLong(Seed.string(cover, "end_time"))
							&& (chosen == null || start > Long.parseLong(Seed.string(chosen, "start_time")))) {
						chosen = cover;
					}
				}
				ex.ok(chosen);
			}
		});
		// POST: all channels in ordercol order.
		StubServer.route(null, "/v2/menu/gettaglist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> channels = Seed.list("channels");
				Collections.sort(channels, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return a.get("ordercol").getAsInt() - b.get("ordercol").getAsInt();
					}
				});
				ex.ok(Seed.array(channels));
			}
		});
		StubServer.route(null, "/v2/gov/recommendcity", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(recommendCity(ex.param("areacode")));
			}
		});
		StubServer.route(null, "/v2/userinfo/api/v2/sub/sync", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(syncSubscriptions(ex.bodyText().trim().isEmpty() ? new JsonArray() : ex.bodyJson().getAsJsonArray()));
			}
		});
		// POST: the app-wide settings.
		StubServer.route(null, "/v2/views/overall", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(Seed.object("overall"));
			}
		});
		// POST paper_name (tjrb_self, rmrb or none for the first paper): its issue dates, newest first.
		StubServer.route(null, "/v2/paper/prepaper", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(issueDates(ex.param("paper_name")));
			}
		});
	}

	/**
	 * The city whose citycode or adcode is the areacode, and as recommends the other cities of
	 * its province (same first two adcode digits); with no such city, the cities marked
	 * "recommend".
	 */
	private static JsonObject recommendCity(String areacode) {
		List<JsonObject> cities = Seed.list("cities");
		JsonObject location = null;
		for (JsonObject city : cities) {
			if (location == null && !areacode.isEmpty()
					&& (areacode.equals(Seed.string(city, "citycode")) || areacode.equals(Seed.string(city, "adcode")))) {
				location = city;
			}
		}
		JsonArray recommends = new JsonArray();
		for (JsonObject city : cities) {
			boolean pick = location == null ? city.has("recommend") && city.get("recommend").getAsBoolean()
					: city != location && Seed.string(city, "adcode").startsWith(Seed.string(location, "adcode").substring(0, 2));
			if (pick) {
				recommends.add(city);
			}
		}
		JsonObject data = new JsonObject();
		data.add("location", location);
		data.add("recommends", recommends);
		return data;
	}

	/**
	 * Applies the posted [{org_id, time, is_del}] (an entry older than the stored one is
	 * skipped) and answers the subscriptions now held, newest first, with the org's details.
	 */
	private static JsonArray syncSubscriptions(JsonArray posted) {
		List<JsonObject> held = new ArrayList<JsonObject>();
		synchronized (SUBSCRIPTIONS) {
			for (JsonElement e : posted) {
				JsonObject in = e.getAsJsonObject();
				String orgId = Seed.string(in, "org_id");
				JsonObject old = SUBSCRIPTIONS.get(orgId);
				if (old != null && number(Seed.string(old, "time")) > number(Seed.string(in, "time"))) {
					continue;
				}
				JsonObject org = Seed.find("institutions", "id", orgId);
				JsonObject sub = new JsonObject();
				sub.addProperty("org_id", orgId);
				sub.addProperty("org_name", org == null ? "" : Seed.string(org, "name"));
				sub.addProperty("org_logo", org == null ? "" : Seed.string(org, "logo"));
				sub.addProperty("org_wap_url", org == null ? "" : Seed.string(org, "wap_url"));
				sub.addProperty("org_likes", org == null ? "" : Seed.string(org, "likes"));
				sub.addProperty("is_del", "1".equals(Seed.string(in, "is_del")) ? "1" : "0");
				sub.addProperty("time", Seed.string(in, "time"));
				SUBSCRIPTIONS.put(orgId, sub);
			}
			for (JsonObject sub : SUBSCRIPTIONS.values()) {
				if ("0".equals(Seed.string(sub, "is_del"))) {
					held.add(sub.deepCopy());
				}
			}
		}
		Collections.sort(held, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(number(Seed.string(b, "time")), number(Seed.string(a, "time")));
			}
		});
		return Seed.array(held);
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonArray issueDates(String paperName) {
		JsonArray dates = new JsonArray();
		for (JsonObject paper : Seed.list("papers")) {
			if (paperName.isEmpty() || paper.getAsJsonArray("names").toString().contains("\"" + paperName + "\"")) {
				List<String> list = new ArrayList<String>();
				for (JsonElement issue : paper.getAsJsonArray("issues")) {
					list.add(Seed.string(issue.getAsJsonObject(), "date"));
				}
				Collections.sort(list, Collections.<String>reverseOrder());
				for (String date : list) {
					JsonObject item = new JsonObject();
					item.addProperty("date", date);
					dates.add(item);
				}
				break;
			}
		}
		return dates;
	}
}
