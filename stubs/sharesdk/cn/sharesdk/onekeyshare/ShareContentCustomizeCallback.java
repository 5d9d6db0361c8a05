/*
 * Stand-in for the ShareSDK share and sign-in service: lets the caller change what is shared
 * to one platform just before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
