package com.zendarex.manager.parser.json;

import com.google.gson.reflect.TypeToken;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.MyComment;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;

import java.util.ArrayList;

/**
 * Comment answers as a BaseResult: the answer's Result and its data. With isJson, the data is the
 * whole answer as text, which the detail pages hand to their web page.
 */
public class CommentJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String response) {
		return parserComments(response, false);
	}

	/** A comment list (comments/*, live/live): data is a CommentData. */
	public static BaseResult parserComments(String json, boolean isJson) {
		return parse(json, isJson, CommentData.class);
	}

	/** One comment (comments/getcommentbyid): data is a CommentBlock. */
	public static BaseResult parserCommentDetail(String json, boolean isJson) {
		return parse(json, isJson, CommentBlock.class);
	}

	/** The user's comments (comment/list): data is a list of MyComment. */
	public static BaseResult parserMyComments(String json) {
		return HttpParseUtils.parseBaseResult(json, new TypeToken<ArrayList<MyComment>>() {
		}.getType());
	}

	@SuppressWarnings("unchecked")
	private static BaseResult parse(String json, boolean isJson, Class<?> dataType) {
		if (!isJson) {
			return HttpParseUtils.parseBaseResult(json, dataType);
		}
		String result = HttpParseUtils.getResult(json);
		if (result == null) {
			return null;
		}
		BaseResult baseResult = new BaseResult();
		baseResult.setResult(HttpParseUtils.getGsonInstance().fromJson(result, Result.class));
		baseResult.setData(json);
		return baseResult;
	}
}
