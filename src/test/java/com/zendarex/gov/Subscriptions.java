package com.zendarex.gov;

import com.zendarex.entry.Subscription;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.manager.SubscribeManager;

/** Sets up and reads the guest's subscriptions through the app's own sync call. */
final class Subscriptions {

	private Subscriptions() {
	}

	/** Unsubscribes the institution, on the server and in SubscribeManager. */
	static void drop(String id) {
		Subscription sub = new Subscription(id, "", "", "", "");
		sub.setIs_del("1");
		new HttpRequestUtils().addOrDelSubscription(sub);
	}

	static void dropAll() {
		new HttpRequestUtils().synSubscription(null, "");
		for (Subscription sub : SubscribeManager.getInstance().getShowSubscibeList()) {
			drop(sub.getOrg_id());
		}
	}

	static void add(String id) {
		Subscription sub = new Subscription(id, "", "", "", "");
		sub.setIs_del("0");
		new HttpRequestUtils().addOrDelSubscription(sub);
	}

	/** Whether the server holds the subscription (the sync also refreshes SubscribeManager). */
	static boolean onServer(String id) {
		new HttpRequestUtils().synSubscription(null, "");
		return SubscribeManager.getInstance().query(id);
	}
}
