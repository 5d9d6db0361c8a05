/*
 * Stand-in for the ShareSDK share and sign-in service: the one-step share. It keeps what it is
 * given, but no platform can be reached here, so show() sends nothing and reports the share
 * as failed through the callback's onError, on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setMusicUrl(String musicUrl) {
		params.put("musicUrl", musicUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** The platform's NAME; without one the share has no target. */
	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	/** false: the share would be shown for editing before it is sent. */
	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Reports the share as failed: nothing is sent, so customizeCallback is not asked either.
	 */
	public void show(Context context) {
		final PlatformActionListener target = callback;
		if (target == null) {
			return;
		}
		final Platform platform = ShareSDK.getPlatform(context, (String) params.get("platform"));
		final Throwable error = new IllegalStateException("Sharing to "
				+ (platform != null ? platform.getName() : "no platform")
				+ " is not available in this build");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(platform, Platform.ACTION_SHARE, error);
			}
		});
	}
}
