package com.zendarex.controller;

import android.content.Context;

import java.util.Map;

/**
 * One unit of work (read or save a cache file, fetch from the server). execute runs it on the
 * calling thread: BaseFileAction and BaseWebAction put their checks in executePrivate, and the
 * concrete action does its work in onExecute. ActionController runs actions off the main thread.
 */
public abstract class BaseAction {

	public void execute(Context context, Map<String, Object> parameterMap,
			IResultListener listener) {
		executePrivate(context, parameterMap, listener);
	}

	public abstract void executePrivate(Context context,
			Map<String, Object> parameterMap, IResultListener listener);

	public abstract void onExecute(Context context,
			Map<String, Object> parameterMap, IResultListener listener);
}
