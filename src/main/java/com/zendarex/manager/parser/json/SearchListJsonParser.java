package com.zendarex.manager.parser.json;

import com.zendarex.entry.SearchResult;
import com.zendarex.http.HttpParseUtils;

/**
 * A news search answer, the whole envelope, as SearchResult.
 */
public class SearchListJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(response, SearchResult.class);
		} catch (Exception e) {
			return null;
		}
	}
}
