package com.zendarex.DDWebCache;

import com.zendarex.entry.Result;

/**
 * The answers of one DDWebCache request, all on the main thread: onStart when it begins,
 * onLoading with the cached answer while the web is asked, and onFinish once with the web answer
 * (Source.WEB), or with the cached one (Source.CACHE) when the web gave none.
 */
public abstract class DDWebCacheCallback<T> {

	/** Where an answer came from. */
	public enum Source {
		CACHE, WEB
	}

	public abstract void onStart(T data, Source source);

	public abstract void onLoading(T data, Source source);

	/**
	 * json is the whole answer text (null when there is none), data its "data" read as the
	 * result class's data type, result its "result".
	 */
	public abstract void onFinish(String json, T data, Result result, Source source);
}
