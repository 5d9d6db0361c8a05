/*
 * Stand-in for the xUtils HTTP library: the result of a request, called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the answer's body when the server sent one, otherwise the error's message. */
	public abstract void onFailure(HttpException error, String msg);
}
