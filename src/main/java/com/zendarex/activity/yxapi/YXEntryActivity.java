/*
 * Entry activity for Yixin callbacks through ShareSDK; every incoming message is ignored.
 */
package com.zendarex.activity.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
		// do nothing
	}
}
