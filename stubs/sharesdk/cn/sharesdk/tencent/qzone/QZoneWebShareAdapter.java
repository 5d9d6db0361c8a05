/*
 * Stand-in for the ShareSDK share and sign-in service: the hook an app subclasses to dress the
 * QZone web share page. The page is never opened here, since no share is sent; a host that
 * opens it gives the adapter its activity and then calls onCreate.
 */
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class QZoneWebShareAdapter {

	private Activity activity;
	private TitleLayout titleLayout;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Builds the page: its title bar.
	 */
	public void onCreate() {
		titleLayout = new TitleLayout(activity);
		activity.setContentView(titleLayout);
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}
