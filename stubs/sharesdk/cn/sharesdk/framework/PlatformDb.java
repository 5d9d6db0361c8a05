/*
 * Stand-in for the ShareSDK share and sign-in service: the signed-in account of a platform.
 * No account is ever authorised here, so every value is null.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getToken() {
		return null;
	}
}
