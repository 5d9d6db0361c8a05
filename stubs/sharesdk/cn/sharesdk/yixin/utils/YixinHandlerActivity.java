/*
 * Stand-in for the ShareSDK share and sign-in service: the screen the Yixin app opens to hand
 * a message back. There is no Yixin app here to send one, so it closes at once.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
