/*
 * Stand-in for the ShareSDK share and sign-in service: hands out the platform objects. No
 * platform can be reached here, so each action reports back through the caller's listener
 * as failed (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

public class ShareSDK {

	/** Nothing to set up: there is no service to register with. */
	public static void initSDK(Context context) {
	}

	/** Nothing to shut down. */
	public static void stopSDK(Context context) {
	}

	/** No sign-in page is ever opened, so there are no cookies to remove. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/**
	 * The platform of that NAME, or null for a name no platform has.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (Yixin.NAME.equals(name)) {
			return new Yixin(context);
		} else if (YixinMoments.NAME.equals(name)) {
			return new YixinMoments(context);
		}
		return null;
	}
}
