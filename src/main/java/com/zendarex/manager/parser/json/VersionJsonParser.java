/*
 * Parses the update check answer into a Version from the part HttpParseUtils.getData takes out of
 * the envelope.
 */
package com.zendarex.manager.parser.json;

import com.zendarex.entry.Version;
import com.zendarex.http.HttpParseUtils;

/**
 * The update check answer: its data as Version.
 */
public class VersionJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getData(response),
					Version.class);
		} catch (Exception e) {
			// Any parse failure yields null.
			return null;
		}
	}
}
