package com.zendarex.manager.parser.json;

import com.google.gson.reflect.TypeToken;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.HttpParseUtils;

import java.util.ArrayList;

/**
 * The channel list (menu/gettaglist) as a BaseResult whose data is a list of TopChannel.
 */
public class TopChannelJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		return parserChannels(response);
	}

	public static BaseResult parserChannels(String json) {
		return HttpParseUtils.parseBaseResult(json, new TypeToken<ArrayList<TopChannel>>() {
		}.getType());
	}
}
