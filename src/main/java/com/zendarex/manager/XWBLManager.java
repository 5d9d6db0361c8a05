package com.zendarex.manager;

import com.zendarex.manager.parser.json.XWBLResultJsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a news tip (爆料, views/reported).
 */
public class XWBLManager extends BaseManager {

	private static XWBLManager manager;

	public synchronized static XWBLManager getInstance() {
		if (manager == null) {
			manager = new XWBLManager();
		}
		return manager;
	}

	/**
	 * Posts the tip. The answer {"result":{"code","message","timestamp"}} becomes a map with
	 * "code" ("0" = received), "err" and "timestamp"; null when it is no such answer.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> submitXWBLMsg(String url, HashMap<String, String> params,
			String method) throws Exception {
		return (Map<String, String>) getWebObj(url, params, method, new XWBLResultJsonParser());
	}
}
