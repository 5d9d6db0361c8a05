/*
 * Stand-in for the ShareSDK share and sign-in service: the YixinMoments platform, which cannot be
 * reached here (see Platform).
 */
package cn.sharesdk.yixin.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class YixinMoments extends Platform {

	public static final String NAME = "YixinMoments";

	public YixinMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
