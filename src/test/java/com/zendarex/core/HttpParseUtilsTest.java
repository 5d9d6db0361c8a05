/*
 * Checks how server answers are parsed. A good focus answer has error code 0 and a non-empty group
 * list. An error answer keeps a non-zero code and has null data, and a body that is not JSON
 * parses to null focus data.
 */
package com.zendarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zendarex.ServerTest;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.HttpRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HttpParseUtilsTest extends ServerTest {

	@Test
	public void serverAnswerIsReadAsResultAndData() {
		BaseResult focus = new HttpRequestUtils().getFocusData();
		assertEquals(0, focus.getResult().getErrorCode());
		assertFalse(((NewsGroup) focus.getData()).getGroup_data().isEmpty());
	}

	@Test
	public void errorAnswerKeepsItsCodeAndNoData() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pushid", "no-such-push");
		// An unknown push id is what draws the error answer.
		String json = HttpBot.getInstance().post("http://api.example/v2/content/getpushdetail", params);
		Result result = HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getResult(json), Result.class);
		assertNotEquals(0, result.getErrorCode());
		// getData gives null for an error answer, so its result has to be checked before it is
		// cast.
		assertNull(HttpParseUtils.getData(json));
		assertNull(HttpParseUtils.parserFocusData("<html>not json</html>"));
	}
}
