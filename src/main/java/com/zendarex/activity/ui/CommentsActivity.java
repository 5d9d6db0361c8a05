/*
 * Shows an article's comments in a local HTML page inside a WebView and connects that page to
 * native code in both directions. getIntentData and init use views assigned in getCenterView, so
 * those views must already exist when onCreate reaches them after super.onCreate. When the page
 * finishes loading, the JS side is initialised and the first page of comments is requested.
 * Pull-down refetches with an empty last id. Pull-up asks the page for its last comment id, which
 * comes back through the bridge's loadMore and starts an append fetch. The bridge also routes
 * reply taps to the editor, records praises in a local file, and passes share requests to a
 * Handler that shows the share dialog.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.ShareDialog;
import com.zendarex.activity.widget.pulltorefreshwebview.PullToRefreshLayout;
import com.zendarex.activity.widget.pulltorefreshwebview.PullableWebView;
import com.zendarex.base.App;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.JSManager;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.comment.OnSubmitCommentListener;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:评论列表页面
 */
public class CommentsActivity extends MActivity implements View.OnClickListener, OnSubmitCommentListener {
	
	/**
	 * Hosts comment.html and is the target of every JSManager render and tip call; its pull-up
	 * switch follows the server's has-more flag.
	 */
	private PullableWebView webView;
	
	/**
	 * Wraps the WebView; refresh and load-more indicators are closed through refreshFinish and
	 * loadmoreFinish.
	 */
	private PullToRefreshLayout layout;// 总体的layout
	
	/**
	 * Created in getCenterView and shown only from the Handler, so share taps from the page reach
	 * it on the UI thread.
	 */
	private ShareDialog shareDialog;
	
	public static final String NEWS_ID = "news_id";
	/**
	 * Filled from intent extras in getIntentData; articleId and tagid are reused by every comment
	 * fetch and editor launch.
	 */
	String articleId = "";
	String articleType = "";
	String title = "";
	String time = "";
	String tagid = "";
	String commentCount = "";
	
	/**
	 * Name under which ForJsMethods is exposed to the page's JavaScript.
	 */
	private static final String jsObj = "jsObj";
	
	private TextView tvTitle;
	private RelativeLayout layout_footer;
	private ImageView btnBack;
	private RelativeLayout editLayout;
	
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_TIME = "news_time";
	public static final String NEWS_TAGID = "tagid";
	public static final String NEWS_TYPE = "news_type";
	public static final String NEWS_COMMENT_COUNT = "comment_count";
	public final static int COMMENT_EDIT_REQUEST_CODE = 10001;
	public final static int COMMENT_EDIT_RESPONSE_CODE = 1001;
	
