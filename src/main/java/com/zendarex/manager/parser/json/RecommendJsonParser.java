/*
 * Parses the recommend page answer into a Recommend, reading only the part HttpParseUtils.getData
 * takes from the envelope.
 */
package com.zendarex.manager.parser.json;

import com.zendarex.entry.Recommend;
import com.zendarex.http.HttpParseUtils;

/**
 * The recommend page answer: its data as Recommend.
 */
public class RecommendJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getData(response),
					Recommend.class);
		} catch (Exception e) {
			// Any parse failure yields null.
			return null;
		}
	}
}
