package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.DetailMoreDialog;
import com.zendarex.activity.widget.SeekView;
import com.zendarex.activity.widget.ShareDialog;
import com.zendarex.constants.ActionConstants;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.LeadingViewManager;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.ShareManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.comment.OnSubmitCommentListener;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.MLog;

/**
 * Base of the article screens (article, photo set, web page, live room). It reads the article
 * from the intent (articleid, articletype, categoryid), loads its detail through
 * NewsDetailManager and hands the answer to doGetDetailResponse: with isLoadingCacheNow() the
 * copy kept from an earlier visit first (isNet false) and then the server's answer, asked with
 * that copy's timestamp; otherwise the server's answer alone, or the kept copy when the server
 * cannot be reached. Each errorCode 0 answer is kept for the next visit. It also gives the
 * subclasses the comment editor and list, share, collect notice and the bottom bar switch.
 */
public abstract class DetailActivity extends MActivity implements OnSubmitCommentListener,
		IBindData3 {

	/** Shown once, the first time an article screen opens. */
	private static final String GUIDE_KEY = "news_detail_guide";

	protected String articleId = "";
	protected String articleType = "";
	protected String categoryId = "";
	/** The title the opener passes in the "title" extra. */
	protected String title = "";
	/** The article as a list row (id, type, audio_link, medias_times...), read from its detail. */
	protected GroupData groupData;
	protected NewsDetail detail;
	/** The article's comment count as last read from a comment answer. */
	protected String count = "";
	/** The mini player of the audio being played, over the bottom of the centre view. */
	protected SeekView seekView;
	/** The title bar's back button. */
	protected View back_layout;
	protected DetailMoreDialog moreDialog;
	/** The article font size, 1 to 5. */
	protected int mTextSize;
	/** Where the screen was opened from (intent_name), e.g. "my_comment" or "push". */
	protected String toActName;
	protected boolean isFromInstitutionDetail;
	protected boolean isOnlyWifi;
	/** True while a detail request runs. */
	protected boolean isRequesting;
	/** Hands the detail page's comment answers (raw JSON) to getDetailCommentsFinish. */
	protected NetCallBack getCommentCallback;

	private String requestingId;
	private boolean showSeekView;
	private ShareDialog shareDialog;
	private onCollectFinishListener collectFinishListener;

	/** Told when the collect button has changed the article's collect state. */
	public interface onCollectFinishListener {
		void onCollectFinish(boolean isFavorite);
	}

	/** Called at the end of onCreate, when the views are built. */
	public abstract void onShow(Bundle savedInstanceState);

	/** Called with the starting intent before the views are built. */
	public abstract void onHandleIntent(Intent intent);

	/**
	 * A detail answer (null when none came), the page's extra data (NewsDetailManager.getJSData)
	 * and whether it came from the server (true) or from the kept copy.
	 */
	public abstract void doGetDetailResponse(String json, String addData, boolean isNet);

	public abstract void doSubscribeResponse(String flag, Result result);

	/** True to show the kept copy first and then ask the server whether it is still current. */
	public abstract boolean isLoadingCacheNow();

	/** The detail page's comment answer (raw JSON) and the page's extra data. */
	public abstract void getDetailCommentsFinish(String json, String addData);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		readIntent(getIntent());
		onHandleIntent(getIntent());
		isOnlyWifi = SettingManager.getWifiDownloadImage(this);
		mTextSize = SettingManager.getFontSize(this);
		super.onCreate(savedInstanceState);
		moreDialog = new DetailMoreDialog(this, R.style.share_dialog);
		getCommentCallback = new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result, Object addData) {
				if (data instanceof String) {
					getDetailCommentsFinish((String) data,
							NewsDetailManager.getInstance().getJSData(articleId, null));
				}
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		};
		addSeekView();
		onShow(savedInstanceState);
		// A subclass hides the mini player for good by making it GONE in onShow.
		showSeekView = seekView.getVisibility() != View.GONE;
		seekView.setCanVisible(showSeekView);
		doCacheLoaderTask();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent(intent);
		onHandleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showSeekView) {
			seekView.onResume();
		}
	}

	/** MActivity sets its layout here; the title bar's back button becomes back_layout. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		back_layout = findViewById(R.id.uibase_back);
	}

	private void readIntent(Intent intent) {
		articleId = nonNull(intent.getStringExtra("articleid"));
		articleType = nonNull(intent.getStringExtra("articletype"));
		categoryId = nonNull(intent.getStringExtra("categoryid"));
		title = nonNull(intent.getStringExtra("title"));
		toActName = intent.getStringExtra(ActionConstants.INTENT_NAME);
		isFromInstitutionDetail = intent.getBooleanExtra("isFromInstitutionDetail", false);
		groupData = null;
	}

	private static String nonNull(String text) {
		return text == null ? "" : text;
	}

	private void addSeekView() {
		FrameLayout center = (FrameLayout) findViewById(R.id.uibase_center);
		seekView = (SeekView) inflater.inflate(R.layout.detail_seek_view, center, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		center.addView(seekView, lp);
		seekView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the current article's detail (see the class comment). A second call for the same
	 * article while its request runs does nothing.
	 */
	public void doCacheLoaderTask() {
		if (isRequesting && articleId.equals(requestingId)) {
			return;
		}
		isRequesting = true;
		requestingId = articleId;
		new DetailTask(articleId, articleType, categoryId, isLoadingCacheNow()).execute();
	}

	/** Fetches one article's detail; answers for an article no longer shown are dropped. */
	private class DetailTask extends AsyncTask<Void, String, String> {
		private final String id;
		private final String type;
		private final String category;
		private final boolean cacheFirst;
		private String cached;
		private String addData;

		DetailTask(String id, String type, String category, boolean cacheFirst) {
			this.id = id;
			this.type = type;
			this.category = category;
			this.cacheFirst = cacheFirst;
		}

		@Override
		protected String doInBackground(Void... params) {
			NewsDetailManager manager = NewsDetailManager.getInstance();
			addData = manager.getJSData(id, null);
			cached = manager.getNewsDetailJson(id);
			if (manager.errorCode(cached, id) != 0) {
				cached = null;
			}
			String timestamp = "0";
			if (cacheFirst && cached != null) {
				publishProgress(cached);
				timestamp = responseTimestamp(cached);
			}
			if (!CommonUtils.isNetworkConnected()) {
				return null;
			}
			String json = manager.getNewsJson(id, type, timestamp, category);
			if (manager.errorCode(json, id) == 0) {
				manager.saveNewsDetailJson(json, id);
			}
			return json;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (isCurrent()) {
				deliver(values[0], addData, false);
			}
		}

		@Override
		protected void onPostExecute(String json) {
			if (!isCurrent()) {
				return;
			}
			isRequesting = false;
			if (json == null && !cacheFirst && cached != null) {
				deliver(cached, addData, false);
			} else {
				deliver(json, addData, true);
			}
		}

		private boolean isCurrent() {
			return isActAlive && id.equals(articleId);
		}
	}

	private void deliver(String json, String addData, boolean isNet) {
		if (NewsDetailManager.getInstance().errorCode(json, articleId) == 0) {
			try {
				groupData = HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.getData(json),
						GroupData.class);
			} catch (Exception e) {
				MLog.e("groupData " + e);
			}
		}
		doGetDetailResponse(json, addData, isNet);
	}

	/** The responseTimestamp of a kept answer, "0" when it has none. */
	private static String responseTimestamp(String json) {
		try {
			Result result = HttpParseUtils.getGsonInstance().fromJson(
					HttpParseUtils.getResult(json), Result.class);
			if (result != null && CheckUtils.isNoEmptyStr(result.getResponseTimestamp())) {
				return result.getResponseTimestamp();
			}
		} catch (Exception e) {
			MLog.e("responseTimestamp " + e);
		}
		return "0";
	}

	/** Shows the first-visit guide over the article. */
	public void showGuide() {
		try {
			LeadingViewManager.getInstance().setLeadingView(this, R.drawable.newsdetail_guide,
					GUIDE_KEY);
		} catch (Exception e) {
			MLog.e("showGuide " + e);
		}
	}

	/** Leaves the screen; a screen opened from a push opens the home screen when the app was not running. */
	protected void forward() {
		if (ActionConstants.INTENT_PUSH.equals(toActName)
				&& !SystemManager.getInstance().isAppRunning()) {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	public void hideBottomView() {
		findViewById(R.id.uibase_bottom).setVisibility(View.GONE);
	}

	public void showBottomView() {
		findViewById(R.id.uibase_bottom).setVisibility(View.VISIBLE);
	}

	/** Opens the article's comment list. */
	public void jumpToCommentsActivity() {
		if (CheckUtils.isEmptyStr(articleId)) {
			return;
		}
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra(CommentsActivity.NEWS_ID, articleId);
		intent.putExtra(CommentsActivity.NEWS_TITLE, detail == null ? "" : detail.getTitle());
		intent.putExtra(CommentsActivity.NEWS_TAGID, categoryId);
		intent.putExtra(CommentsActivity.NEWS_TYPE, articleType);
		intent.putExtra(CommentsActivity.NEWS_COMMENT_COUNT, count);
		startActivity(intent);
		overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
	}

	/** Opens the share dialog for the article. */
	public void share() {
		if (detail == null || getShareDialog().isShowing()) {
			return;
		}
		getShareDialog().setNewsDetail(detail);
		getShareDialog().show();
	}

	/** Shares the article straight to one platform (a ShareManager position). */
	public void share(int position) {
		if (detail != null) {
			new ShareManager(this).doShare(position, detail);
		}
	}

	/** Opens the share dialog for a comment of the article. */
	public void shareComment(String commentId, String text, String url) {
		if (getShareDialog().isShowing()) {
			return;
		}
		getShareDialog().setCommentData(commentId, detail == null ? "" : detail.getTitle(), text,
				url);
		getShareDialog().show();
	}

	private ShareDialog getShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this, R.style.share_dialog);
		}
		return shareDialog;
	}

	public void setOnCollectFinishListener(onCollectFinishListener listener) {
		collectFinishListener = listener;
	}

	/** Called by the collect button of this screen when the collect state has changed. */
	public void notifyCollectFinish(boolean isFavorite) {
		if (collectFinishListener != null) {
			collectFinishListener.onCollectFinish(isFavorite);
		}
	}

	/** A comment or reply was posted: it counts at once in the article's local comment count. */
	@Override
	public void onSubmitCommentSuccess(Result result, String articleid, String commentid,
			String repcommentid, String content, String replyuserid, String replyuserName,
			String categoryid, String articleType, String floor) {
		DataCountsUtils.getInstance().addCount(articleid, count, DataCount.TYPE_COMMENT, 1);
		toast(R.string.newsdetail_comment_sent);
	}

	/** The answer of a NetTask3 this screen started: a subscription change goes to doSubscribeResponse. */
	@Override
	public void bindData(int tag, Object object) {
		if (tag == 9) {
			doSubscribeResponse(object == null ? ActionConstants.USER_CENTER_RESULT_FAILED
					: ActionConstants.USER_CENTER_RESULT_SUCCEED,
					object instanceof Result ? (Result) object : null);
		}
	}
}
