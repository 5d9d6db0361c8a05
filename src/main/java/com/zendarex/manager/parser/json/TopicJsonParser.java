/*
 * Parses a topic list answer, envelope included, into a TopicResult with the shared Gson instance.
 */
package com.zendarex.manager.parser.json;

import com.zendarex.entry.TopicResult;
import com.zendarex.http.HttpParseUtils;

/**
 * A topic list answer (content/getlistbytopicid) as TopicResult.
 */
public class TopicJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		return getTopicResult(response);
	}

	/**
	 * Static so it can be called without a parser; getObject delegates here.
	 */
	public static TopicResult getTopicResult(String json) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(json, TopicResult.class);
		} catch (Exception e) {
			return null;
		}
	}
}
