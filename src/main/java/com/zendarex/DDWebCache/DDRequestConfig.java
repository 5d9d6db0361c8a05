package com.zendarex.DDWebCache;

import java.util.HashMap;

/**
 * One request of DDWebCache: the url, its params, the method ("GET" unless set to "POST") and
 * whether the answer is kept in the file cache.
 */
public class DDRequestConfig {

	private String url;
	private HashMap<String, String> params;
	private boolean needCache;
	private String httpType = "GET";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public boolean isNeedCache() {
		return needCache;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public String getHttpType() {
		return httpType;
	}

	public void setHttpType(String httpType) {
		this.httpType = httpType;
	}
}
