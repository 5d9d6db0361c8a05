package com.zendarex.http;

/**
 * Receives the answer of a NetTask3 on the main thread: the task's tag and its result, or null
 * when the request failed.
 */
public interface IBindData3 {

	void bindData(int tag, Object object);
}
