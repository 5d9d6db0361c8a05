/*
 * Stand-in for the ShareSDK share and sign-in service: the TencentWeibo platform, which cannot be
 * reached here (see Platform).
 */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
