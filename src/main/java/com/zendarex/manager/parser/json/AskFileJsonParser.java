package com.zendarex.manager.parser.json;

import com.zendarex.entry.AskFile;
import com.zendarex.http.HttpParseUtils;

/**
 * The answer of a question picture upload (ask/questions/addFile): the top-level attachment,
 * fileName and fileType, as AskFile.
 */
public class AskFileJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		try {
			return HttpParseUtils.getGsonInstance().fromJson(response, AskFile.class);
		} catch (Exception e) {
			return null;
		}
	}
}
