/*
 * Stand-in for the ShareSDK share and sign-in service: one social platform. None can be
 * reached here: no account is ever authorised, and each action reports back through the
 * listener's onError, on the main thread, as an unavailable service would.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	/** Action codes handed to the listener. */
	public static final int ACTION_USER_INFO = 1;
	public static final int ACTION_SHARE = 2;

	/** What is shared; the share sheet hands it to ShareContentCustomizeCallback. */
	public static class ShareParams {
	}

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	/** Nothing is read from the context: no platform is set up here. */
	public Platform(Context context) {
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * true turns single sign-on through the platform's own app off; there is none here, so
	 * nothing changes.
	 */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * Asks for the signed-in user's details; fails, as no sign-in can be made.
	 */
	public void showUser(String account) {
		reportError(listener, ACTION_USER_INFO);
	}

	/** Never: no account is authorised. */
	public boolean isValid() {
		return false;
	}

	/** There is no account to remove. */
	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Tells the listener, on the main thread, that the action failed.
	 */
	void reportError(final PlatformActionListener target, final int action) {
		if (target == null) {
			return;
		}
		final Throwable error = new IllegalStateException(getName()
				+ " is not available in this build");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, action, error);
			}
		});
	}
}
