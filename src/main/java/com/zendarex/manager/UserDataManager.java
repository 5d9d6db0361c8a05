package com.zendarex.manager;

import com.zendarex.http.HttpRequestUtils;
import com.zendarex.utils.MLog;

/**
 * Brings the user's own data on this device in step with the user centre, as after a login: each
 * flag chosen runs the matching sync of HttpRequestUtils, which sends the offline changes and
 * stores the server's list in its manager. The requests run one after another on a worker thread.
 */
public class UserDataManager {

	/**
	 * @param collect favourites (favor/sync)
	 * @param comment the user's comments (comment/list)
	 * @param subscribe institution subscriptions (sub/sync)
	 * @param askAttention the questions the user follows (ask/concern/list)
	 * @param love the user's help records (help)
	 */
	public static void SynCollectAndCommentAndSubscribe(final boolean collect, final boolean comment,
			final boolean subscribe, final boolean askAttention, final boolean love) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequestUtils request = new HttpRequestUtils();
				try {
					if (collect) {
						request.synCollections(null);
					}
					if (comment) {
						request.getMyCommentData(0);
					}
					if (subscribe) {
						request.synSubscription(null, "");
					}
					if (askAttention) {
						request.synMyAskAttention();
					}
					if (love) {
						request.getMyLoveQuantity(1);
					}
				} catch (Exception e) {
					MLog.printStackTrace(e);
				}
			}
		}, "UserDataSync").start();
	}
}
