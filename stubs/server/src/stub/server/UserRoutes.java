package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * User-centre endpoints of the stand-in server (test code), POST forms under
 * /v2/userinfo/api/v2/ on any host (the app calls user.example). They answer
 * {"result":"success"|"fail","responseObj":{...}}: on success the user record or the data asked
 * for, on a refusal errorCode and errorMsg ("1005" unknown account, "1202" wrong password, "1204"
 * not activated).
 * <p>
 * One store of users: the seed accounts (data/user_accounts.json), the accounts registered by
 * phone, the third-party accounts and the devices' anonymous accounts (fakereg). A user is known
 * to the other endpoints by the sessionId the app sends in its header, which stays the same for
 * the user. Verify codes and mails are made here and kept in an outbox by address: GET
 * /v2/userinfo/test/outbox?to=ADDRESS shows the last message (a call the app never makes, for
 * tests), whose link activates an account or resets a password. Also the user's favourites
 * (favor/sync) and own comments (comment/list, comment/delete; the comments themselves are kept by
 * NewsDetailRoutes). The regions come from data/user_regions.json.
 */
final class UserRoutes {

	private static final String API = "/v2/userinfo/api/v2/";
	private static final String USER_HOST = "http://user.example";
	private static final int COMMENT_PAGE = 20;
	/** The fields of a user that answers carry; the rest (password, email, ...) stay here. */
	private static final String[] RECORD = { "userId", "sessionId", "nickName", "loginName", "avatar",
			"phone", "regionName", "peopleId", "rmwId", "userTypeTxt", "anonymous" };

	private static final Object LOCK = new Object();
	private static final List<JsonObject> USERS = new ArrayList<JsonObject>();
	/** Verify codes by "type:phone". */
	private static final Map<String, String> CODES = new HashMap<String, String>();
	/** The last message sent to each phone number or mail address. */
	private static final Map<String, JsonObject> OUTBOX = new HashMap<String, JsonObject>();
	/** Favourites per user (the sessionId header, "" for a guest), by news_id. */
	private static final Map<String, Map<String, JsonObject>> FAVOURITES = new HashMap<String, Map<String, JsonObject>>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int nextUser = 1;

	private UserRoutes() {
	}

