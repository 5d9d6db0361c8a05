/*
 * Reuses the question discussion for a topic: the id comes from articleid, and the first
 * loadComments also fetches the topic once. When the topic arrives it replaces the title and shows
 * the like count and button. A like is sent through AskManager, counted locally and shown as one
 * more.
 */
package com.zendarex.activity.ui;

import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.entry.AskDetailData;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.BaseManager;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;

/**
 * An ask topic (articletype "asktopic", id in "articleid"): its title and likes from ask/detail,
 * a like button, and the discussion of the topic.
 */
public class AskTopicActivity extends AskDiscussActivity {

	private AskDetailData topic;

	@Override
	protected String readAskId() {
		// The parent's onCreate reads this, so the comment id becomes
		// "{articleid}_ask_{articleid}" too.
		return getIntent().getStringExtra("articleid");
	}

	@Override
	protected void loadComments() {
		super.loadComments();
		// The topic is fetched until one arrives; later reloads, such as after writing a comment,
		// fetch only the comments.
		if (topic == null && CheckUtils.isNoEmptyStr(askId)) {
			loadTopic();
		}
	}

	private void loadTopic() {
		new BaseManager.WebTask(0, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				if (!isFinishing() && data instanceof AskDetailData) {
					topic = (AskDetailData) data;
					titleView.setText(topic.getTitle());
					showLike();
				}
			}

			// On failure nothing is shown, and the next loadComments tries again.
			@Override
			public void onFailure(int tag, Throwable error, Result result) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		}, true) {
			@Override
			protected BaseResult request() {
				return new HttpRequestUtils().getAskDetail(askId);
			}
		}.start();
	}

	private void showLike() {
		likeView.setVisibility(View.VISIBLE);
		likeView.setText(CommonUtils.getNumberFormat(topic.getLike_num()));
		boolean liked = AskManager.getInstance().isAskSubjectSupport(askId);
		likeView.setBackgroundResource(liked ? R.drawable.bg_ask_list_header_supported
				: R.drawable.bg_ask_list_header_support);
		// A topic AskManager records as liked shows the supported background and can't be tapped.
		likeView.setEnabled(!liked);
		likeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Disabled while the request runs so a second tap can't send another; only
				// failures enable it again.
				v.setEnabled(false);
				AskManager.getInstance().supportAskTopic(askId, AskTopicActivity.this,
						new NetCallBack() {
							@Override
							public void onSuccess(int tag, Object data, Result result,
									Object addData) {
								DataCountsUtils.getInstance().addCount(askId,
										topic.getLike_num(), DataCount.TYPE_LIKE, 1);
								int likes = 0;
								try {
									// The count shown is the loaded one plus one: "15" shows 16,
									// and a missing or non-numeric count shows 1.
									likes = Integer.parseInt(topic.getLike_num());
								} catch (NumberFormatException e) {
									// no count yet
								}
								likeView.setText(CommonUtils.getNumberFormat(String
										.valueOf(likes + 1)));
								likeView.setBackgroundResource(R.drawable.bg_ask_list_header_supported);
							}

							@Override
							public void onFailure(int tag, Throwable error, Result result) {
								v.setEnabled(true);
							}

							@Override
							public void onNetworkUnavailable(int tag) {
								v.setEnabled(true);
							}
						});
			}
		});
	}
}
