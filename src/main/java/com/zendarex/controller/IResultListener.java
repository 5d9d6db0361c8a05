package com.zendarex.controller;

import java.util.Map;

/**
 * Answers of an action (BaseAction): onStart when the work begins, then onFinish with the
 * parameter map enriched by the action, or onFail with a status code, and for list actions
 * isHasMoreData with the paging state.
 */
public interface IResultListener {

	void onStart();

	void onFinish(Map<String, Object> result);

	void onFail(int statusCode);

	void isHasMoreData(boolean hasMoreData);
}