	static void register() {
		synchronized (LOCK) {
			USERS.clear();
			USERS.addAll(Seed.list("user_accounts"));
		}
		registerAccounts();
		registerRecovery();
		registerProfile();
		registerUserData();
		// GET to: the last verify code or mail sent to that phone or address; {} when none.
		StubServer.route(null, "/v2/userinfo/test/outbox", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject message;
				synchronized (LOCK) {
					message = OUTBOX.get(ex.param("to"));
				}
				ex.sendJson(200, message == null ? new JsonObject() : message.deepCopy());
			}
		});
	}

	/** Anonymous accounts, login, registration and activation. */
	private static void registerAccounts() {
		// uuid: the device's anonymous account, made on its first call.
		StubServer.route(null, API + "user/fakereg", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String uuid = ex.param("uuid");
				if (uuid.isEmpty()) {
					fail(ex, "1005", "no device uuid");
					return;
				}
				synchronized (LOCK) {
					JsonObject user = find("uuid", uuid);
					if (user == null) {
						user = newUser("游客");
						user.addProperty("anonymous", true);
						user.addProperty("uuid", uuid);
						user.addProperty("nickName", Seed.string(user, "nickName") + Seed.string(user, "userId").substring(1));
					}
					success(ex, record(user));
				}
			}
		});
		// account, password, accountType ("1" e-mail, "2" phone).
		StubServer.route(null, API + "user/login", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = byAccount(ex.param("account"), ex.param("accountType"));
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else if (!Seed.string(user, "password").equals(ex.param("password"))) {
						fail(ex, "1202", "密码错误");
					} else if (!user.get("activated").getAsBoolean()) {
						fail(ex, "1204", "帐号未激活");
					} else {
						success(ex, record(user));
					}
				}
			}
		});
		// account, password: the people passport; any active account of this store, which gets a
		// peopleId on its first passport login.
		StubServer.route(null, API + "user/peoplelogin", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String account = ex.param("account");
				synchronized (LOCK) {
					JsonObject user = byAccount(account, account.contains("@") ? "1" : "2");
					if (user == null || !Seed.string(user, "password").equals(ex.param("password"))) {
						fail(ex, "1202", "帐号或密码错误");
					} else if (!user.get("activated").getAsBoolean()) {
						fail(ex, "1204", "帐号未激活");
					} else {
						if (Seed.string(user, "peopleId").isEmpty()) {
							user.addProperty("peopleId", "people" + Seed.string(user, "userId"));
						}
						success(ex, record(user));
					}
				}
			}
		});
		// thirdId, userName, regType ("4" Weibo, "5" WeChat, "6" QQ), avatar: the platform user's
		// account here, made on the first login.
		StubServer.route(null, API + "user/thirdlogin", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String regType = ex.param("regType");
				String thirdId = ex.param("thirdId");
				String platform = "4".equals(regType) ? "微博" : "5".equals(regType) ? "微信" : "6".equals(regType) ? "QQ" : "";
				if (thirdId.isEmpty() || platform.isEmpty()) {
					fail(ex, "1005", "第三方帐号无效");
					return;
				}
				synchronized (LOCK) {
					JsonObject user = find("thirdId", regType + ":" + thirdId);
					if (user == null) {
						user = newUser(platform + "用户");
						user.addProperty("thirdId", regType + ":" + thirdId);
						user.addProperty("nickName", ex.param("userName"));
						user.addProperty("loginName", ex.param("userName"));
						user.addProperty("avatar", ex.param("avatar"));
					}
					success(ex, record(user));
				}
			}
		});
		// phone, password, code (a verify code of type 3): a new active account for the phone.
		StubServer.route(null, API + "user/register", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String phone = ex.param("phone");
				String password = ex.param("password");
				synchronized (LOCK) {
					if (byAccount(phone, "2") != null) {
						fail(ex, "1003", "该手机号已注册");
					} else if (!useCode("3", phone, ex.param("code"))) {
						fail(ex, "1101", "验证码错误");
					} else if (!password.matches("[a-zA-Z0-9]{6,16}")) {
						fail(ex, "1201", "密码为6-16位字母或数字");
					} else {
						JsonObject user = newUser("手机用户");
						user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
						user.addProperty("loginName", phone);
						user.addProperty("phone", phone);
						user.addProperty("password", password);
						success(ex, record(user));
					}
				}
			}
		});
		// account: mails the account's activation link.
		StubServer.route(null, API + "user/activationmail", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String account = ex.param("account");
				synchronized (LOCK) {
					JsonObject user = byAccount(account, account.contains("@") ? "1" : "2");
					if (user == null || Seed.string(user, "email").isEmpty()) {
						fail(ex, "1005", "帐号不存在");
					} else if (user.get("activated").getAsBoolean()) {
						fail(ex, "1205", "帐号已激活");
					} else {
						String key = newKey(user, "activationKey");
						mail(Seed.string(user, "email"), "请打开链接激活帐号",
								USER_HOST + API + "user/activate?account=" + Seed.string(user, "email") + "&key=" + key);
						success(ex, new JsonObject());
					}
				}
			}
		});
		// GET account, key: the link of an activation mail.
		StubServer.route(null, API + "user/activate", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = byAccount(ex.param("account"), "1");
					if (user == null || !useKey(user, "activationKey", ex.param("key"))) {
						fail(ex, "1101", "链接无效");
					} else {
						user.addProperty("activated", true);
						success(ex, new JsonObject());
					}
				}
			}
		});
	}

	/** Password recovery by e-mail and by phone, and the verify codes. */
	private static void registerRecovery() {
		// account, accountType: whether the account exists.
		StubServer.route(null, API + "user/checkname", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					if (byAccount(ex.param("account"), ex.param("accountType")) == null) {
						fail(ex, "1005", "帐号不存在");
					} else {
						success(ex, new JsonObject());
					}
				}
			}
		});
		// email: mails a link that sets a new password (GET user/resetpwd with &password=NEW).
		StubServer.route(null, API + "user/findpwd/email", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = byAccount(ex.param("email"), "1");
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else {
						String key = newKey(user, "resetKey");
						mail(Seed.string(user, "email"), "请打开链接设置新密码",
								USER_HOST + API + "user/resetpwd?account=" + Seed.string(user, "email") + "&key=" + key);
						success(ex, new JsonObject());
					}
				}
			}
		});
		// GET account, key, password: the link of a reset mail.
		StubServer.route(null, API + "user/resetpwd", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String password = ex.param("password");
				synchronized (LOCK) {
					JsonObject user = byAccount(ex.param("account"), "1");
					if (!password.matches("[a-zA-Z0-9]{6,16}")) {
						fail(ex, "1201", "密码为6-16位字母或数字");
					} else if (user == null || !useKey(user, "resetKey", ex.param("key"))) {
						fail(ex, "1101", "链接无效");
					} else {
						user.addProperty("password", password);
						success(ex, new JsonObject());
					}
				}
			}
		});
		// phone, type (1 recovery: a registered phone; 2 binding: a phone no one holds; 3 register:
		// a phone no account has): texts a new six-digit code to the phone.
		StubServer.route(null, API + "user/verifycode", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String phone = ex.param("phone");
				String type = ex.param("type");
				synchronized (LOCK) {
					boolean held = byAccount(phone, "2") != null;
					if (!phone.matches("1\\d{10}")) {
						fail(ex, "1007", "手机号格式不正确");
					} else if ("1".equals(type) && !held) {
						fail(ex, "1005", "该手机号未绑定帐号");
					} else if (("2".equals(type) || "3".equals(type)) && held) {
						fail(ex, "1003", "该手机号已被使用");
					} else if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
						fail(ex, "1008", "验证码类型无效");
					} else {
						String code = String.format("%06d", RANDOM.nextInt(1000000));
						CODES.put(type + ":" + phone, code);
						JsonObject message = new JsonObject();
						message.addProperty("to", phone);
						message.addProperty("text", "您的验证码是" + code);
						message.addProperty("code", code);
						OUTBOX.put(phone, message);
						success(ex, new JsonObject());
					}
				}
			}
		});
		// phone, newPassword, code (type 1).
		StubServer.route(null, API + "user/findpwd/phone", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String phone = ex.param("phone");
				String password = ex.param("newPassword");
				synchronized (LOCK) {
					JsonObject user = byAccount(phone, "2");
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else if (!password.matches("[a-zA-Z0-9]{6,16}")) {
						fail(ex, "1201", "密码为6-16位字母或数字");
					} else if (!useCode("1", phone, ex.param("code"))) {
						fail(ex, "1101", "验证码错误");
					} else {
						user.addProperty("password", password);
						success(ex, new JsonObject());
					}
				}
			}
		});
	}

	/** Phone binding, region, Alipay binding and the user's token. */
	private static void registerProfile() {
		// userId, phone, code (type 2).
		StubServer.route(null, API + "user/bindphone", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String phone = ex.param("phone");
				synchronized (LOCK) {
					JsonObject user = find("userId", ex.param("userId"));
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else if (!useCode("2", phone, ex.param("code"))) {
						fail(ex, "1101", "验证码错误");
					} else {
						user.addProperty("phone", phone);
						success(ex, record(user));
					}
				}
			}
		});
		// The hot regions and all regions, A-Z by initialCode.
		StubServer.route(null, API + "region/list", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject seed = Seed.object("user_regions");
				List<JsonObject> all = new ArrayList<JsonObject>();
				Map<Integer, JsonObject> byId = new HashMap<Integer, JsonObject>();
				for (JsonElement region : seed.getAsJsonArray("allRegions")) {
					all.add(region.getAsJsonObject());
					byId.put(region.getAsJsonObject().get("regionId").getAsInt(), region.getAsJsonObject());
				}
				Collections.sort(all, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Seed.string(a, "initialCode").compareTo(Seed.string(b, "initialCode"));
					}
				});
				JsonArray hot = new JsonArray();
				for (JsonElement id : seed.getAsJsonArray("hotRegions")) {
					JsonObject region = byId.get(id.getAsInt());
					if (region != null) {
						hot.add(region);
					}
				}
				JsonObject lists = new JsonObject();
				lists.add("hotRegions", hot);
				lists.add("allRegions", Seed.array(all));
				success(ex, lists);
			}
		});
		// userId, regionId, regionName.
		StubServer.route(null, API + "user/setregion", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = find("userId", ex.param("userId"));
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else {
						user.addProperty("regionId", ex.param("regionId"));
						user.addProperty("regionName", ex.param("regionName"));
						success(ex, record(user));
					}
				}
			}
		});
		// The caller's Alipay binding: its token fields, empty while nothing is bound (Alipay
		// authorisation is not available here, so nothing ever is).
		StubServer.route(null, API + "alipay/get", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = find("sessionId", ex.header("sessionId"));
					if (user == null) {
						fail(ex, "1005", "未登录");
						return;
					}
					JsonObject binding = new JsonObject();
					for (String field : new String[] { "access_token", "expires_in", "auth_timestamp", "alipay_user_id" }) {
						binding.addProperty(field, Seed.string(user, "alipay_" + field));
					}
					success(ex, binding);
				}
			}
		});
		StubServer.route(null, API + "alipay/clear", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = find("sessionId", ex.header("sessionId"));
					if (user == null) {
						fail(ex, "1005", "未登录");
						return;
					}
					for (String field : new String[] { "access_token", "expires_in", "auth_timestamp", "alipay_user_id" }) {
						user.remove("alipay_" + field);
					}
					success(ex, new JsonObject());
				}
			}
		});
		// userId, code: keeps the code as the user's token; token/get answers it as "token".
		StubServer.route(null, API + "user/token/post", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = find("userId", ex.param("userId"));
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else {
						user.addProperty("token", ex.param("code"));
						success(ex, new JsonObject());
					}
				}
			}
		});
		StubServer.route(null, API + "user/token/get", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (LOCK) {
					JsonObject user = find("userId", ex.param("userId"));
					if (user == null) {
						fail(ex, "1005", "帐号不存在");
					} else {
						JsonObject token = new JsonObject();
						token.addProperty("token", Seed.string(user, "token"));
						success(ex, token);
					}
				}
			}
		});
	}

	/** The user's favourites and own comments, answered in the {result, data} envelope. */
	private static void registerUserData() {
		// JSON body [{news_id, time, is_del, news_title, news_redirect_url, news_type}]: applies
		// the changes ("1" removes) and answers the caller's favourites, newest first.
		StubServer.route(null, API + "favor/sync", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonArray posted = ex.bodyText().trim().isEmpty() ? new JsonArray() : ex.bodyJson().getAsJsonArray();
				List<JsonObject> held;
				synchronized (LOCK) {
					Map<String, JsonObject> favourites = FAVOURITES.get(ex.header("sessionId"));
					if (favourites == null) {
						favourites = new LinkedHashMap<String, JsonObject>();
						FAVOURITES.put(ex.header("sessionId"), favourites);
					}
					for (JsonElement element : posted) {
						JsonObject item = element.getAsJsonObject();
						String newsId = Seed.string(item, "news_id");
						if ("1".equals(Seed.string(item, "is_del"))) {
							favourites.remove(newsId);
						} else if (!newsId.isEmpty()) {
							JsonObject kept = item.deepCopy();
							kept.addProperty("is_del", "0");
							favourites.put(newsId, kept);
						}
					}
					held = new ArrayList<JsonObject>();
					for (JsonObject item : favourites.values()) {
						held.add(item.deepCopy());
					}
				}
				Collections.sort(held, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(number(Seed.string(b, "time")), number(Seed.string(a, "time")));
					}
				});
				ex.ok(Seed.array(held));
			}
		});
		// pageId (from 1; none is 1): a page of the comments written with the caller's session,
		// newest first, with their article.
		StubServer.route(null, API + "comment/list", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> comments = NewsDetailRoutes.userComments(ex.header("sessionId"));
				Collections.sort(comments, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(number(Seed.string(b, "time")), number(Seed.string(a, "time")));
					}
				});
				int start = (Math.max(ex.intParam("pageId", 1), 1) - 1) * COMMENT_PAGE;
				JsonArray page = new JsonArray();
				for (int i = start; i < comments.size() && i < start + COMMENT_PAGE; i++) {
					JsonObject comment = comments.get(i);
					JsonObject article = Seed.find("news", "id", Seed.string(comment, "articleid"));
					if (article != null) {
						comment.addProperty("article_title", Seed.string(article, "short_title"));
						comment.addProperty("article_type", Seed.string(article, "type"));
						comment.addProperty("news_link", Seed.string(article, "news_link"));
					}
					page.add(comment);
				}
				JsonObject result = Exchange.result(0, "ok");
				result.addProperty("hasMoreData", start + COMMENT_PAGE < comments.size());
				ex.reply(200, result, page);
			}
		});
		// commentIds (comma separated): deletes those of the caller's comments.
		StubServer.route(null, API + "comment/delete", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				Set<String> ids = new HashSet<String>();
				for (String id : ex.param("commentIds").split(",")) {
					if (!id.trim().isEmpty()) {
						ids.add(id.trim());
					}
				}
				int deleted = NewsDetailRoutes.deleteComments(ex.header("sessionId"), ids);
				ex.reply(200, deleted > 0 ? Exchange.result(0, "ok") : Exchange.result(1, "没有可删除的评论"), null);
			}
		});
	}

	/** The user whose field has the value, or null; call holding LOCK. */
	private static JsonObject find(String field, String value) {
		if (value.isEmpty()) {
			return null;
		}
		for (JsonObject user : USERS) {
			if (value.equals(Seed.string(user, field))) {
				return user;
			}
		}
		return null;
	}

	/** The user of an e-mail address (accountType "1") or a phone number ("2"), or null. */
	private static JsonObject byAccount(String account, String accountType) {
		return find("1".equals(accountType) ? "email" : "phone", account.trim());
	}

	/** A new active, stored user with its own ids and session; call holding LOCK. */
	private static JsonObject newUser(String userTypeTxt) {
		int number = nextUser++;
		JsonObject user = new JsonObject();
		user.addProperty("userId", "n" + number);
		user.addProperty("sessionId", UUID.randomUUID().toString());
		user.addProperty("nickName", userTypeTxt);
		user.addProperty("loginName", "");
		user.addProperty("avatar", "");
		user.addProperty("phone", "");
		user.addProperty("regionName", "");
		user.addProperty("peopleId", "");
		user.addProperty("rmwId", "");
		user.addProperty("userTypeTxt", userTypeTxt);
		user.addProperty("anonymous", false);
		user.addProperty("email", "");
		user.addProperty("password", "");
		user.addProperty("activated", true);
		USERS.add(user);
		return user;
	}

	/** The user as answers show it. */
	private static JsonObject record(JsonObject user) {
		JsonObject record = new JsonObject();
		for (String field : RECORD) {
			if (user.has(field)) {
				record.add(field, user.get(field).deepCopy());
			}
		}
		return record;
	}

	/** True when code is the one sent for type and phone; it is then used up. */
	private static boolean useCode(String type, String phone, String code) {
		String sent = CODES.get(type + ":" + phone);
		if (sent == null || !sent.equals(code.trim())) {
			return false;
		}
		CODES.remove(type + ":" + phone);
		return true;
	}

	private static String newKey(JsonObject user, String field) {
		String key = UUID.randomUUID().toString().replace("-", "");
		user.addProperty(field, key);
		return key;
	}

	/** True when key is the user's pending key of that kind; it is then used up. */
	private static boolean useKey(JsonObject user, String field, String key) {
		if (key.isEmpty() || !key.equals(Seed.string(user, field))) {
			return false;
		}
		user.remove(field);
		return true;
	}

	private static void mail(String to, String text, String link) {
		JsonObject message = new JsonObject();
		message.addProperty("to", to);
		message.addProperty("text", text);
		message.addProperty("link", link);
		OUTBOX.put(to, message);
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void success(Exchange ex, JsonObject responseObj) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "success");
		answer.add("responseObj", responseObj);
		ex.sendJson(200, answer);
	}

	private static void fail(Exchange ex, String errorCode, String errorMsg) throws IOException {
		JsonObject error = new JsonObject();
		error.addProperty("errorCode", errorCode);
		error.addProperty("errorMsg", errorMsg);
		JsonObject answer = new JsonObject();
		answer.addProperty("result", "fail");
		answer.add("responseObj", error);
		ex.sendJson(200, answer);
	}
}
