/*
 * For messages 1, 2 or 3, takes the HandlerCallBack stored under "callback" in the message data
 * and calls it with that code. Other codes are ignored.
 */
package com.zendarex.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyMainHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {

		int what = msg.what;

		switch (what) {
			case 1:
			case 2:
			case 3:
				Bundle args = msg.getData();
				if (args != null) {
					HandlerCallBack handlerCallback = (HandlerCallBack) args.get("callback");
					handlerCallback.handlerCallBack(what);
				}
				break;
		}
	}
}
