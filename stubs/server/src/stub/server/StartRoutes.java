package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start-up endpoints of the stand-in server (test code): cover page, channels,
 * recommended cities, overall settings, adverts, red-dot message counts and hot apps
 * (PaperRoutes answers the paper issue dates, GovRoutes the subscription sync, UserRoutes the
 * anonymous user-centre account).
 */
final class StartRoutes {

	/** The red-dot counts by column (ask, comment, help, subscription), from start_reddot.json. */
	private static final Map<String, Integer> RED_DOTS = new LinkedHashMap<String, Integer>();

	private StartRoutes() {
	}

	static void register() {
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
		// POST adtype ("1" loading, "2" list) and optionally categoryid: the adverts of that type
		// now running, for every channel or that channel, as news list rows.
		StubServer.route(null, "/v2/advert/getlist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(NewsListRoutes.groups(adverts(ex.param("adtype"), ex.param("categoryid"))));
			}
		});
		// POST: the unread message counts and their sum.
		StubServer.route(null, "/v2/userinfo/api/v2/reddot", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(redDots(false));
			}
		});
		// POST: marks every message read.
		StubServer.route(null, "/v2/userinfo/api/v2/reddot/clearAll", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				redDots(true);
				ex.ok(null);
			}
		});
		// POST: the recommended apps.
		StubServer.route(null, "/v2/views/hotapp", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(Seed.array(Seed.list("start_hotapps")));
			}
		});
		// POST: the app-wide settings.
		StubServer.route(null, "/v2/views/overall", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(Seed.object("overall"));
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
		// The app reads location.id without a null check, so an unknown city is an empty object.
		data.add("location", location == null ? new JsonObject() : location);
		data.add("recommends", recommends);
		return data;
	}

	/** Adverts of the type whose [start_time, end_time] holds now, for all channels or categoryId. */
	private static List<JsonObject> adverts(String adtype, String categoryId) {
		long now = System.currentTimeMillis() / 1000;
		List<JsonObject> running = new ArrayList<JsonObject>();
		for (JsonObject advert : Seed.list("start_adverts")) {
			String category = Seed.string(advert, "category_id");
			if (adtype.equals(Seed.string(advert, "adtype"))
					&& (category.isEmpty() || category.equals(categoryId))
					&& Long.parseLong(Seed.string(advert, "start_time")) <= now
					&& now <= Long.parseLong(Seed.string(advert, "end_time"))) {
				running.add(advert);
			}
		}
		return running;
	}

	/** The counts with allCount, their sum; clear sets every count to 0 first. */
	private static JsonObject redDots(boolean clear) {
		JsonObject counts = new JsonObject();
		synchronized (RED_DOTS) {
			if (RED_DOTS.isEmpty()) {
				JsonObject seed = Seed.object("start_reddot");
				for (String column : seed.keySet()) {
					RED_DOTS.put(column, seed.get(column).getAsInt());
				}
			}
			int all = 0;
			for (Map.Entry<String, Integer> entry : RED_DOTS.entrySet()) {
				if (clear) {
					entry.setValue(0);
				}
				counts.addProperty(entry.getKey(), entry.getValue());
				all += entry.getValue();
			}
			counts.addProperty("allCount", all);
		}
		return counts;
	}
}
