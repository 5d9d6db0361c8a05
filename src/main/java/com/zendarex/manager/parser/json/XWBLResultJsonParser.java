/*
 * Parses a response into PostData with the shared Gson instance and copies its result's code,
 * message and timestamp into a map under "code", "err" and "timestamp".
 */
package com.zendarex.manager.parser.json;

import com.google.gson.Gson;
import com.zendarex.entry.result.PostData;
import com.zendarex.http.HttpParseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 将 PostData 结果解析为 code、err、timestamp
 */
public class XWBLResultJsonParser extends BaseJsonParser {

  @Override
  public Object getObject(String response) {
    return getParser(response);
  }

  /**
   * Returns null instead of a map on any failure, including a missing result object, which makes
   * getResult() return null and throws on the first get.
   */
  private Map<String, String> getParser(String response) {
    Map<String, String> map = new HashMap<>();
    try {
      Gson gson = HttpParseUtils.getGsonInstance();
      PostData postData = gson.fromJson(response, PostData.class);
      map.put("code", postData.getResult().getCode());
      map.put("err", postData.getResult().getMessage());
      map.put("timestamp", postData.getResult().getTimestamp());
      return map;
    } catch (Exception e) {
      return null;
    }
  }
}
