/*
 * Runs on the worker looper that App creates. Message 0 starts App's audio manager and Vitamio
 * setup, and every other code is ignored.
 */
package com.zendarex.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MyHandler extends Handler {

	public MyHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {

		int what = msg.what;

		switch (what) {
			case 0:
				App.getInstance().initAudioManager();
				App.getInstance().initVitamio();
				break;
		}
	}
}
