/*
 * A feedback form built on BaseActivity, with its views held by FeedBackAct. A length filter and a
 * text watcher keep the message within MAX_LENGTH and show how many characters are left. On
 * submit, the trimmed message and contact are stored in FeedBackAct, an empty message is refused,
 * and the sending flag stops a second post until one of the three callbacks clears it. The post
 * runs on a BaseManager.WebTask; success closes the screen, and failure keeps the text so it can
 * be sent again.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.activity.act.FeedBackAct;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpBot;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.BaseManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;

import java.util.HashMap;

/**
 * The feedback form of the My tab: a message of at most MAX_LENGTH characters (the counter shows
 * what is left) and an optional contact, sent to the app's server.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both for the input filter and for the counter, so the two always agree.
	 */
	public static final int MAX_LENGTH = 500;
	private static final String FEEDBACK_URL = "http://api.example/v2/views/feedback";

	private FeedBackAct act;
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		act = new FeedBackAct(this);
		act.getmFeedContent().setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
		// The watcher fires only on changes, so the full count is shown before any typing.
		act.getRemainCount().setText(String.valueOf(MAX_LENGTH));
		act.getmFeedContent().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts every character, spaces included, even though submit trims them later.
				// With 480 characters typed the counter shows 20.
				act.getRemainCount().setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		act.getmBackView().setOnClickListener(this);
		act.getSubmitView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == act.getmBackView()) {
			back();
		} else if (v == act.getSubmitView()) {
			submit();
		}
	}

	private void submit() {
		// The trimmed text is stored before any check, so a message of only spaces counts as
		// empty.
		act.setFeed(act.getmFeedContent().getText().toString().trim());
		act.setContact(act.getmContactView().getText().toString().trim());
		if (TextUtils.isEmpty(act.getFeed())) {
			toast(R.string.feedback_empty);
			return;
		}
		// Checked after the empty check, so an empty message still gets its toast while a post is
		// running.
		if (sending) {
			return;
		}
		// Cleared in each of the three callbacks; it is the only guard against a double post.
		sending = true;
		// Final so that request() in the anonymous task can read it. The contact may be an empty
		// string.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", act.getFeed());
		params.put("contact", act.getContact());
		params.put("userId", UserCenterManager.getUserId(this));
		params.put("udid", DeviceParameter.getUUID());
		params.put("version", CommonUtils.getCurrentVersionName());
		new BaseManager.WebTask(0, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				sending = false;
				toast(R.string.feedback_submit_success);
				// Only a successful post closes the screen.
				finish();
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				sending = false;
				toast(R.string.submit_fail);
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				sending = false;
				toast(R.string.error_web_notify_text);
			}
		}, true) {
			@Override
			protected BaseResult request() throws Exception {
				HttpBot http = new HttpBot();
				try {
					// The HttpBot is closed in finally whether the post or the parse throws.
					return HttpParseUtils.parseBaseResult(http.post(FEEDBACK_URL, params),
							Object.class);
				} finally {
					http.close();
				}
			}
		}.start();
	}
}
