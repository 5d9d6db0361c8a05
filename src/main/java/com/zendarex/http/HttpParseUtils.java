package com.zendarex.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.CollectionItem;
import com.zendarex.entry.Institution;
import com.zendarex.entry.InstitutionAbout;
import com.zendarex.entry.InstitutionChild;
import com.zendarex.entry.InstitutionParent;
import com.zendarex.entry.LocalCity;
import com.zendarex.entry.MessageData;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.PaperData;
import com.zendarex.entry.PaperHistoryData;
import com.zendarex.entry.Result;
import com.zendarex.entry.SubscriptionRequestResult;
import com.zendarex.entry.Weather;
import com.zendarex.manager.CollectManager;
import com.zendarex.utils.MLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads the server's answers, the envelope {"result":{...},"data":...}, with one shared Gson.
 * getResult and getData give the two members as JSON text. The parse methods give the entity the
 * caller expects, or null when the answer is missing or malformed: an entity that extends
 * BaseResult is read from the whole envelope, another one from its "data".
 */
public class HttpParseUtils {

	private static final Gson GSON = new Gson();

	public static Gson getGsonInstance() {
		return GSON;
	}

	/** The "result" member of json as JSON text, or null. */
	public static String getResult(String json) {
		return getMember(json, "result");
	}

	/** The "data" member of json as JSON text, or null. */
	public static String getData(String json) {
		return getMember(json, "data");
	}

	private static String getMember(String json, String name) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonElement member = root.getAsJsonObject().get(name);
			return member == null || member.isJsonNull() ? null : member.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A BaseResult holding the answer's Result and its data read as dataType; null when json is
	 * not an envelope.
	 */
	public static BaseResult<Object> parseBaseResult(String json, Type dataType) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			BaseResult<Object> baseResult = new BaseResult<Object>();
			baseResult.setResult(GSON.fromJson(object.get("result"), Result.class));
			baseResult.setData(GSON.fromJson(object.get("data"), dataType));
			return baseResult;
		} catch (Exception e) {
			MLog.e("parseBaseResult " + e);
			return null;
		}
	}

	/** json read whole as type, or null. */
	private static <T> T parse(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (Exception e) {
			MLog.e("parse " + type.getSimpleName() + " " + e);
			return null;
		}
	}

	/** The "data" member of json read as type, or null. */
	private static <T> T parseData(String json, Type type) {
		String data = getData(json);
		if (data == null) {
			return null;
		}
		try {
			return GSON.fromJson(data, type);
		} catch (Exception e) {
			MLog.e("parseData " + type + " " + e);
			return null;
		}
	}

	public static InstitutionParent parseInstitutionParent(String json) {
		return parse(json, InstitutionParent.class);
	}

	public static InstitutionChild parseInstitutionChild(String json) {
		return parse(json, InstitutionChild.class);
	}

	public static InstitutionAbout paseInstitutionAbout(String json) {
		return parse(json, InstitutionAbout.class);
	}

	/** The institutions of an org search, the answer's data. */
	public static ArrayList<Institution> parseInstitutionList(String json) {
		return parseData(json, new TypeToken<ArrayList<Institution>>() {
		}.getType());
	}

	/**
	 * The Result of a favourites sync. The collection the answer carries in data replaces the
	 * local one.
	 */
	public static Result parseMyCollection(String json) {
		ArrayList<CollectionItem> list = parseData(json,
				new TypeToken<ArrayList<CollectionItem>>() {
				}.getType());
		if (list != null) {
			CollectManager.getInstance().init(list);
		}
		return parseResult(json);
	}

	public static SubscriptionRequestResult parseSubscriptionRequestResult(String json) {
		return parse(json, SubscriptionRequestResult.class);
	}

	public static Weather parseWeather(String json) {
		return parseData(json, Weather.class);
	}

	public static LocalCity parseLocalCity(String json) {
		return parseData(json, LocalCity.class);
	}

	/** The Result of a delete request. */
	public static Result parseMyCommentDelResult(String json) {
		return parseResult(json);
	}

	private static Result parseResult(String json) {
		String result = getResult(json);
		return result == null ? null : parse(result, Result.class);
	}

	/** The focus images: the Result and, as data, the NewsGroup of the carousel. */
	public static BaseResult parserFocusData(String json) {
		return parseBaseResult(json, NewsGroup.class);
	}

	public static PaperData parsePaperData(String json) {
		return parse(json, PaperData.class);
	}

	public static PaperHistoryData parsePaperHistoryData(String json) {
		return parse(json, PaperHistoryData.class);
	}

	/** The red-dot counts: the Result and, as data, the MessageData. */
	public static BaseResult parseMessage(String json) {
		return parseBaseResult(json, MessageData.class);
	}

	/**
	 * The article's comment count, data.comment_count of a comment list answer, or "" when the
	 * answer has none.
	 */
	public static String parseCommentsCount(String json, Context context) {
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				JsonElement data = root.getAsJsonObject().get("data");
				if (data != null && data.isJsonObject()) {
					JsonElement count = data.getAsJsonObject().get("comment_count");
					if (count != null && count.isJsonPrimitive()) {
						return count.getAsString();
					}
				}
			}
		} catch (Exception e) {
			MLog.e("parseCommentsCount " + e);
		}
		return "";
	}
}
