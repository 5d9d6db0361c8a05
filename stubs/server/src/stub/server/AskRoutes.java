package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Ask (问政) endpoints of the stand-in server (test code). Questions come from
 * data/askquestions.json, the government tree (areas, departments and leaders) from
 * data/askgov.json, domains, types and topics from data/askmeta.json. Posted questions, likes,
 * follows, uploads, news tips and feedback are kept for the run, so later lists and details show
 * them. Two generations of the API share the questions: the /v2/ask/* one of the ask channel and
 * the older appcms one (questions, governments, domains), whose posts answer
 * {"result":{"code","message","timestamp"}} with code "1" (question) or "0" (news tip) for
 * success. The comments of a question or topic (article "{id}_ask_{id}") are the comment
 * endpoints' own; its comment_num is what they count.
 */
final class AskRoutes {

	private static final int LIST_PAGE = 10;
	private static final int GOV_PAGE = 10;
	private static final int RELATED_MAX = 5;

	/** Seed and posted questions; each keeps its like_num and comment_num. */
	private static final List<JsonObject> QUESTIONS = new ArrayList<JsonObject>();
	private static final List<JsonObject> TOPICS = new ArrayList<JsonObject>();
	/** Followed question ids per user (the sessionId, "" for a guest). */
	private static final Map<String, Set<String>> FOLLOWS = new HashMap<String, Set<String>>();
	/** Uploaded pictures by file name, served under /ask/files/. */
	private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	private static final List<JsonObject> TIPS = new ArrayList<JsonObject>();
	private static final List<JsonObject> FEEDBACK = new ArrayList<JsonObject>();

	private AskRoutes() {
	}

	static void register() {
		synchronized (QUESTIONS) {
			QUESTIONS.clear();
			QUESTIONS.addAll(Seed.list("askquestions"));
			TOPICS.clear();
			for (JsonElement topic : Seed.object("askmeta").getAsJsonArray("topics")) {
				TOPICS.add(topic.getAsJsonObject().deepCopy());
			}
		}
		registerChannel();
		registerPicking();
		registerOldApi();
		registerTipAndFeedback();
	}

