/*
 * Lists the comments on a question and lets the user add one. onCreate reads the question id
 * through readAskId, builds the list with an empty adapter and calls loadComments. The answer
 * replaces the adapter's list and toggles the empty text. Writing goes through the comment editor,
 * and any activity result loads the comments again. readAskId and loadComments are the hooks a
 * subclass overrides.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskCommentsAdapter;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.utils.CheckUtils;

import java.util.ArrayList;

/**
 * The discussion of a question (extras ask_id and title): its newest comments with their
 * replies, and a bar to write one. The comments are those of the article "{id}_ask_{id}", the
 * id the detail page comments on.
 */
public class AskDiscussActivity extends MActivity implements View.OnClickListener {

	private static final int PAGE_SIZE = 20;

	protected String askId;
	protected TextView titleView;
	protected TextView likeView;
	private TextView emptyView;
	private AskCommentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first, since loadComments and getCommentArticleId depend on it and a subclass may
		// take it from another extra.
		askId = readAskId();
		setTitle(R.string.ask_discuss);
		hideNextBtn();
		titleView = (TextView) findViewById(R.id.discuss_title);
		likeView = (TextView) findViewById(R.id.discuss_like);
		emptyView = (TextView) findViewById(R.id.discuss_empty);
		ListView listView = (ListView) findViewById(R.id.discuss_list);
		adapter = new AskCommentsAdapter(this);
		// Gives the adapter an empty list before the first answer arrives.
		adapter.setComments(new ArrayList<CommentBlock>());
		listView.setAdapter(adapter);
		titleView.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.discuss_write).setOnClickListener(this);
		loadComments();
	}

	/** The id of the question discussed. */
	protected String readAskId() {
		return getIntent().getStringExtra("ask_id");
	}

	protected String getCommentArticleId() {
		// For askId "42" this gives "42_ask_42"; the editor writes to the same id the list reads.
		return askId + "_ask_" + askId;
	}

	/** Loads the newest comments. */
	protected void loadComments() {
		// Without an id no request is made and the list stays empty.
		if (CheckUtils.isEmptyStr(askId)) {
			return;
		}
		CommentDataUtils.getInstance(this).getCommentData(1, getCommentArticleId(), "",
				PAGE_SIZE, false, false, new NetCallBack() {
					@Override
					public void onSuccess(int tag, Object data, Result result, Object addData) {
						// Answers may arrive after the screen has begun to close; its views are
						// then left alone.
						if (isFinishing()) {
							return;
						}
						// Data of another type, or data without comments, shows as an empty list,
						// which makes the empty text visible.
						ArrayList<CommentBlock> comments = data instanceof CommentData
								? ((CommentData) data).getComments() : null;
						showComments(comments == null ? new ArrayList<CommentBlock>() : comments);
					}

					@Override
					public void onFailure(int tag, Throwable error, Result result) {
						if (!isFinishing()) {
							toast(R.string.no_data_notify_text);
						}
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						if (!isFinishing()) {
							toast(R.string.error_web_notify_text);
						}
					}
				});
	}

	private void showComments(ArrayList<CommentBlock> comments) {
		adapter.setComments(comments);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.discuss_write && CheckUtils.isNoEmptyStr(askId)) {
			// Opens the editor on the question's article id, the same one loadComments reads.
			startActivityToEditComment(getCommentArticleId(), "", "", "", "", "", "ask", "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A comment may have been written.
		loadComments();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_ask_discuss, null);
	}

	@Override
	protected View getBottomView() {
		return inflater.inflate(R.layout.layout_ask_discuss_bottom, null);
	}

	@Override
	protected void next() {
	}
}
