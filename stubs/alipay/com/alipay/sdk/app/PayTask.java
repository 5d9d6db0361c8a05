/*
 * Stand-in for the Alipay payment SDK: billing cannot be done here, so every payment answers
 * unpaid. Nothing is charged and the order string is not sent anywhere.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Always the unpaid answer: resultStatus "unpaid", with the reason in memo.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={unpaid};memo={payment service not available: nothing was paid};result={}";
	}
}
