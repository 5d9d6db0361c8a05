package com.zendarex.manager.parser.json;

import com.google.gson.reflect.TypeToken;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.DataCount;
import com.zendarex.http.HttpParseUtils;

import java.util.ArrayList;

/**
 * The counts of views/counts as a BaseResult whose data is a list of DataCount.
 */
public class DataCountsJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		return parserCounts(response);
	}

	public static BaseResult parserCounts(String json) {
		return HttpParseUtils.parseBaseResult(json, new TypeToken<ArrayList<DataCount>>() {
		}.getType());
	}
}
