package com.zendarex.http;

import com.zendarex.entry.Result;

/**
 * Answers of a NetTaskBase, on the main thread. onSuccess gets the answer's data, its Result and
 * a second object (the Org of a news list); onFailure gets the error, if one was thrown, and the
 * answer's Result, if there was one.
 */
public interface NetCallBack {

	void onSuccess(int tag, Object data, Result result, Object addData);

	void onFailure(int tag, Throwable error, Result result);

	void onNetworkUnavailable(int tag);
}