	public static final int HIDE_LOADING_VIEW = 2;
	/**
	 * Message codes for handler; handleMessage has a case only for DO_JS_COMMENT_SHARE, so other
	 * codes pass through the switch with no effect.
	 */
	public static final int DO_JS_COMMENT_SHARE = 1;
	/**
	 * Created in onCreate on the main thread; JavascriptInterface methods run on a WebView
	 * background thread, so they post here instead of touching views directly.
	 */
	private Handler handler;
	private GestureDetector gestureDetector;
	/**
	 * 当前显示的Tab
	 */
	private int mCurrentTab = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleView();
		hideNextBtn();
		getIntentData();
		init();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DO_JS_COMMENT_SHARE:
					// obj is the map built in shareComment, holding the keys "text" and
					// "shareUrl".
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					// Ignores a second share tap while the dialog is already open.
					if (!shareDialog.isShowing()) {
						shareDialog.setCommentData("", title, map.get("text"), map.get("shareUrl"));
						shareDialog.show();
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Shown when a refresh returns an empty list and hidden again on the next non-empty refresh.
	 */
	private TextView tvEmptyTxt;
	
	/**
	 * 刷新数据
	 * 
	 * @param tag
	 * @param articleList
	 * @param praises
	 */
	private void showRefreshData(int tag, String articleList, String praises) {
		// Tag 1 renders the newest comments and tag 2 the hot ones; an empty list only shows the
		// empty text.
		if (!TextUtils.isEmpty(articleList)) {
			tvEmptyTxt.setVisibility(View.GONE);
			layout.refreshFinish(PullToRefreshLayout.SUCCEED);
			// Extra article data from NewsDetailManager is passed along with every render call.
			String addData = NewsDetailManager.getInstance().getJSData(articleId, null);
			switch (tag) {
			case 1:
				JSManager.renderNewComment(webView, articleList, addData);
				
				break;
			case 2:
				JSManager.renderHotComment(webView, articleList, addData);
				
				break;
			}
		} else {
			tvEmptyTxt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载更多
	 * 
	 * @param tag
	 * @param articleList
	 * @param praises
	 */
	private void showLoadMoreData(int tag, String articleList, String praises) {
		// Only tag 1 is appended; for other tags, or an empty list, it still scrolls and closes
		// the load-more indicator as succeeded.
		if (!TextUtils.isEmpty(articleList)) {
			switch (tag) {
			case 1:
				String addData = NewsDetailManager.getInstance().getJSData(articleId, null);
				JSManager.renderNewCommentAppend(webView, articleList, addData);
				break;
			}
		}
		webView.scrollToPx();
		layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	}
	
	@Override
	protected void next() {
	}
	
	@Override
	protected View getCenterView() {
		// Caches the views that later methods use. initWebView runs here, so the page starts
		// loading while the view is being built.
		View centerView = inflater.inflate(R.layout.comment_list_act, null);
		layout_footer = (RelativeLayout) inflater.inflate(R.layout.layout_mycomment_footer, null);
		tvTitle = (TextView) centerView.findViewById(R.id.comment_list_act_title);
		webView = (PullableWebView) centerView.findViewById(R.id.comment_list_act_webview);
		layout = (PullToRefreshLayout) centerView.findViewById(R.id.comment_list_act_pull_layout);
		tvEmptyTxt = (TextView) centerView.findViewById(R.id.comment_list_act_empty);
		shareDialog = new ShareDialog(this, R.style.share_dialog);
		initWebView();
		return centerView;
	}
	
	@Override
	protected View getBottomView() {
		View bottomView = inflater.inflate(R.layout.comment_list_bottom, null);
		btnBack = (ImageView) bottomView.findViewById(R.id.comment_list_bottom_back);
		btnBack.setOnClickListener(this);
		editLayout = (RelativeLayout) bottomView.findViewById(R.id.comment_list_comment_edit_layout);
		editLayout.setOnClickListener(this);
		return bottomView;
	}
	
	private void getIntentData() {
		articleId = getIntent().getStringExtra(NEWS_ID);
		title = getIntent().getStringExtra(NEWS_TITLE);
		time = getIntent().getStringExtra(NEWS_TIME);
		tagid = getIntent().getStringExtra(NEWS_TAGID);
		articleType = getIntent().getStringExtra(NEWS_TYPE);
		commentCount = getIntent().getStringExtra(NEWS_COMMENT_COUNT);
		// An empty or missing count becomes "0".
		if (CheckUtils.isEmptyStr(commentCount)) {
			commentCount = 0 + "";
		}
		if (CheckUtils.isNoEmptyStr(title)) {
			
			// Example: "Part one<br>Part two" is shown as two lines in the title.
			title = title.replaceAll("<br>", "\n");
			tvTitle.setText(title);
		}
	}
	
	private void init() {
		
		// Refresh requests page one with an empty last id. Load more asks the page for its last
		// comment id, which arrives through ForJsMethods.loadMore.
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				doGetCommentsListRequest(articleId, 1, "", tagid);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				JSManager.getNewCommentId(webView);
			}
		});
	}
	
