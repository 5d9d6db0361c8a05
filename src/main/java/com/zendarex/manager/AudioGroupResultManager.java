package com.zendarex.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendarex.entry.TopicResult;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.manager.parser.json.BaseJsonParser;
import com.zendarex.utils.MLog;

import java.util.Map;

/**
 * Fetches the audio channel's list (content/getcontentlist) as a TopicResult. The server answers
 * the list's groups as "data", the same array of NewsGroups a news list gets; they become the
 * TopicObject's newsGroups.
 */
public class AudioGroupResultManager extends BaseManager {

	private static AudioGroupResultManager manager;

	public synchronized static AudioGroupResultManager getInstance() {
		if (manager == null) {
			manager = new AudioGroupResultManager();
		}
		return manager;
	}

	/** One page of the list; null when the request or the parsing fails. */
	public TopicResult getAudioGroupResultByWeb(String url, Map<String, String> params,
			String method) {
		try {
			return (TopicResult) getWebObj(url, params, method, new AudioListParser());
		} catch (Exception e) {
			MLog.e("getAudioGroupResultByWeb " + e);
			return null;
		}
	}

	private static class AudioListParser extends BaseJsonParser {

		@Override
		public Object getObject(String response) {
			try {
				JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
				JsonElement data = envelope.get("data");
				if (data != null && data.isJsonArray()) {
					JsonObject topic = new JsonObject();
					topic.add("newsGroups", data);
					envelope.add("data", topic);
				}
				return HttpParseUtils.getGsonInstance().fromJson(envelope, TopicResult.class);
			} catch (Exception e) {
				MLog.e("AudioListParser " + e);
				return null;
			}
		}
	}
}
