/*
 * Parses a whole news list answer into a NewsGroupResult with the shared Gson instance.
 */
package com.zendarex.manager.parser.json;

import com.zendarex.entry.NewsGroupResult;
import com.zendarex.http.HttpParseUtils;

/**
 * A news list answer (content/getcontentlist, gov/govlist, advert/getlist) as NewsGroupResult.
 */
public class NewsGroupResultJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		return getParse(response);
	}

	public NewsGroupResult getParse(String json) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(json, NewsGroupResult.class);
		} catch (Exception e) {
			// Any parse failure returns null instead of throwing, so callers must check the
			// result.
			return null;
		}
	}
}
