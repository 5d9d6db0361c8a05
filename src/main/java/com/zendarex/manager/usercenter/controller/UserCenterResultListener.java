package com.zendarex.manager.usercenter.controller;

import com.zendarex.manager.usercenter.entry.UserCenterResult;

/**
 * Receives the answers of the user-centre requests, on the main thread. requestType names the
 * request (11 login, 15 verify code, 24 region list, ...); errorType of a failure is 2000 for no
 * network and 4000 for no usable answer.
 */
public interface UserCenterResultListener {

	/** A request is going out; loadMsg is the text for the progress view ("" for none). */
	void onRequestStart(String loadMsg);

	void onRequestFinish(int requestType, UserCenterResult result);

	void onRequestFail(int requestType, int errorType);
}
