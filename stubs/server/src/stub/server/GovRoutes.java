package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Government endpoints of the stand-in server (test code): the institution centre (systems,
 * institutions, an institution's introduction, search, recommendations), subscriptions kept per
 * user, the local city list, weather, life services and the invitation code. Institutions come
 * from data/institutions.json, grouped into systems by data/gov_systems.json; the other seeds are
 * data/gov_*.json. A gov list's responseTimestamp is a fingerprint of its content: a request that
 * sends the current one gets no data (its cached list is still right).
 */
final class GovRoutes {

	/** Per user (the sessionId header, "" for a guest): subscriptions by org_id. */
	private static final Map<String, Map<String, JsonObject>> SUBSCRIPTIONS = new HashMap<String, Map<String, JsonObject>>();

	/** The invitation service's secret for the project, as the app's build holds it. */
	private static final String INVITE_SECRET = "YOUR_SIGN_SECRET";

	private GovRoutes() {
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void register() {
		// POST type (1 or 2): the systems of that type; with parentid (count, timestamp, maxid):
		// the institutions of that system. Also answers the paging host appapi.news.example.
		StubServer.route(null, "/v2/gov/orglist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (ex.param("parentid").isEmpty()) {
					systems(ex, ex.param("type"));
				} else {
					institutions(ex);
				}
			}
		});
		// POST apiname=gov_menu: the area systems, or with parentid their institutions;
		// apiname=org_search with name: the institutions whose name holds it.
		StubServer.route(null, "/v2/government/get", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String api = ex.param("apiname");
				if ("org_search".equals(api)) {
					ex.ok(search(ex.param("name")));
				} else if ("gov_menu".equals(api)) {
					if (ex.param("parentid").isEmpty()) {
						systems(ex, "area");
					} else {
						institutions(ex);
					}
				} else {
					ex.reply(200, Exchange.result(-1, "unknown apiname: " + api), null);
				}
			}
		});
		// POST org_id: the institution.
		StubServer.route(null, "/v2/gov/orginfo", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject org = Seed.find("institutions", "id", ex.param("org_id"));
				if (org == null) {
					ex.reply(200, Exchange.result(-1, "no such institution"), null);
				} else {
					ex.ok(org);
				}
			}
		});
		StubServer.route(null, "/v2/government/recommendnews", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(recommendations());
			}
		});
		// POST (JSON body [{org_id, time, is_del}], optional ?flag=): applies the changes to the
		// caller's subscriptions and answers those now held.
		StubServer.route(null, "/v2/userinfo/api/v2/sub/sync", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonArray posted = ex.bodyText().trim().isEmpty() ? new JsonArray() : ex.bodyJson().getAsJsonArray();
				ex.ok(syncSubscriptions(ex.header("sessionId"), posted));
			}
		});
		StubServer.route(null, "/v2/menu/getcitylist", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject data = new JsonObject();
				data.add("list", Seed.array(Seed.list("gov_cities")));
				ex.ok(data);
			}
		});
		// POST city (name) or areacode: that city's weather; the first city's without either.
		StubServer.route(null, "/v2/views/weather", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(weather(ex.param("city"), ex.param("areacode")));
			}
		});
		StubServer.route(null, "/v2/views/lifeservice", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(lifeServices());
			}
		});
		// GET /gov/life/ID.html: the page of a life service.
		StubServer.route(null, "/gov/life/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				lifePage(ex);
			}
		});
		// GET: the government page the institutions' wap_url name, the same as the app's asset.
		StubServer.route(null, "/gov/index.html", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.send(200, "text/html; charset=utf-8",
						Files.readAllBytes(Paths.get("src/main/assets/gov/index.html")));
			}
		});
		// GET pjcode, code, sig, time, uuid: a request whose sig is not MD5(time + pjcode + the
		// project's secret) is refused; else a seed code unlocks its channels, any other is refused.
		StubServer.route("invite.example", "/invite/code/use", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (!md5(ex.param("time") + ex.param("pjcode") + INVITE_SECRET).equalsIgnoreCase(ex.param("sig"))) {
					ex.reply(200, Exchange.result(2, "签名错误"), null);
					return;
				}
				invitation(ex, ex.param("code").trim());
			}
		});
	}

	/** The systems of a type, with the fingerprint of the list. */
	private static void systems(Exchange ex, String type) throws IOException {
		JsonArray systems = new JsonArray();
		for (JsonObject system : Seed.list("gov_systems")) {
			if (type.equals(Seed.string(system, "type"))) {
				JsonObject item = new JsonObject();
				item.addProperty("id", Seed.string(system, "id"));
				item.addProperty("name", Seed.string(system, "name"));
				systems.add(item);
			}
		}
		reply(ex, systems.toString(), systems);
	}

	/**
	 * The institutions of the system parentid: the first count, or those after maxid; no data when
	 * the caller's timestamp is the list's own.
	 */
	private static void institutions(Exchange ex) throws IOException {
		JsonObject system = Seed.find("gov_systems", "id", ex.param("parentid"));
		List<JsonObject> orgs = new ArrayList<JsonObject>();
		if (system != null) {
			for (JsonElement id : system.getAsJsonArray("orgs")) {
				JsonObject org = Seed.find("institutions", "id", id.getAsString());
				if (org != null) {
					orgs.add(org);
				}
			}
		}
		String fingerprint = Seed.array(orgs).toString();
		String maxId = ex.param("maxid");
		if (maxId.isEmpty() && fingerprint(fingerprint).equals(ex.param("timestamp"))) {
			reply(ex, fingerprint, JsonNull.INSTANCE);
			return;
		}
		int start = 0;
		if (!maxId.isEmpty()) {
			start = orgs.size();
			for (int i = 0; i < orgs.size(); i++) {
				if (maxId.equals(Seed.string(orgs.get(i), "id"))) {
					start = i + 1;
				}
			}
		}
		int end = Math.min(orgs.size(), start + ex.intParam("count", 15));
		reply(ex, fingerprint, Seed.array(orgs.subList(Math.min(start, end), end)));
	}

	private static void reply(Exchange ex, String content, JsonElement data) throws IOException {
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("responseTimestamp", fingerprint(content));
		ex.reply(200, result, data);
	}

	private static String fingerprint(String content) {
		return Integer.toHexString(content.hashCode());
	}

	/** Search rows: the institutions whose name or full name holds the keyword. */
	private static JsonArray search(String keyword) {
		JsonArray rows = new JsonArray();
		String key = keyword.trim();
		if (key.isEmpty()) {
			return rows;
		}
		for (JsonObject org : Seed.list("institutions")) {
			if (Seed.string(org, "name").contains(key) || Seed.string(org, "full_name").contains(key)) {
				JsonObject row = new JsonObject();
				row.addProperty("id", Seed.string(org, "id"));
				row.addProperty("name", Seed.string(org, "name"));
				row.addProperty("wap_url", Seed.string(org, "wap_url"));
				row.addProperty("strlikes", Seed.string(org, "likes"));
				row.addProperty("subnum", String.valueOf(subscribers(Seed.string(org, "id"))));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The users now subscribed to an institution. */
	private static int subscribers(String orgId) {
		int count = 0;
		synchronized (SUBSCRIPTIONS) {
			for (Map<String, JsonObject> subscriptions : SUBSCRIPTIONS.values()) {
				JsonObject sub = subscriptions.get(orgId);
				if (sub != null && "0".equals(Seed.string(sub, "is_del"))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Two groups: the recommended institutions (view_type "0", opened as institution pages) and
	 * the recommended articles (view_type "1", their news_link split into redirect type and url).
	 */
	private static JsonArray recommendations() {
		JsonObject seed = Seed.object("gov_recommend");
		JsonArray orgs = new JsonArray();
		for (JsonElement id : seed.getAsJsonArray("orgs")) {
			JsonObject org = Seed.find("institutions", "id", id.getAsString());
			if (org != null) {
				orgs.add(hotNews(Seed.string(org, "id"), Seed.string(org, "name"), "0", "4",
						Seed.string(org, "wap_url")));
			}
		}
		JsonArray news = new JsonArray();
		for (JsonElement id : seed.getAsJsonArray("news")) {
			JsonObject item = Seed.find("news", "id", id.getAsString());
			if (item != null) {
				String link = Seed.string(item, "news_link");
				int bar = link.indexOf('|');
				news.add(hotNews(Seed.string(item, "id"), Seed.string(item, "short_title"), "1",
						bar < 0 ? "" : link.substring(0, bar), link.substring(bar + 1)));
			}
		}
		JsonArray groups = new JsonArray();
		groups.add(orgs);
		groups.add(news);
		return groups;
	}

	private static JsonObject hotNews(String id, String title, String viewType, String redirectType,
			String redirectUrl) {
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		item.addProperty("title", title);
		item.addProperty("view_type", viewType);
		item.addProperty("redirect_type", redirectType);
		item.addProperty("redirect_url", redirectUrl);
		return item;
	}

	/**
	 * Applies the posted [{org_id, time, is_del}] to the user's subscriptions (an entry older than
	 * the stored one is skipped) and answers those held, newest first, with the org's details.
	 */
	private static JsonArray syncSubscriptions(String user, JsonArray posted) {
		List<JsonObject> held = new ArrayList<JsonObject>();
		synchronized (SUBSCRIPTIONS) {
			Map<String, JsonObject> subscriptions = SUBSCRIPTIONS.get(user);
			if (subscriptions == null) {
				subscriptions = new LinkedHashMap<String, JsonObject>();
				SUBSCRIPTIONS.put(user, subscriptions);
			}
			for (JsonElement e : posted) {
				JsonObject in = e.getAsJsonObject();
				String orgId = Seed.string(in, "org_id");
				JsonObject old = subscriptions.get(orgId);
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
				subscriptions.put(orgId, sub);
			}
			for (JsonObject sub : subscriptions.values()) {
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

	private static JsonObject weather(String city, String areaCode) {
		List<JsonObject> all = Seed.list("gov_weather");
		for (JsonObject item : all) {
			if ((!city.isEmpty() && city.startsWith(Seed.string(item, "city")))
					|| (!areaCode.isEmpty() && areaCode.equals(Seed.string(item, "code")))) {
				return item;
			}
		}
		return all.get(0);
	}

	/** The life services as {list, focus}: each with title, icon and news_link "32|page". */
	private static JsonObject lifeServices() {
		JsonObject seed = Seed.object("gov_lifeservice");
		Map<String, JsonObject> byId = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("services")) {
			JsonObject service = e.getAsJsonObject();
			byId.put(Seed.string(service, "id"), service);
		}
		JsonArray focus = new JsonArray();
		for (JsonElement id : seed.getAsJsonArray("focus")) {
			JsonObject service = byId.remove(id.getAsString());
			if (service != null) {
				focus.add(lifeService(service, "w=600&h=300"));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject service : byId.values()) {
			list.add(lifeService(service, "w=96&h=96"));
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("focus", focus);
		return data;
	}

	private static JsonObject lifeService(JsonObject service, String size) {
		String id = Seed.string(service, "id");
		JsonObject item = new JsonObject();
		item.addProperty("title", Seed.string(service, "title"));
		item.addProperty("icon", "http://api.example/images/life_" + id + ".png?" + size);
		item.addProperty("news_link", "32|http://api.example/gov/life/" + id + ".html");
		return item;
	}

	private static void lifePage(Exchange ex) throws IOException {
		String name = ex.path.substring(ex.path.lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
		for (JsonElement e : Seed.object("gov_lifeservice").getAsJsonArray("services")) {
			JsonObject service = e.getAsJsonObject();
			if (name.equals(Seed.string(service, "id"))) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
						+ escape(Seed.string(service, "title")) + "</title></head><body><h3>"
						+ escape(Seed.string(service, "title")) + "</h3><p>"
						+ escape(Seed.string(service, "description")) + "</p></body></html>";
				ex.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		ex.send(404, "text/plain; charset=utf-8", ("no life service " + name).getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A seed code answers its channels, made visible, with its message; any other is refused. */
	private static void invitation(Exchange ex, String code) throws IOException {
		JsonObject invite = Seed.find("gov_invite", "code", code);
		if (code.isEmpty() || invite == null) {
			JsonObject result = Exchange.result(1, "邀请码无效");
			result.addProperty("msg", "邀请码无效，请核对后重新输入");
			ex.reply(200, result, null);
			return;
		}
		JsonArray channels = new JsonArray();
		for (JsonElement id : invite.getAsJsonArray("channels")) {
			JsonObject channel = Seed.find("channels", "category_id", id.getAsString());
			if (channel != null) {
				channel.addProperty("visible", true);
				channels.add(channel);
			}
		}
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("msg", Seed.string(invite, "msg"));
		ex.reply(200, result, channels);
	}
}
