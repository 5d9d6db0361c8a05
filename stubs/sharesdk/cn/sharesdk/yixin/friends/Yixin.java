/*
 * Stand-in for the ShareSDK share and sign-in service: the Yixin platform, which cannot be
 * reached here (see Platform).
 */
package cn.sharesdk.yixin.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Yixin extends Platform {

	public static final String NAME = "Yixin";

	public Yixin(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
