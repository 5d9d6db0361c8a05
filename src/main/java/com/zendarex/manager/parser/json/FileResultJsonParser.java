/*
 * Reads a JSON object and maps its "result" field to FileResult with Gson; any failure yields
 * null.
 */
package com.zendarex.manager.parser.json;

import com.google.gson.Gson;
import com.zendarex.entry.FileResult;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 将 result 字段解析为 FileResult
 */
public class FileResultJsonParser extends BaseJsonParser{
   @Override
  public Object getObject(String response) {
    return getParse(response);
  }

  public FileResult getParse(String response) {
    try {
      JSONTokener tokener = new JSONTokener(response);
      JSONObject jsonObject = (JSONObject) (tokener.nextValue());
      // optString returns a nested object as its JSON text, which Gson then parses. A missing
      // field gives "", which Gson turns into null.
      String result = jsonObject.optString("result", "");
      Gson gson = new Gson();
      return gson.fromJson(result, FileResult.class);
    } catch (Exception e) {
      return null;
    }
  }
}