	private void initWebView() {
		webView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent));
		
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setEnablePullDown(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		String ua = webSettings.getUserAgentString();
		// Night mode is added to the user agent so the page can detect it, in addition to the
		// isNightMode bridge method.
		if (StyleManager.getInstance().isNightMode()) {
			webSettings.setUserAgentString(ua + ";isNightMode");
		}
		// When offline, the WebView prefers cached resources over the network.
		if (CommonUtils.isNetworkConnected()) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Registered before loadUrl so the page's scripts can call jsObj from the start.
		webView.addJavascriptInterface(new ForJsMethods(), jsObj);
		
		if (StyleManager.getInstance().isNightMode()) {
			webView.loadUrl("file:///android_asset/new_detail/comment.html"); // night
		} else {
			webView.loadUrl("file:///android_asset/new_detail/comment.html"); // day
			
		}
		// Rendering needs the page's scripts, so JS init and the first fetch wait until the page
		// has finished loading.
		webView.setWebViewClient(new SchemeWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MLog.i("onPageFinish url=" + url);
				String addData = NewsDetailManager.getInstance().getJSData(articleId, null);
				JSManager.init(view, "", addData, false);
				doGetCommentsListRequest(articleId, 1, "", tagid);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_list_bottom_back:
			back();
			break;
		case R.id.comment_list_comment_edit_layout:
			// Disabled to prevent a double tap from opening two editors; it is enabled again in
			// onActivityResult.
			editLayout.setEnabled(false);
			startActivityToEditComment(articleId, "", "", "", "", tagid, articleType, "");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled for every request and result code, including a cancelled edit.
		editLayout.setEnabled(true);
	}
	
	/**
	 * Fetches 20 comments of the list kind given by tag. An empty lastId marks a refresh and a
	 * non-empty one marks a load-more, and the callbacks use this to choose between
	 * showRefreshData and showLoadMoreData.
	 */
	private void doGetCommentsListRequest(final String newsId, final int tag, final String lastId, String tagid) {
		CommentDataUtils.getInstance(this).getCommentData(tag, newsId, lastId, 20,
		true, false,
		new NetCallBack() {
			
			@Override
			public void onNetworkUnavailable(int tag) {
				// Only a load-more fetch closes its indicator as failed; a failed refresh leaves
				// the layout as it is.
				if (!TextUtils.isEmpty(lastId)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					});
				}
			}
			
			@Override
			public void onSuccess(int tag, Object object, Result r, Object object2) {
				if (object != null) {
					String jsonStr = (String) object;
					String maxid = lastId;
					// Holds the stored praise record under "praise"; its string is passed as the
					// praises argument.
					JSONObject obj = new JSONObject();
					try {
						// Per-article file of praised comment ids, separated by commas and
						// appended by ForJsMethods.praise.
						String filePathNew = FileUtils.getFileUrl("praise_record", newsId);
						String praise = (String) FileUtils.unserializeObject(filePathNew);
						
						if (TextUtils.isEmpty(praise)) {
							obj.put("praise", "");
						} else {
							obj.put("praise", praise);
						}
						MLog.i("onSuccess isHasMoreData()=" + r.isHasMoreData());
						// With more data, pull-up is enabled and tip 0 is shown. Otherwise pull-up
						// is disabled, and tip 1 is shown unless the error code is 1.
						if (r.isHasMoreData()) {
							webView.setEnablePullUp(true);
							JSManager.commentTip(webView, 0);
						} else {
							webView.setEnablePullUp(false);
							if (r.getErrorCode() != 1) {
								JSManager.commentTip(webView, 1);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The same lastId that was sent decides between replacing the list and
					// appending to it.
					if (TextUtils.isEmpty(maxid)) {
						showRefreshData(tag, jsonStr, obj.toString());
					} else {
						showLoadMoreData(tag, jsonStr, obj.toString());
					}
				}
			}
			
			@Override
			public void onFailure(int tag, Throwable t, Result r) {
				if (!TextUtils.isEmpty(lastId)) {
					layout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
	}
	
	/**
	 * 评论 评论的是主楼 返回的信息（mainCommentId:|main: +replyuserid:+
	 * replyuserName:）
	 * 
	 * @param info1
	 */
	public void commentMain(String info1) {
		// info1 holds three '|' fields: comment id, user id, user name (which may be empty).
		String[] array_info = info1.split("\\|", -1);
		// Example: "12|34|" gives three elements with an empty name and continues, while "12|34"
		// gives two and the tap is ignored.
		if (array_info.length < 3)
			return;
		String mainCommentId = array_info[0];
		String mainUserId = array_info[1];
		String mainUsername = array_info[2];
		MLog.i("commentMain info1=" + info1);
		MLog.i("commentMain mainCommentId=" + mainCommentId);
		MLog.i("commentMain mainUserId=" + mainUserId);
		MLog.i("commentMain mainUsername=" + mainUsername);
		// For a top-level comment, its id is passed as both the main id and the replied-to id,
		// with an empty floor.
		startActivityToEditComment(articleId, mainCommentId, mainCommentId, mainUserId, mainUsername, tagid,
				articleType, "");
	}
	
	/**
	 * 回复评论 返回(repleyCommentId:|replayuserid: + replyuserName:+floorcount:)
	 * 返回的参数(mainCommentId| 空)
	 * 
	 * @param info1
	 * @param info2
	 */
	@SuppressWarnings("static-access")
	public void repley(String info1, String info2) {
		
		MLog.i("repley info1=" + info1);
		MLog.i("repley info2=" + info2);
		// info1 is split without -1, so trailing empty fields are dropped. It is read as reply
		// comment id, user id, user name and floor, and info2 starts with the main comment id.
		String array_info1[] = info1.split("\\|");
		String array_info2[] = info2.split("\\|", -1);
		String repleyCommentId = array_info1[0];
		String replayUserId = array_info1[1];
		String replayUsername = array_info1[2];
		String floor = array_info1[3];
		String mainCommentId = array_info2[0];
		String s = array_info2[1];
		startActivityToEditComment(articleId, mainCommentId, repleyCommentId, replayUserId, replayUsername, tagid,
				articleType, floor);
	}
	
	/**
	 * Exposed to the page as jsObj; every method here runs on the WebView's JavaScript thread.
	 */
	class ForJsMethods {
		
		@JavascriptInterface
		public void comment(String info1, String info2) {
			// An empty second argument marks a reply to the main thread; otherwise it carries the
			// main comment id of a nested reply.
			if (TextUtils.isEmpty(info2)) {
				commentMain(info1);
			} else {
				repley(info1, info2);
			}
		}
		
		@JavascriptInterface
		public void loadMore(String id) {
			switch (mCurrentTab) {
			case 0:
				doGetCommentsListRequest(articleId, 1, id, tagid);
				break;
			}
		}
		
		@JavascriptInterface
		public boolean isNightMode() {
			return StyleManager.getInstance().isNightMode();
		}
		
		@JavascriptInterface
		public void praise(final String commentId, final String flag) {
			// Sends the praise with tag 5. On success with error code 0 and flag "1", the comment
			// id is added to the article's praise record, for example stored "7" plus id 9 becomes
			// "7,9", and an empty record stores just the id.
			CommentDataUtils.getInstance(CommentsActivity.this).supportComment(5,
			new NetCallBack() {
				
				@Override
				public void onNetworkUnavailable(int tag) {
				}
				
				@Override
				public void onSuccess(int tag, Object object, Result r, Object object2) {
					if (r != null) {
						if (r.getErrorCode() == 0) {
							if ("1".equals(flag)) {
								String filePath = FileUtils.getFileUrl("praise_record", articleId);
								String praises = (String) FileUtils.unserializeObject(filePath);
								if (TextUtils.isEmpty(praises)) {
									FileUtils.serializeObject(filePath, commentId);
								} else {
									FileUtils.serializeObject(
											filePath,
											new StringBuffer(praises).append(",").append(commentId).toString());
								}
							}
						}
					}
					
				}
				
				@Override
				public void onFailure(int tag, Throwable t, Result r) {
				}
			}, "", commentId);
		}
		
		@JavascriptInterface
		public void showToast(String str) {
			ToastUtils.show(str);
		}
		
		/**
		 * 分享评论
		 * 
		 * @param shareUrl
		 *            分享URL
		 * @param text
		 *            描述信息
		 */
		@JavascriptInterface
		public void shareComment(String shareUrl, String text) {
			// Packs both strings into a map and posts it to handler, which shows the dialog on the
			// UI thread.
			Message msg = handler.obtainMessage(DO_JS_COMMENT_SHARE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shareUrl", shareUrl);
			map.put("text", text);
			msg.obj = map;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void hideLoading() {
			// Posts HIDE_LOADING_VIEW, which handleMessage has no case for.
			Message msg = handler.obtainMessage(HIDE_LOADING_VIEW);
			handler.sendMessage(msg);
			
		}
	}
	
	@Override
	public void onSubmitCommentSuccess(Result result, String articleid, String commentid, String repcommentid,
			String content, String replyuserid, String replyuserName, String categoryid, String articleType,
			String floor) {
		// Inserts the newly submitted comment into the WebView at once through NewsDetailManager,
		// without refetching the list.
		NewsDetailManager.getInstance().showCommentImmediately(this, webView, result, articleid, commentid, repcommentid,
				content, replyuserid, replyuserName, categoryid, articleType, floor);
	}
	
}
