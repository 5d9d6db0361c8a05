/*
 * Callback that MyMainHandler invokes with the message code, 1 to 3.
 */
package com.zendarex.base;

public interface HandlerCallBack{
	public void handlerCallBack(int status);
}