	/** The ask channel: list, detail, related questions, likes, follows and the ranking. */
	private static void registerChannel() {
		// GET maxid: one page of rows after the row maxid ("" = first page, which has the head).
		StubServer.route(null, "/v2/ask/list", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					List<JsonObject> rows = channelRows();
					String maxid = ex.param("maxid");
					int start = maxid.isEmpty() ? 0 : indexOf(rows, "question_id", maxid) + 1;
					if (start == 0 && !maxid.isEmpty()) {
						start = rows.size();
					}
					int end = Math.min(rows.size(), start + LIST_PAGE);
					JsonObject data = new JsonObject();
					JsonArray head = new JsonArray();
					if (maxid.isEmpty() && !TOPICS.isEmpty()) {
						head.add(headOf(TOPICS.get(0)));
					}
					data.add("head", head);
					data.add("list", Seed.array(rows.subList(start, end)));
					data.add("button", new JsonArray());
					page(ex, data, end < rows.size());
				}
			}
		});
		// GET id: a question (or topic) with what its page shows.
		StubServer.route(null, "/v2/ask/detail", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					String id = ex.param("id");
					JsonObject question = find(QUESTIONS, id);
					JsonObject topic = find(TOPICS, id);
					if (question != null) {
						ex.ok(detailOf(question));
					} else if (topic != null) {
						ex.ok(topicDetailOf(topic));
					} else {
						ex.reply(200, Exchange.result(-1, "no such question"), JsonNull.INSTANCE);
					}
				}
			}
		});
		// POST title (question_id, status): questions whose titles share words with title.
		StubServer.route(null, "/v2/ask/related", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					ex.ok(Seed.array(related(ex.param("title"), ex.param("question_id"))));
				}
			}
		});
		// GET type=ask|asktopic, id: one like more.
		StubServer.route(null, "/v2/ask/support", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					JsonObject target = find("asktopic".equals(ex.param("type")) ? TOPICS : QUESTIONS,
							ex.param("id"));
					if (target == null) {
						ex.reply(200, Exchange.result(-1, "no such question"), JsonNull.INSTANCE);
						return;
					}
					target.addProperty("like_num", String.valueOf(number(target, "like_num") + 1));
					JsonObject data = new JsonObject();
					data.addProperty("like_num", Seed.string(target, "like_num"));
					ex.ok(data);
				}
			}
		});
		// GET gid (optional): the departments and leaders below gid, by replies, then questions.
		StubServer.route(null, "/v2/ask/governmentsort", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					ex.ok(Seed.array(ranking(ex.param("gid"))));
				}
			}
		});
		// Follows of the user (the sessionId header or param): add questionId, delete questionIds
		// (comma list), list.
		StubServer.route(null, "/v2/userinfo/api/v3/ask/concern/add", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					if (find(QUESTIONS, ex.param("questionId")) == null) {
						ex.reply(200, Exchange.result(-1, "no such question"), JsonNull.INSTANCE);
						return;
					}
					follows(ex).add(ex.param("questionId"));
					ex.ok(JsonNull.INSTANCE);
				}
			}
		});
		StubServer.route(null, "/v2/userinfo/api/v3/ask/concern/delete", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					for (String id : ex.param("questionIds").split(",")) {
						follows(ex).remove(id.trim());
					}
					ex.ok(JsonNull.INSTANCE);
				}
			}
		});
		StubServer.route(null, "/v2/userinfo/api/v3/ask/concern/list", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					List<JsonObject> rows = new ArrayList<JsonObject>();
					for (String id : follows(ex)) {
						JsonObject question = find(QUESTIONS, id);
						if (question != null) {
							rows.add(rowOf(question));
						}
					}
					ex.ok(Seed.array(rows));
				}
			}
		});
	}

	/** What the question forms pick from: areas and leaders, domains and types. */
	private static void registerPicking() {
		// GET gid: the areas (has_child "1") and leaders ("0") right below gid; "0" = provinces.
		StubServer.route(null, "/v2/ask/areasearch", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> items = new ArrayList<JsonObject>();
				String gid = ex.param("gid").isEmpty() ? "0" : ex.param("gid");
				for (JsonObject gov : children(gid)) {
					boolean area = hasChildren(Seed.string(gov, "id"));
					// An area with nothing below it is not open for questions yet.
					if (area || !isLocal(gov)) {
						items.add(areaOrLeader(gov, area));
					}
				}
				ex.ok(Seed.array(items));
			}
		});
		// GET cityid: the leaders right below the area.
		StubServer.route(null, "/v2/ask/getleaderbygid", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> leaders = new ArrayList<JsonObject>();
				for (JsonObject gov : children(ex.param("cityid"))) {
					if (!isLocal(gov)) {
						leaders.add(areaOrLeader(gov, false));
					}
				}
				ex.ok(Seed.array(leaders));
			}
		});
		// GET adcode: the first leader of the area with that code (or of its city or province).
		StubServer.route(null, "/v2/ask/getleaderbylocation", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject leader = leaderByAdcode(ex.param("adcode"));
				if (leader == null) {
					ex.reply(200, Exchange.result(-1, "no leader for this place"), JsonNull.INSTANCE);
				} else {
					ex.ok(areaOrLeader(leader, false));
				}
			}
		});
		StubServer.route(null, "/v2/ask/getasktypeanddomain", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				JsonObject meta = Seed.object("askmeta");
				JsonObject data = new JsonObject();
				data.add("domain", meta.get("domains").deepCopy());
				data.add("type", meta.get("types").deepCopy());
				ex.ok(data);
			}
		});
		// GET parentId, isLocalGov: the governments right below parentId ("0" = provinces).
		StubServer.route(null, "/v2/appcms/api/ask/governments/byParent", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				List<JsonObject> items = new ArrayList<JsonObject>();
				String parent = ex.param("parentId").isEmpty() ? "0" : ex.param("parentId");
				for (JsonObject gov : children(parent)) {
					items.add(government(gov));
				}
				ex.ok(Seed.array(items));
			}
		});
		StubServer.route(null, "/v2/appcms/api/ask/domains", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(Seed.object("askmeta").get("domains").deepCopy());
			}
		});
		StubServer.route(null, "/v2/appcms/api/ask/types", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				ex.ok(Seed.object("askmeta").get("types").deepCopy());
			}
		});
	}

	/** The older question service: one question, a government's questions, posting, my questions. */
	private static void registerOldApi() {
		// GET questionId (timestamp): the question as Ask.
		StubServer.route(null, "/appcms/api/ask/questions/one", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					JsonObject question = find(QUESTIONS, ex.param("questionId"));
					if (question == null) {
						ex.reply(200, Exchange.result(-1, "no such question"), JsonNull.INSTANCE);
					} else {
						page(ex, askOf(question), false);
					}
				}
			}
		});
		// GET governmentId, pageNo (from 1): the questions to that government or below it.
		StubServer.route(null, "/appcms/api/ask/questions/byGovernment", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					Set<String> govs = subtree(ex.param("governmentId"));
					List<JsonObject> asks = new ArrayList<JsonObject>();
					for (JsonObject question : newest()) {
						if (govs.contains(Seed.string(question, "gid"))) {
							asks.add(askOf(question));
						}
					}
					int start = Math.max(0, ex.intParam("pageNo", 1) - 1) * GOV_PAGE;
					int end = Math.min(asks.size(), start + GOV_PAGE);
					page(ex, Seed.array(asks.subList(Math.min(start, end), end)), end < asks.size());
				}
			}
		});
		// POST governmentId, domainId, typeId, title, questionContent (userName, userPhone,
		// userId2, attachment, fileName, fileType): a new question to a department or leader.
		StubServer.route(null, "/appcms/api/ask/questions/add", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				String error = checkQuestion(ex);
				if (error != null) {
					postAnswer(ex, "0", error);
					return;
				}
				synchronized (QUESTIONS) {
					JsonObject question = new JsonObject();
					question.addProperty("id", String.valueOf(nextQuestionId()));
					question.addProperty("title", ex.param("title"));
					question.addProperty("content", ex.param("questionContent"));
					question.addProperty("gid", ex.param("governmentId"));
					question.addProperty("domain", ex.param("domainId"));
					question.addProperty("type", ex.param("typeId"));
					question.addProperty("user", ex.param("userName"));
					question.addProperty("phone", ex.param("userPhone"));
					question.addProperty("user_id", ex.param("userId2"));
					question.addProperty("session", session(ex));
					question.addProperty("attachment", ex.param("attachment"));
					question.addProperty("time", LocalDateTime.now(ZoneOffset.ofHours(8)).format(Seed.TIME));
					question.addProperty("status", "1");
					question.addProperty("reply", "");
					question.addProperty("reply_org", "");
					question.addProperty("reply_time", "");
					question.addProperty("image", "");
					question.addProperty("like_num", "0");
										QUESTIONS.add(question);
				}
				postAnswer(ex, "1", "添加成功");
			}
		});
		// POST multipart "file": a question's picture; answers attachment, fileName, fileType.
		StubServer.route(null, "/appcms/api/ask/questions/addFile", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				Exchange.Part part = firstPart(ex, "file");
				if (part == null) {
					ex.sendJson(400, Exchange.result(-1, "no file"));
					return;
				}
				String name = keep(part);
				JsonObject answer = new JsonObject();
				answer.addProperty("attachment", fileUrl(ex, name));
				answer.addProperty("fileName", part.fileName);
				answer.addProperty("fileType", name.substring(name.lastIndexOf('.') + 1));
				ex.sendJson(200, answer);
			}
		});
		StubServer.route(null, "/ask/files/*", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				byte[] bytes;
				synchronized (FILES) {
					bytes = FILES.get(ex.path.substring(ex.path.lastIndexOf('/') + 1));
				}
				if (bytes == null) {
					ex.send(404, "text/plain", new byte[0]);
				} else {
					ex.send(200, "image/jpeg", bytes);
				}
			}
		});
		// POST sessionId: the questions posted in that session, newest first, as Ask.
		StubServer.route(null, "/userinfo/api/v2/ask/list", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				synchronized (QUESTIONS) {
					String session = ex.param("sessionId");
					List<JsonObject> asks = new ArrayList<JsonObject>();
					for (JsonObject question : newest()) {
						if (!session.isEmpty() && session.equals(Seed.string(question, "session"))) {
							asks.add(askOf(question));
						}
					}
					ex.ok(Seed.array(asks));
				}
			}
		});
	}

	/** The news tip (爆料) with its photos, and the app's feedback. */
	private static void registerTipAndFeedback() {
		// POST multipart "uploadfile[]" (1..8): the photos; file_url lists their urls.
		StubServer.route(null, "/uploadimg.php", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				StringBuilder urls = new StringBuilder();
				for (Exchange.Part part : ex.files) {
					if (part.name.startsWith("uploadfile")) {
						urls.append(urls.length() == 0 ? "" : ",").append(fileUrl(ex, keep(part)));
					}
				}
				if (urls.length() == 0) {
					ex.sendJson(400, Exchange.result(-1, "no file"));
					return;
				}
				JsonObject data = new JsonObject();
				data.addProperty("file_url", urls.toString());
				JsonObject result = new JsonObject();
				result.add("data", data);
				JsonObject answer = new JsonObject();
				answer.add("result", result);
				ex.sendJson(200, answer);
			}
		});
		// POST username, contact, title, content (picurl): a news tip; code "0" = received.
		StubServer.route(null, "/views/reported", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (ex.param("title").trim().isEmpty() || ex.param("content").trim().isEmpty()) {
					postAnswer(ex, "1", "标题和内容不能为空");
					return;
				}
				JsonObject tip = new JsonObject();
				for (String field : new String[] { "username", "contact", "title", "content", "picurl" }) {
					tip.addProperty(field, ex.param(field));
				}
				tip.addProperty("time", LocalDateTime.now(ZoneOffset.ofHours(8)).format(Seed.TIME));
				synchronized (TIPS) {
					TIPS.add(tip);
				}
				postAnswer(ex, "0", "投稿成功");
			}
		});
		// POST content (contact, userId, udid, version): the app's feedback.
		StubServer.route(null, "/v2/views/feedback", new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (ex.param("content").trim().isEmpty()) {
					ex.reply(200, Exchange.result(-1, "empty feedback"), JsonNull.INSTANCE);
					return;
				}
				JsonObject feedback = new JsonObject();
				for (String field : new String[] { "content", "contact", "userId", "udid", "version" }) {
					feedback.addProperty(field, ex.param(field));
				}
				synchronized (FEEDBACK) {
					FEEDBACK.add(feedback);
				}
				ex.ok(JsonNull.INSTANCE);
			}
		});
	}

	// ---- the ask channel

	/** All questions, newest first. */
	private static List<JsonObject> newest() {
		List<JsonObject> list = new ArrayList<JsonObject>(QUESTIONS);
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byTime = Seed.string(b, "time").compareTo(Seed.string(a, "time"));
				return byTime != 0 ? byTime : number(b, "id") - number(a, "id");
			}
		});
		return list;
	}

	/** The channel's rows: the questions, newest first, with the other topics after every 4th. */
	private static List<JsonObject> channelRows() {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		int topic = 1;
		for (JsonObject question : newest()) {
			rows.add(rowOf(question));
			if (rows.size() % 5 == 4 && topic < TOPICS.size()) {
				rows.add(topicRowOf(TOPICS.get(topic++)));
			}
		}
		return rows;
	}

	/** A question as AskListQuestion. */
	private static JsonObject rowOf(JsonObject question) {
		String id = Seed.string(question, "id");
		JsonObject row = new JsonObject();
		row.addProperty("question_id", id);
		row.addProperty("title", Seed.string(question, "title"));
		row.addProperty("image", Seed.string(question, "image"));
		row.addProperty("news_link", "1|" + id);
		row.addProperty("view_type", "ask");
		row.addProperty("status", Seed.string(question, "status"));
		row.addProperty("rep_user_name", answered(question) ? Seed.string(question, "reply_org") : "");
		row.addProperty("like_num", Seed.string(question, "like_num"));
		row.addProperty("comment_num", commentCount(id));
		row.addProperty("showtitle", "1");
		return row;
	}

	private static JsonObject topicRowOf(JsonObject topic) {
		String id = Seed.string(topic, "id");
		JsonObject row = new JsonObject();
		row.addProperty("question_id", id);
		row.addProperty("title", Seed.string(topic, "title"));
		row.addProperty("image", Seed.string(topic, "image"));
		row.addProperty("news_link", "1|" + id);
		row.addProperty("view_type", "asktopic");
		row.addProperty("status", "0");
		row.addProperty("like_num", Seed.string(topic, "like_num"));
		row.addProperty("comment_num", commentCount(id));
		row.addProperty("showtitle", "1");
		return row;
	}

	/** A topic as AskListHead. */
	private static JsonObject headOf(JsonObject topic) {
		String id = Seed.string(topic, "id");
		JsonObject head = new JsonObject();
		head.addProperty("question_id", id);
		head.addProperty("image", Seed.string(topic, "image"));
		head.addProperty("title", Seed.string(topic, "title"));
		head.addProperty("like_num", Seed.string(topic, "like_num"));
		head.addProperty("news_link", "1|" + id);
		head.addProperty("view_type", "asktopic");
		return head;
	}

	/** A question as AskDetailData, with what the page shows besides. */
	private static JsonObject detailOf(JsonObject question) {
		String id = Seed.string(question, "id");
		JsonObject detail = new JsonObject();
		detail.addProperty("question_id", id);
		detail.addProperty("title", Seed.string(question, "title"));
		detail.addProperty("status", Seed.string(question, "status"));
		detail.addProperty("comment_num", commentCount(id));
		detail.addProperty("like_num", Seed.string(question, "like_num"));
		detail.addProperty("share_slogan", Seed.string(question, "title"));
		detail.addProperty("share_logo", "http://api.example/images/ask_share.png?w=120&h=120");
		detail.addProperty("share_url", "http://api.example/ask/" + id + ".html");
		detail.addProperty("content", Seed.string(question, "content"));
		detail.addProperty("user_name", userName(question));
		detail.addProperty("gov_name", govName(Seed.string(question, "gid")));
		detail.addProperty("time", Seed.string(question, "time"));
		detail.addProperty("type_name", metaName("types", Seed.string(question, "type")));
		detail.addProperty("domain_name", metaName("domains", Seed.string(question, "domain")));
		detail.addProperty("image", Seed.string(question, "image"));
		detail.addProperty("reply_content", Seed.string(question, "reply"));
		detail.addProperty("reply_org", Seed.string(question, "reply_org"));
		detail.addProperty("reply_time", Seed.string(question, "reply_time"));
		return detail;
	}

	private static JsonObject topicDetailOf(JsonObject topic) {
		String id = Seed.string(topic, "id");
		JsonObject detail = new JsonObject();
		detail.addProperty("question_id", id);
		detail.addProperty("title", Seed.string(topic, "title"));
		detail.addProperty("status", "0");
		detail.addProperty("comment_num", commentCount(id));
		detail.addProperty("like_num", Seed.string(topic, "like_num"));
		detail.addProperty("share_slogan", Seed.string(topic, "title"));
		detail.addProperty("share_logo", Seed.string(topic, "image"));
		detail.addProperty("share_url", "http://api.example/ask/" + id + ".html");
		detail.addProperty("image", Seed.string(topic, "image"));
		return detail;
	}

	/**
	 * The questions (other than exceptId) whose titles share two-character words with title,
	 * most shared first, at most RELATED_MAX.
	 */
	private static List<JsonObject> related(String title, String exceptId) {
		final Map<JsonObject, Integer> scores = new HashMap<JsonObject, Integer>();
		Set<String> words = bigrams(title);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject question : newest()) {
			if (Seed.string(question, "id").equals(exceptId)) {
				continue;
			}
			Set<String> shared = bigrams(Seed.string(question, "title"));
			shared.retainAll(words);
			if (!shared.isEmpty()) {
				scores.put(question, shared.size());
				found.add(question);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return scores.get(b) - scores.get(a);
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject question : found.subList(0, Math.min(RELATED_MAX, found.size()))) {
			rows.add(rowOf(question));
		}
		return rows;
	}

	/** The pairs of neighbouring letters or digits of text. */
	private static Set<String> bigrams(String text) {
		Set<String> set = new HashSet<String>();
		for (int i = 0; i + 1 < text.length(); i++) {
			if (Character.isLetterOrDigit(text.charAt(i)) && Character.isLetterOrDigit(text.charAt(i + 1))) {
				set.add(text.substring(i, i + 2));
			}
		}
		return set;
	}

	/** The departments and leaders below gid (all when empty) with their question and reply counts. */
	private static List<JsonObject> ranking(String gid) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		Set<String> under = gid.isEmpty() ? null : subtree(gid);
		for (JsonObject gov : Seed.list("askgov")) {
			String id = Seed.string(gov, "id");
			if (isLocal(gov) || (under != null && !under.contains(id))) {
				continue;
			}
			int asked = 0;
			int replied = 0;
			for (JsonObject question : QUESTIONS) {
				if (id.equals(Seed.string(question, "gid"))) {
					asked++;
					replied += answered(question) ? 1 : 0;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("gid", id);
			row.addProperty("name", Seed.string(gov, "name"));
			row.addProperty("question_num", asked);
			row.addProperty("reply_num", replied);
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byReplies = b.get("reply_num").getAsInt() - a.get("reply_num").getAsInt();
				return byReplies != 0 ? byReplies : b.get("question_num").getAsInt() - a.get("question_num").getAsInt();
			}
		});
		return rows;
	}

	// ---- the older service

	/** A question as the older service's Ask; times in milliseconds. */
	private static JsonObject askOf(JsonObject question) {
		JsonObject ask = new JsonObject();
		ask.addProperty("id", Seed.string(question, "id"));
		ask.addProperty("code", "0");
		ask.addProperty("title", Seed.string(question, "title"));
		ask.addProperty("typeName", metaName("types", Seed.string(question, "type")));
		ask.addProperty("questionTime", millis(Seed.string(question, "time")));
		ask.addProperty("userName", Seed.string(question, "user"));
		ask.addProperty("governmentName", govName(Seed.string(question, "gid")));
		ask.addProperty("questionContent", Seed.string(question, "content"));
		ask.addProperty("replyContent", Seed.string(question, "reply"));
		ask.addProperty("organization", Seed.string(question, "reply_org"));
		ask.addProperty("replyTime", millis(Seed.string(question, "reply_time")));
		return ask;
	}

	/** Why a posted question is refused, or null. */
	private static String checkQuestion(Exchange ex) {
		if (ex.param("title").trim().isEmpty()) {
			return "请填写提问标题";
		}
		if (ex.param("questionContent").trim().isEmpty()) {
			return "请填写提问内容";
		}
		JsonObject gov = Seed.find("askgov", "id", ex.param("governmentId"));
		if (gov == null || hasChildren(ex.param("governmentId"))) {
			return "请选择提问对象";
		}
		if (metaName("domains", ex.param("domainId")).isEmpty()) {
			return "请选择主题领域";
		}
		if (metaName("types", ex.param("typeId")).isEmpty()) {
			return "请选择主题类别";
		}
		return null;
	}

	private static int nextQuestionId() {
		int max = 0;
		for (JsonObject question : QUESTIONS) {
			max = Math.max(max, number(question, "id"));
		}
		return max + 1;
	}

	// ---- the government tree

	private static List<JsonObject> children(String parent) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject gov : Seed.list("askgov")) {
			if (parent.equals(Seed.string(gov, "parent"))) {
				list.add(gov);
			}
		}
		return list;
	}

	private static boolean hasChildren(String id) {
		return !id.isEmpty() && !children(id).isEmpty();
	}

	private static boolean isLocal(JsonObject gov) {
		return gov.get("local").getAsBoolean();
	}

	/** id and every government below it. */
	private static Set<String> subtree(String id) {
		Set<String> ids = new LinkedHashSet<String>();
		ids.add(id);
		for (JsonObject child : children(id)) {
			ids.addAll(subtree(Seed.string(child, "id")));
		}
		return ids;
	}

	/**
	 * A government as AskGovernment. An area's fid is its own id, the parent the app asks its
	 * children with; a department's is its parent's.
	 */
	private static JsonObject government(JsonObject gov) {
		String id = Seed.string(gov, "id");
		JsonObject item = new JsonObject();
		item.addProperty("id", id);
		item.addProperty("name", Seed.string(gov, "name"));
		item.addProperty("fid", isLocal(gov) ? id : Seed.string(gov, "parent"));
		item.addProperty("isLocalGov", isLocal(gov));
		item.addProperty("hasChild", hasChildren(id));
		item.addProperty("firstChar", Seed.string(gov, "firstChar"));
		return item;
	}

	private static JsonObject areaOrLeader(JsonObject gov, boolean area) {
		JsonObject item = new JsonObject();
		item.addProperty("id", Seed.string(gov, "id"));
		item.addProperty("name", Seed.string(gov, "name"));
		item.addProperty("has_child", area ? "1" : "0");
		return item;
	}

	/** The first leader of the area with adcode, else of its city (xxxx00), else its province. */
	private static JsonObject leaderByAdcode(String adcode) {
		if (adcode.length() != 6) {
			return null;
		}
		String[] codes = { adcode, adcode.substring(0, 4) + "00", adcode.substring(0, 2) + "0000" };
		for (String code : codes) {
			JsonObject area = Seed.find("askgov", "adcode", code);
			if (area != null) {
				for (JsonObject child : children(Seed.string(area, "id"))) {
					if (!isLocal(child)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	private static String govName(String id) {
		JsonObject gov = Seed.find("askgov", "id", id);
		return gov == null ? "" : Seed.string(gov, "name");
	}

	// ---- helpers

	private static String metaName(String list, String id) {
		for (JsonElement item : Seed.object("askmeta").getAsJsonArray(list)) {
			if (id.equals(Seed.string(item.getAsJsonObject(), "id"))) {
				return Seed.string(item.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	private static String userName(JsonObject question) {
		String name = Seed.string(question, "user");
		return name.isEmpty() ? "网友" : name;
	}

	private static boolean answered(JsonObject question) {
		return "3".equals(Seed.string(question, "status"));
	}

	private static JsonObject find(List<JsonObject> list, String id) {
		for (JsonObject item : list) {
			if (id.equals(Seed.string(item, "id"))) {
				return item;
			}
		}
		return null;
	}

	private static int indexOf(List<JsonObject> rows, String field, String value) {
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(Seed.string(rows.get(i), field))) {
				return i;
			}
		}
		return -1;
	}

	private static int number(JsonObject o, String field) {
		try {
			return Integer.parseInt(Seed.string(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * How many comments (with replies) the question or topic has, as the comment endpoints of
	 * this server count those of its article "{id}_ask_{id}".
	 */
	private static String commentCount(String id) {
		return String.valueOf(NewsDetailRoutes.commentCount(id + "_ask_" + id));
	}

	/** A seed time as epoch milliseconds in text, "" for none. */
	private static String millis(String time) {
		return time.isEmpty() ? "" : String.valueOf(Seed.seconds(time) * 1000);
	}

	private static Set<String> follows(Exchange ex) {
		String user = session(ex);
		Set<String> set = FOLLOWS.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			FOLLOWS.put(user, set);
		}
		return set;
	}

	/** The user of a request: the sessionId header the app sends when logged in, else the param. */
	private static String session(Exchange ex) {
		return ex.header("sessionId").isEmpty() ? ex.param("sessionId") : ex.header("sessionId");
	}

	/** Answers the envelope with paging and the time of the answer. */
	private static void page(Exchange ex, JsonElement data, boolean hasMore) throws IOException {
		JsonObject result = Exchange.result(0, "ok");
		result.addProperty("hasMoreData", hasMore);
		result.addProperty("responseTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
		ex.reply(200, result, data);
	}

	/** The answer of the older posts: {"result":{"code","message","timestamp"}}. */
	private static void postAnswer(Exchange ex, String code, String message) throws IOException {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		ex.sendJson(200, answer);
	}

	private static Exchange.Part firstPart(Exchange ex, String name) {
		for (Exchange.Part part : ex.files) {
			if (name.equals(part.name)) {
				return part;
			}
		}
		return null;
	}

	/** Keeps an uploaded picture; its new file name. */
	private static String keep(Exchange.Part part) {
		synchronized (FILES) {
			String name = "askfile_" + (FILES.size() + 1) + ".jpg";
			FILES.put(name, part.bytes);
			return name;
		}
	}

	private static String fileUrl(Exchange ex, String name) {
		return "http://" + (ex.host.isEmpty() ? "appapi.paperhost.example" : ex.host) + "/ask/files/" + name;
	}
}
