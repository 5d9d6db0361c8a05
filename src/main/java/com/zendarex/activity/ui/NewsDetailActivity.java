/*
 * Shows an article detail screen whose body is drawn by a local HTML page in a WebView, with a
 * bottom bar for comments, sharing, favouriting and settings, and an audio player for audio
 * articles. Detail JSON reaches doGetDetailResponse, which parses it into detail, loads the asset
 * page and, when the page finishes, hands the image-rewritten JSON to the page script and may
 * request comments. The page calls back through ForJsMethods; calls that change views send a
 * message to handler, which runs them on the looper that created it. The fields detail, articleId,
 * articleType and categoryId are shared by these paths, and goAnother replaces them when the audio
 * player moves to another article, then reloads. onCreate and initWebView use webView_layout and
 * progressView, which only getCenterView assigns, so getCenterView must have run first.
 */
package com.zendarex.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.widget.AudioPlayerView3;
import com.zendarex.activity.widget.AudioView;
import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.NewsDetailWebView;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.base.App;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.DetailImage;
import com.zendarex.entry.Result;
import com.zendarex.entry.Subscription;
import com.zendarex.entry.Webview;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask3;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.JSManager;
import com.zendarex.manager.MediaDownLoadManager;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.NewsPraiseManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.AudioUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.EnityUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.TimeUtils;
import com.zendarex.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 文章详情页面
 * 
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled", "JavascriptInterface" })
public class NewsDetailActivity extends DetailActivity implements
		View.OnClickListener {

	// Message codes for handler; they share one switch with the codes below, so every value must
	// stay distinct.
	public static final int WINDOW_SCREEN_MODE = 0x1; // 窗口模式
	public static final int FULL_SCREEN_MODE = 0x0; // 全屏模式

	public static final int HIDE_LOADING_VIEW = 0x2;
	public static final int ISNIGHT = 0x3;
	public static final int DO_SHARE = 0x4;
	public static final int DO_JS_SHARE = 0x5;
	public static final int DO_JS_COMMENT_SHARE = 0x6;
	public static final int DO_JS_PLAY_VIDE0 = 0x7;
	public static final int DO_JS_RENDERDETAIL = 0x8;

	// One worker thread for ad ping requests, so sendAdStatistics(String) never does network work
	// on the calling thread and pings run one at a time.
	private ScheduledExecutorService mSendLogScheduler = Executors
			.newScheduledThreadPool(1);

	private RelativeLayout webView_layout;
	private LinearLayout progressView;
	private ImageView defaultImageBg;
	private ImageView mDefaultImageBg;
	private TextView tvFailure;
	private ShareButton btnShare;
	private CollectView collectView;
	private ImageView btnBack;
	private ImageView btnMore;
	private RelativeLayout editLayout;
	private TextView tvCommentNum;
	private NewsDetailWebView webView;
	private Handler handler;
	// Name under which ForJsMethods is exposed to the page script; the HTML must call methods on
	// an object of this name.
	private static final String jsObj = "jsObj";

	// Set by fullScreenMode and cleared by windowMode; back() reads it to exit full screen instead
	// of leaving the screen.
	private boolean isFullScreen = false;
	private AudioPlayerView3 audioPlayer;
	// Makes the network path of doGetDetailResponse request comments only once per article load,
	// even if onPageFinished fires again; goAnother resets it before loading a new article.
	private boolean alreadyGetComments = false;

	// Builds handler here, so JS callbacks that send messages need onShow to have run before the
	// page calls them.
	@Override
	public void onShow(Bundle arg0) {
		showGuide();
		initAudioView();
		// Orientation stays fixed until the page asks for full screen, which switches to sensor
		// rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// The no-argument Handler binds to the looper of the thread that calls onShow;
		// ForJsMethods runs on a WebView thread and relies on this handler to move view work onto
		// that looper.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case FULL_SCREEN_MODE:
					fullScreenMode();
					break;
				case WINDOW_SCREEN_MODE:
					windowMode();
					break;
				case HIDE_LOADING_VIEW:
					if (progressView != null)
						progressView.setVisibility(View.GONE);
					
					break;
				case ISNIGHT:
					if (webView != null) {
					}
					break;
				case DO_SHARE:
					share();
					break;
				case DO_JS_SHARE:
					share(msg.arg1);
					break;
				case DO_JS_COMMENT_SHARE:
					// The map is the one built in ForJsMethods.shareComment; a key that method
					// does not put returns null from get.
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					shareComment(map.get("commentId"), map.get("text"),
							map.get("shareUrl"));
					break;
				case DO_JS_RENDERDETAIL:
					// obj is the string produced by ForJsMethods.replaceImgStr after
					// StringUtils.replaceImg.
					JSManager.renderDetail(webView, (String) msg.obj);
					break;
				default:
					break;
				}

			}
		};

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		if (!CommonUtils.isNetworkConnected()) {
			
		}

		// Registers this screen with SystemManager; back() unregisters it with
		// removeDetailActivity before forward().
		SystemManager.getInstance().addDetailActivity(this);
		hideTitleView();

		// Creates and configures the WebView and starts doCacheLoaderTask, whose result arrives in
		// doGetDetailResponse.
		initWebView();

		// The spinner stays up until doGetDetailResponse or the page's hideLoading callback hides
		// it.
		progressView.setVisibility(View.VISIBLE);
	}

	private void fullScreenMode() {
		// Hides the bottom bar and lets the sensor rotate the screen; windowMode undoes both.
		hideBottomView();
		isFullScreen = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	}

	private void windowMode() {
		showBottomView();
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	// Only articles of type "audio" show the player. Offline, the player cannot continue to
	// another track, a playing track is shown as unchecked, and if this article's audio file is
	// not fully downloaded (status other than STATUS_DONE) playback is paused and the view reset,
	// since it cannot stream without a network.
	private void initAudioView() {
		audioPlayer = (AudioPlayerView3) findViewById(R.id.new_detail_center_player_view);
		if ("audio".equals(articleType)) {
			audioPlayer.setVisibility(View.VISIBLE);
			String audio_link = getIntent().getStringExtra("audio_link");
			if (!CommonUtils.isNetworkConnected()) { // 无网情况下

				audioPlayer.disableContinue();
				audioPlayer.refreshMp3View();

				if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
					audioPlayer.setCheckedForUI(false);
					
				}

				int status = MediaDownLoadManager.getInStance(10).getStatus(
						audio_link, "audio");

				// 未下载完成的音频无网时无法播放
				if (status != MediaDownLoadManager.STATUS_DONE) {
					disableAudioView();
					
				}

			}
			initDownloadBtnStatus(audio_link);

			// When the player starts a track, goAnother moves the screen to that track's article
			// if it belongs to a different article.
			audioPlayer.setOnPlayListener(new AudioView.OnPlayListener() {
				@Override
				public void onPlay(final int position, final Music currentMusic) {
					audioPlayer.refreshMp3View();
					audioPlayer.onBeforePlay(currentMusic);
					goAnother();

				}
			});

			audioPlayer.setOnCompleteListener(new AudioView.OnCompleteListener() {

				@Override
				public void onComplete(final int position,
						final Music currentMusic) {
					audioPlayer.refreshMp3View();
					audioPlayer.onBeforePlay(currentMusic);
					// After 400 ms on the main looper, the time label resets to zero elapsed over
					// the group total; if getUITime returns "03:25" the label reads "00:00/03:25".
					new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							String time = TimeUtils.getUITime(groupData
									.getMedias_times());
							audioPlayer.setMusicTime("00:00/" + time);
						}
					}, 400);

				}

			});

			// The seek bar is hidden for audio articles, because the player view supplies its own
			// progress display.
			seekView.setVisibility(View.GONE);
		} else {
			audioPlayer.setVisibility(View.GONE);
		}

	}

	// 设置语音播放bar
	private void setAudioView() {

		if (detail != null) {
			ArrayList<Music> musicList = AudioUtils.getMusicList(detail);
			Music currentMusic = musicList.get(0);
			if (currentMusic != null) {
				MLog.i("setAudioView 0000");
				if ("audio8_list".equals(DDAudioManager
						.getInstance(App.getInstance()).getCurrentTag())) {
					MLog.i("setAudioView 1111");

					if (CheckUtils.isNoEmptyStr(currentMusic.getMusicId())) {

						MLog.i("setAudioView 22222");

						DDAudioManager.getInstance(App.getInstance()).playById(
								currentMusic.getMusicId());

					}

				} else {
					MLog.i("setAudioView 33333 musicList=" + musicList);

					DDAudioManager.getInstance(App.getInstance())
							.reFreshMusicList(musicList);

					DDAudioManager.getInstance(App.getInstance()).playByPosition(
							0);

					audioPlayer.disableContinue();

				}

			}

			// Refreshes the download state from groupData's audio link once playback is set up.
			initDownloadBtnListener();

		}

	}



	/**
	 * 关闭音频
	 */
	private void disableAudioView() {

		// Pauses the shared player even when it is playing a track from another article.
		DDAudioManager.getInstance(App.getInstance()).pause();

		if (audioPlayer != null) 
			audioPlayer.initMp3View();
		
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reloads content through the cache loader; Activity.getIntent() still returns the first
		// intent here, because setIntent is not called.
		doCacheLoaderTask();

	}

	@Override
	protected void next() {

	}

	// Chooses the night or day layout from isNightMode and stores the web container, spinner,
	// fallback images and failure text used by the loading paths.
	@Override
	protected View getCenterView() {
		View centerView;

		if (isNightMode)
			centerView = inflater.inflate(R.layout.new_detail_center_view_night,
					null);
		else
			centerView = inflater.inflate(R.layout.new_detail_center_view, null);

		webView_layout = (RelativeLayout) centerView
				.findViewById(R.id.new_detail_center_view_web_layout);
		progressView = (LinearLayout) centerView
				.findViewById(R.id.new_detail_center_view_progress_layout);
		defaultImageBg = (ImageView) centerView
				.findViewById(R.id.new_detail_center_view_progress_image);
		mDefaultImageBg = (ImageView) centerView.findViewById(R.id.iv_new_detail_center_view_progress_image);
		tvFailure = (TextView) centerView.findViewById(R.id.new_detail_center_view_fail_tip);

		return centerView;
	}

	// Chooses the night or day bottom bar and wires its controls; btnShare and collectView get
	// their data later, in doGetDetailResponse.
	@Override
	protected View getBottomView() {
		View bottomView = null;
		if (isNightMode) {
			bottomView = inflater.inflate(
					R.layout.news_detail_normal_bottom_night, null);
		} else {
			bottomView = inflater
					.inflate(R.layout.news_detail_normal_bottom, null);
		}

		editLayout = (RelativeLayout) bottomView
				.findViewById(R.id.comment_edit_layout);

		tvCommentNum = (TextView) bottomView
				.findViewById(R.id.good_num);
		btnShare = (ShareButton) bottomView
				.findViewById(R.id.text_comment_share);

		collectView = (CollectView) bottomView
				.findViewById(R.id.iv_collect);
		btnBack = (ImageView) bottomView.findViewById(R.id.text_detail_back);
		btnMore = (ImageView) bottomView
				.findViewById(R.id.news_detail_normal_bottom_setting);
		btnMore.setVisibility(View.VISIBLE);


		// 10 dp converted to pixels, so on a 2.0 density screen each side gets 20 px.
		int padding = DeviceParameter.dip2px(mContext, 10);
		collectView.setPadding(padding, padding, padding, padding);

		btnBack.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		tvCommentNum.setOnClickListener(this);

		return bottomView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.good_num:
			jumpToCommentsActivity();
			StatisticUtils.setClickDb("CONTENT_PUSH_COMMENT_BTN");
			break;
		case R.id.comment_edit_layout:
			if (detail != null) {
				// Disabled so that a second tap cannot open another editor; onActivityResult
				// enables it again.
				editLayout.setEnabled(false);

				// Empty comment and user ids open the editor for a top-level comment on the
				// article.
				startActivityToEditComment(articleId, "", "", "", "",
						categoryId, articleType,"");
			}
			break;
		case R.id.text_detail_back:
			back();
			break;
		case R.id.news_detail_normal_bottom_setting:

			if (detail != null) {
				
				// Reads the font size each time, so the dialog shows any change made since the
				// last time it opened.
				mTextSize = SettingManager.getFontSize(getApplicationContext());
				
				moreDialog.setMoreInfo(webView, mTextSize);
				moreDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Enabled again for any request code or result, including a cancelled edit.
		editLayout.setEnabled(true);
	}

	// Builds the WebView only once. JavaScript, automatic images, cache-first loading and
	// script-opened windows are turned on. In night mode ";isNightMode" is appended to the user
	// agent, so a user agent "UA" becomes "UA;isNightMode" and the page can switch styles. The JS
	// bridge is registered before doCacheLoaderTask starts loading.
	private void initWebView() {
		if (webView == null) {
			webView = new NewsDetailWebView(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			StyleManager.getInstance().setBackgound(webView);

			webView_layout.addView(webView, lp1);

			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings mWebSettings = webView.getSettings();
			mWebSettings.setSavePassword(false);
			mWebSettings.setJavaScriptEnabled(true);
			mWebSettings.setLoadsImagesAutomatically(true);
			String ua = mWebSettings.getUserAgentString();
			if(StyleManager.getInstance().isNightMode()){
				mWebSettings.setUserAgentString(ua+";isNightMode");
			}
			mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mWebSettings.setLoadWithOverviewMode(true);
			mWebSettings.setAppCacheEnabled(true); 
			mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Registered before any page loads, because WebView injects interface objects when a
			// page loads.
			webView.addJavascriptInterface(new ForJsMethods(), jsObj);
			doCacheLoaderTask();
		}

	}

	// Detaches the WebView from its parent before destroy(), and only when both the view and its
	// container exist.
	private void destroyWebView() {
		if (webView != null && webView_layout != null) {
			webView_layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	// Bridge called by the page script on a WebView thread, not the main thread. Methods that
	// change views or orientation send a message to handler. The rest log statistics, call
	// managers or start activities directly.
	class ForJsMethods {

		@JavascriptInterface
		public void replaceImgStr(final String str) {
			// These logs read detail, so this callback needs detail to be non-null.
			MLog.i("replaceImg detail content=" + detail.getContent());
			MLog.list("replaceImg detail media=", detail.getMedias());
			MLog.i("replaceImgStr isDownLoad="+detail.isDownLoad());
			// true is passed to StringUtils.replaceImg so images display automatically; the result
			// is rendered on handler's looper through DO_JS_RENDERDETAIL.
			String result = StringUtils.replaceImg(str, true);//自动显示图片
			android.os.Message msg = handler.obtainMessage(DO_JS_RENDERDETAIL);
			msg.obj = result;
			handler.sendMessage(msg);

		}

		@JavascriptInterface
		public void share(final String plat) {
			android.os.Message msg = handler.obtainMessage(DO_JS_SHARE);
			if ("weibo".equals(plat)) {
				msg.arg1 = 2;
				StatisticUtils.setClickDb("CNT_WBSHARE_BTN");
			}

			else if ("wxsession".equals(plat)) {
				msg.arg1 = 0;
				StatisticUtils.setClickDb("CNT_WXSHARE_BTN");
			}

			else if ("wxtimeline".equals(plat)) {
				msg.arg1 = 1;
				StatisticUtils.setClickDb("CNT_WXPYQSHARE_BTN");
			}
			else {
				return;
			}

			handler.sendMessage(msg);

		}

		@JavascriptInterface
		public void shareComment(final String shareUrl, final String text) {
			android.os.Message msg = handler.obtainMessage(DO_JS_COMMENT_SHARE);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shareUrl", shareUrl);
			map.put("text", text);
			msg.obj = map;
			handler.sendMessage(msg);

		}

		@JavascriptInterface
		public void onRenderFinish() {
			MLog.i("Javascript onRenderFinish");

		}

		/**
		 * Uses the activity's articleId rather than the id argument, and count is not read. It
		 * records the praise locally, adds 1 to the local like count, then sends NetTask3 with tag
		 * 31.
		 */
		@JavascriptInterface
		public void praiseArticle(String id, int count) {
			NewsPraiseManager.getInstance().add(articleId);
			DataCountsUtils.getInstance().addCount(articleId, "", DataCount.TYPE_LIKE, 1);
			StatisticUtils.setClickDb("CNT_PRAISE_BTN");
			new NetTask3(NewsDetailActivity.this, 31)
					.execute(articleId, articleType);
		}

		@JavascriptInterface
		public void hideLoading() {
			// Hides the spinner on handler's looper, because views can only be changed from the
			// thread that owns them.
			android.os.Message msg = handler.obtainMessage(HIDE_LOADING_VIEW);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void viewShow() {
			android.os.Message msg = handler.obtainMessage(ISNIGHT);
			handler.sendMessage(msg);

		}


		@JavascriptInterface
		public void debugPrint(String str) {
			MLog.s("JS_debug::::" + str);
		}

		@JavascriptInterface
		public String getCurrentTimeMillis() {
			// Returned as a decimal string of epoch milliseconds, e.g. "1700000000000".
			String time = System.currentTimeMillis() + "";
			return time;
		}

		/**
		 * The same call toggles the subscription: is_del is "1" when the org is already in
		 * SubscribeManager and "0" when it is not, and NetTask3 tag 9 sends the result.
		 */
		@JavascriptInterface
		public void subscribe(String org_id, String org_name, String org_logo,
				String org_wap_url, String org_likes) {
			Subscription temp = new Subscription(org_id, org_name, org_logo,
					org_wap_url, org_likes);
			boolean isSubscribed = SubscribeManager.getInstance().query(org_id);
			if (isSubscribed) {
				temp.setIs_del("1");
			} else {
				temp.setIs_del("0");
			}
			new NetTask3(NewsDetailActivity.this, 9).execute(temp);
			StatisticUtils.setClickDb("CONTENT_SUBSCRIBE_BTN");
		}

		@JavascriptInterface
		public void commentPre() {
			// Logs a different click event when the screen was opened from "my_comment".
			if ("my_comment".equals(toActName)) {
				// my_comment 更多
				StatisticUtils.setClickDb("MY_COMMENT_COMMENT_MORE_BTN");

			} else {
				StatisticUtils
						.setClickDb("CONTENT_SHOW_COMMENT_MENU_BTN");
			}

		}

		/**
		 * js接口，点击订阅框进入机构详情页
		 * 
		 * @param id
		 * @param name
		 * @param url
		 */
		@JavascriptInterface
		public void enterSubscribe(String id, String name, String url) {
			Intent intent = new Intent(NewsDetailActivity.this,
					LocalDetailActivity.class);
			intent.putExtra("institution_id", id);
			intent.putExtra("institution_name", name);
			intent.putExtra("institution_url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
		}

		/**
		 * Pauses the shared audio player first so audio and video do not play together; the title
		 * comes from detail, which must be set.
		 */
		@JavascriptInterface
		public void playVideo(String url) {

			if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
				DDAudioManager.getInstance(App.getInstance()).pause();
			}

			Intent intent = new Intent(NewsDetailActivity.this,
					VideoFullScreenActivity.class);
			intent.putExtra("video_url", url);
			intent.putExtra("video_title", detail.getTitle());
			startActivity(intent);
		}

		/**
		 * js 搜索关键字点击回调，跳转到搜索结果页
		 * 
		 * @param keyWord
		 */
		@JavascriptInterface
		public void searchKeyword(String keyWord) {
			// "listen" is sent as "0" together with the keyword.
			startActivity(new Intent(NewsDetailActivity.this,SearchActivity.class).
							putExtra("key_word", keyWord).putExtra("listen","0"));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			StatisticUtils.setClickDb("CONTENT_KEYWORD_BTN");
		}

		/**
		 * 相关新闻点击，按 tagid、news_link、type、title 跳转
		 * 
		 * @param id
		 * @param tagid
		 * @param type
		 * @param view_type
		 * @param news_link
		 * @param title
		 */
		@JavascriptInterface
		public void relatedNews(String id, String tagid, String type,
				String view_type, String news_link, String title) {
			StatisticUtils.setClickDb("CONTENT_RECOMMEND_NEWS_BTN");
			// Passes only tagid, news_link, type and title to the dispatcher; id and view_type are
			// not used.
			DetailsDispatcher.doJump(mContext, tagid, news_link, type, title,
					null);
		}

		/**
		 * 提交新闻内的调研结果（新闻id、调研id、调研结果）
		 * 
		 * @param surveyId
		 * @param answer
		 */
		@JavascriptInterface
		public void userSurvey(String surveyId, String answer) {

			// Empty answers are not sent; the request carries the article id from detail, the
			// answer and the survey id.
			if (!TextUtils.isEmpty(answer)) {

				new NetTask3(NewsDetailActivity.this, 8)
						.execute(detail.getId(), answer, surveyId);

			}

		}

		/**
		 * 评论点击：info2 为空时评论主体，否则回复评论
		 * 
		 * @param info1
		 * @param info2
		 */
		@JavascriptInterface
		public void comment(String info1, String info2) {
			MLog.show("Javascript comment info1=" + info1);
			MLog.show("Javascript comment info2=" + info2);
			// An empty info2 opens a top-level reply to the comment in info1; otherwise repley
			// parses both strings for a nested reply.
			if (TextUtils.isEmpty(info2)) {
				commentMain(info1);
			} else
				repley(info1, info2);
		}
		
		/**
		 * 评论点赞
		 * @param commentId
		 * @param flag    为"1"时记录点赞
		 */
		@JavascriptInterface
		public void praise(final String commentId, final String flag) {
			
			// Sends the praise with tag 5. On a result with error code 0 and flag "1", commentId
			// is added to a comma list stored per article, so "11,12" plus 13 becomes "11,12,13",
			// and an empty record starts as "13". Network and failure callbacks do nothing.
			CommentDataUtils.getInstance(NewsDetailActivity.this).supportComment(5,
					new NetCallBack() {
						
						@Override
						public void onSuccess(int tag, Object object, Result r, Object object2) {
							if(r != null && r.getErrorCode() == 0) {
								if(flag.equals("1")) {
									/*记录到本地文件*/
									String path = FileUtils.getFileUrl("praise_record", detail.getId());
									String list = (String)FileUtils.unserializeObject(path);
									if(TextUtils.isEmpty(list)) {
										FileUtils.serializeObject(path, commentId);
									}else {
										FileUtils.serializeObject(path, new StringBuffer(list).append(",").append(commentId).toString());
									}
								}
							}  
						}

						@Override
						public void onNetworkUnavailable(int tag) {
							
						}

						@Override
						public void onFailure(int tag, Throwable t, Result r) {
							
						}
						
						
					}, articleId, commentId);
		}

		/**
		 * function sendClkData(redirectType, redirect_url, url)|点击upin
		 * redirectType：点击后跳转方式 redirect_url：跳转url参数
		 * 
		 * @param redirectType
		 * @param redirect_url
		 * @param url
		 */
		@JavascriptInterface
		public void sendClkData(String redirectType, String redirect_url,
				String url) {
			// The arguments are not read; the target comes from detail's web_view. news_link joins
			// the redirect type and URL with "|", so type "2" and URL "u" give "2|u". A CLICK
			// record is logged before the jump, with the ad id passed in ext.
			if (detail != null) {
				
				MLog.s("sendClkData::::detail");
				Webview ad = detail.getWeb_view();
				if (ad != null) {
					
					MLog.s("sendClkData::::ad");
					String category_id = ad.getTagid();
					String news_link = ad.getRedirect_type() + "|"
							+ ad.getRedirect_url();
					String type = ad.getType();
					String id = ad.getId();
					String title = "";

					HashMap<String, String> ext = new HashMap<String, String>();
					ext.put("id", id);

					sendAdStatistics(id, "CLICK");

					DetailsDispatcher.doJump(NewsDetailActivity.this,
							category_id, news_link, type, title, ext);
				}
			}
		}

		/**
		 * function sendImpData(url)|展示upin，url：展示url地址
		 * 
		 * @param url
		 */
		@JavascriptInterface
		public void sendImpData(String url) {
			// The url argument is not read; a VIEW record is logged for detail's web_view id when
			// both exist.
			if (detail != null) {
				Webview ad = detail.getWeb_view();
				if (ad != null) {
					sendAdStatistics(detail.getWeb_view().getId(),
							"VIEW");
				}

			}

		}

		@JavascriptInterface
		public void checkBigPic(String position) {
			List<DetailImage> imageAll = detail.getImgall();

			if (!EnityUtils.canViewImage(imageAll, Integer.valueOf(position))) {
				return;
			}

			if (BigImageActivity.isActiving) {
				return;
			}
			BigImageActivity.isActiving = true;

			ArrayList<DetailImage> imageCanView = EnityUtils
					.getBigDetailImage(imageAll);
			if (null == imageCanView || imageCanView.size() <= 0) {
				return;
			}

			int newPosition = EnityUtils.getBigDetailImagePosition(imageAll,
					Integer.valueOf(position));

			if (newPosition < 0) {
				return;
			}

			Intent intent = new Intent(getApplicationContext(),
					BigImageActivity.class);
			intent.putExtra("detailImage", imageCanView);
			intent.putExtra("start_position", newPosition + 1);
			startActivity(intent);
		}

		// 切换到全屏模式
		@JavascriptInterface
		public void fullScreenMode() {
			// Sent through handler because the bottom bar and orientation changes must run on
			// handler's looper.
			android.os.Message msg = handler.obtainMessage(FULL_SCREEN_MODE);
			handler.sendMessage(msg);
			 
		}

		// 切换成窗口模式
		@JavascriptInterface
		public void windowScreenMode() {
			android.os.Message msg = handler.obtainMessage(WINDOW_SCREEN_MODE);
			handler.sendMessage(msg);
		}

		// 是否是夜间模式
		@JavascriptInterface
		public boolean isNightMode() {
			return StyleManager.getInstance().isNightMode();
		}

		// 显示toast
		@JavascriptInterface
		public void showToast(String str) {
			ToastUtils.show(str);
		}

	}

	public void commentMain(String info1) {
		// Expects "commentId|userId|userName". A limit of -1 keeps trailing empty fields, so
		// "12|34|" gives three parts with an empty name; fewer than three parts is ignored.
		String[] array_info = info1.split("\\|", -1);
		if (array_info.length < 3)
			return;
		String mainCommentId = array_info[0];
		String mainUserId = array_info[1];
		String mainUsername = array_info[2];

		MLog.i("commentMain mainCommentId=" + mainCommentId);
		MLog.i("commentMain mainUserId=" + mainUserId);
		MLog.i("commentMain mainUsername=" + mainUsername);
		// The main comment id is used as both the thread id and the replied-to id, which marks a
		// reply to the top-level comment.
		startActivityToEditComment(articleId, mainCommentId, mainCommentId,
				mainUserId, mainUsername, categoryId, articleType,"");
	}

	/**
	 * 
	 * @param info1
	 *            被回复评论的 id|user_id|user_name|floor楼层
	 * @param info2
	 *            所属第一级评论的 id|user_id
	 */
	public void repley(String info1, String info2) {
		// info1 is split without a limit, so trailing empty fields are dropped: "12|34|" gives two
		// parts, and reading index 2 throws. Any such exception ends the method silently, without
		// opening the editor.
		try {
			String[] array_info1 = info1.split("\\|");
			String[] array_info2 = info2.split("\\|");

			String repleyCommentId = array_info1[0];
			String replayUserId = array_info1[1];
			String replayUsername = array_info1[2];
			String floor = "";
			// Floor is optional; without a fourth field it stays "".
			if (array_info1.length > 3)
				floor = array_info1[3];

			String mainCommentId = array_info2[0];
			if (array_info2.length > 1) {
				String mainUserId = array_info2[1];
			}

			startActivityToEditComment(articleId, mainCommentId, repleyCommentId,
					replayUserId, replayUsername, categoryId, articleType,floor);
			
			// The "my_comment" reply statistic counts only replies aimed at the top-level comment,
			// where the reply id is empty or equals the main id.
			if ("my_comment".equals(toActName)
					&& CheckUtils.isNoEmptyStr(mainCommentId)) {
				if (CheckUtils.isEmptyStr(repleyCommentId)
						|| repleyCommentId.equals(mainCommentId)) {
					// my_comment 回复评论
					StatisticUtils.setClickDb("MY_COMMENT_COMMENT_REPLY_BTN");
				}
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onSubmitCommentSuccess(Result result,
			String articleid, String commentid, String repcommentid,
			String content, String replyuserid, String replyuserName,
			String categoryid, String articleType,String floor) {
		super.onSubmitCommentSuccess(result, articleid, commentid, repcommentid,
				content, replyuserid, replyuserName, categoryid, articleType,floor);
		
		
		if ("my_comment".equals(toActName) && CheckUtils.isNoEmptyStr(commentid)) {
			if (CheckUtils.isEmptyStr(repcommentid)
					|| repcommentid.equals(commentid)) {
			// my_comment 回复评论 提交成功
			StatisticUtils.setClickDb("MY_COMMENT_COMMENT_REPLY_SUCCESS");
		}
			
		}
		
		// Inserts the new comment into the page at once, without waiting for a comment reload.
		NewsDetailManager.getInstance().showCommentImmediately(this,webView , result, articleid, commentid, repcommentid, content, replyuserid, replyuserName, categoryid, articleType,floor);
		
	}

	@SuppressLint("NewApi") @Override
	protected void onResume() {
		super.onResume();
		try {
			if (webView != null) {
				// WebView.onResume is looked up by reflection; if the lookup or call throws, the
				// exception is printed and resetOrgStatus is skipped for this resume.
				Method method = webView.getClass().getMethod("onResume");
				method.invoke(webView, (Object[]) null);
				// Syncs the subscribe button with the local database, e.g. after the user
				// subscribed on the org page opened by enterSubscribe.
				resetOrgStatus();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")@Override
	protected void onPause() {
		super.onPause();
		try {
			if (webView != null) {

				// Same reflective pattern as onResume, followed by the JSManager video call on the
				// page.
				Method method = webView.getClass().getMethod("onPause");
				method.invoke(webView, (Object[]) null);

				JSManager.wakeupVideo(webView);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Tears down the WebView and frees the fallback image before the superclass finishes
		// destroying the activity.
		destroyWebView();
		ImageUtils.releaseImage(defaultImageBg);
		
		super.onDestroy();
	}

	/**
	 * 把 img 的 src 替换为透明占位图，原地址放入 data-original
	 * @param json
	 * @return
	 */
	private String getFromatStr(String json) {
		// The JSON is still escaped, so the replacement text holds doubled backslashes: replaceAll
		// turns each pair into one, and the output carries \" and \/ as the JSON string expects.
		String key = "src=\\\\\"data:image\\\\/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAMAAAFfzAQtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyFpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw\\\\/eHBhY2tldCBiZWdpbj0i77u\\\\/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDE0IDc5LjE1MTQ4MSwgMjAxMy8wMy8xMy0xMjowOToxNSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIChXaW5kb3dzKSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDoyMEM2ODYzNTk3RjkxMUU1QkI2QUM2RkNDMURFRjYwMyIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDoyMEM2ODYzNjk3RjkxMUU1QkI2QUM2RkNDMURFRjYwMyI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjIwQzY4NjMzOTdGOTExRTVCQjZBQzZGQ0MxREVGNjAzIiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjIwQzY4NjM0OTdGOTExRTVCQjZBQzZGQ0MxREVGNjAzIi8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+YcXhKgAAAAZQTFRF\\\\/\\\\/\\\\/\\\\/AAAAVcLTfgAAAAF0Uk5TAEDm2GYAAAAKSURBVHjaY2AAAAACAAHlJ978AAAAAElFTkSuQmCC\\\\\"";
		// The lazy group keeps the attributes before the first src=, and $1 puts them back. For
		// example <img class=\"a\" src=\"u.jpg\"> becomes <img class=\"a\"  src=\"data:...\"
		// data-original=\"u.jpg\">.
		String str = json.replaceAll("<img([^<>]*?)src=", "<img$1 "
				+ key + " data-original=");
		MLog.i("getFromatStr str=" + str);
		return str;
	}

	@Override
	protected void back() {

		// 横屏时不处理返回
		if (!CommonUtils.isLand()) {
			if (isFullScreen && webView != null) {
				JSManager.exitFullSrceen(webView);
			} else {
				SystemManager.getInstance().removeDetailActivity();
				forward();
			}
		}
	}

	/**
	 * 处理响应完成的数据--子类覆盖 关于子类覆盖，如果已经覆盖 addData 必须进行业务处理！！！
	 * 
	 * @param json
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void doGetDetailResponse(final String json,final String addData, final boolean isNet) {
		// Handles cache and network results; isNet tells which. Error code 0 parses detail and
		// renders the asset page. Code 2 means nothing changed, so only comments are fetched on
		// the network path. Code -1 clears detail and hides the page, and shows the fallback image
		// only for network results. Empty JSON while offline shows the fallback and a no-network
		// toast after 100 ms.
		isRequesting = false;
		
		mDefaultImageBg.setVisibility(View.GONE);
		MLog.e(">>>>>>>>>>>>>>>>>>mDefaultImageBg  is gone");
		webView_layout.setVisibility(View.VISIBLE);
		tvFailure.setVisibility(View.GONE);
		
		int errorCode = NewsDetailManager.getInstance().errorCode(json,
				articleId);
		if (!TextUtils.isEmpty(json)) {

			if (errorCode == 0) {
				progressView.setVisibility(View.GONE);
				

				// With no WebView nothing can be rendered, so the fallback image is shown instead.
				if (null == webView) {
					mDefaultImageBg.setVisibility(View.VISIBLE);
					return;
				}

				 
				try{
					detail = NewsDetailManager.getInstance()
							.getNewsDetailObj(json);
				}catch (Exception e){
					e.printStackTrace();
				}
				if (detail == null) {
					MLog.e(">>>>>>>>>>>>>>>>>>detail == null");
					mDefaultImageBg.setVisibility(View.VISIBLE);
					return;
				}

				MLog.i("isDownLoad="+detail.isDownLoad());
				
				// Content without a type inherits the type the screen was opened with.
				if (CheckUtils.isEmptyStr(detail.getType()))
					detail.setType(articleType);

				if (collectView != null) {
					collectView.setData(detail);
				}
				if (btnShare != null) {
					btnShare.setData(detail);
				}

				String comment = detail.getComment_count();
				
				showCommentNum(comment);
				
				// 添加数据到webview
				webView.loadUrl("file:///android_asset/new_detail/index.html");
				webView.setWebViewClient(new SchemeWebViewClient() {
					
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						if (webView != null) {
							
							// json, addData and isNet are captured by this callback, so the page
							// is filled with the response that set this client.
							String str=getFromatStr(json);
							
							JSManager.init(webView, str, addData,isFromInstitutionDetail);
							
							// Comments load once per article and only from network responses;
							// cache results render the body only.
							if( isNet && !alreadyGetComments){
								alreadyGetComments = true;
								CommentDataUtils.getInstance(NewsDetailActivity.this).getCommentData(3, articleId, 
										"", 5, true, false, getCommentCallback);

							}
						}
					}
				});

			} else if (errorCode == 2) {
				if (isNet) {
					// Uses the id of the detail parsed so far, or "" when none has been parsed.
					CommentDataUtils.getInstance(this).getCommentData(3, detail == null ? "":detail.getId(), 
							"", 5, true, false, getCommentCallback);
				}
				progressView.setVisibility(View.GONE);

				MLog.e(">>>>>>>>>>>>>>>>>>NO_UPDATE");

			} else if (errorCode == -1) {
				
				detail = null;
				webView_layout.setVisibility(View.GONE);
				
				MLog.e(">>>>>>>>>>>>>>>>>>ERROR + isNet = "+isNet);
				
				if (isNet) {
					mDefaultImageBg.setVisibility(View.VISIBLE);
					progressView.setVisibility(View.GONE);
				}else{
					mDefaultImageBg.setVisibility(View.GONE);
				}
			}

		} else {
			
			MLog.e(">>>>>>>>>>>>>>>>>>json empty + isNet = "+isNet);
			if (isNet) {
				mDefaultImageBg.setVisibility(View.GONE);
			}
			
			if( !CommonUtils.isNetworkConnected() ){
				// After 100 ms on the main looper the spinner is hidden, the fallback is shown and
				// the no-network toast appears.
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						progressView.setVisibility(View.GONE);
						mDefaultImageBg.setVisibility(View.VISIBLE);
						ToastUtils.showNoWeb();
					}
				}, 100);
				
			}

		}
		
		try {
			// Only network results start audio playback; any exception from setAudioView, such as
			// an empty track list, is swallowed.
			if (isNet && "audio".equals(articleType)) 
				setAudioView();
			
		} catch (Exception e) {
		}

	}

	public String getRnd() {
		// Random integer from 0 to 99999999; Math.random() 0.12345678 gives 12345678 and the
		// string "12345678".
		int ran = (int) (Math.random() * 100000000);
		String ret = String.format("%d", ran);
		return ret;
	}

	public String setUrl(String url) {
		// Every "[rnd]" in the URL gets the same random number, so "a?r=[rnd]" becomes
		// "a?r=12345678".
		url = url.replace("[rnd]", getRnd());
		return url;
	}

	// Sends one GET to the URL on the scheduler thread; the response is not read, and exceptions
	// are only printed.
	public class PingUrlRunnable implements Runnable {
		private String url;

		public PingUrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				httpClient.execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendAdStatistics(final String url) {
		if (!TextUtils.isEmpty(url)) {
			// Splits a comma list and skips empty entries, so "a,,b" pings a and b, each with its
			// own random number.
			String[] urls = url.split(",");

			if (urls.length > 0) {

				for (int i = 0; i < urls.length; i++) {
					String s = urls[i];
					if (TextUtils.isEmpty(s))
						continue;

					mSendLogScheduler.schedule(
							new PingUrlRunnable(setUrl(s)), 0,
							TimeUnit.SECONDS);

				}

			}
		}
	
	}

	public void sendAdStatistics(String adId, String state) {
		if (!CheckUtils.isEmptyStr(adId)) {
			// Logs an ad record with the current epoch milliseconds as a string and a fixed "5";
			// empty ids are skipped.
			StatisticUtils.setAdvertDb("AD", adId, "", ""
					+ System.currentTimeMillis(), state, "5");
		}
	}

	@Override
	public void doSubscribeResponse(String flag, Result result) {

	}

	@Override
	public boolean isLoadingCacheNow() {
		return false;
	}

	@Override
	public void getDetailCommentsFinish(String json,String addData) {

		if (!TextUtils.isEmpty(json)) {
			// Draws the comments in the page, then takes the count from the same JSON for the
			// bottom bar.
			JSManager.renderComment(webView, json,addData, isFromInstitutionDetail);
			
			count = HttpParseUtils.parseCommentsCount(json, this);
			MLog.i("getDetailCommentFinish count=" + count);
			showCommentNum(count);

		}

	}
	// Highest comment count shown so far on this screen; it never goes down, even after goAnother
	// switches articles.
	private int txtCount;

	private void showCommentNum(String count) {
		// Shows the largest of the server count, the local count and the previous value: server
		// "7", local 9 and previous 5 show 9. Non-numeric text makes valueOf throw, and the catch
		// leaves txtCount unchanged. When all three are zero the label is cleared and made
		// INVISIBLE, so it keeps its layout space.
		int dataCount = DataCountsUtils.getInstance().getCommentCount(
				articleId);//获取本地计数

		int intCount = 0;
		try {
			if (CheckUtils.isNoEmptyStr(count)) {
				intCount = Integer.valueOf(count);
				
			} 
			
			txtCount = Math.max(txtCount, intCount);
			txtCount = Math.max(dataCount, txtCount);
			
		} catch (Exception e) {
		}

		if( intCount == 0 && dataCount == 0 && txtCount == 0 ){
			tvCommentNum.setText("");
			tvCommentNum.setVisibility(View.INVISIBLE);
			
		}else{
			tvCommentNum.setText("" + txtCount);
			tvCommentNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重置本地订阅点状态js方法
	 */
	public void resetOrgStatus() {
		// Skipped until both the WebView and detail exist, or when the article has no org id.
		if (null != webView && null != detail) {
			String orgid = detail.getOrgid();
			if (!CheckUtils.isEmptyStr(orgid)) {
				// 从数据库中获取结果
				boolean haveSubscribed = SubscribeManager.getInstance().query(
						orgid);
				JSManager.orgStatus(webView, haveSubscribed);

			}
		}
	}

	@Override
	public void onHandleIntent(Intent arg0) {

	}

	private void goAnother() {
		// Does nothing while a request is running, when the player has no current track, or when
		// that track belongs to this article. Otherwise it takes on the track's article type, id
		// and category, finds the track's position in the app's list, plays it, clears
		// alreadyGetComments and reloads; a negative position stops it before any playback or
		// reload.
		if (isRequesting) {
			return;
		}

		Music currentMusic = DDAudioManager.getInstance(this)
				.getCurrentMusic();
		if (currentMusic == null) {
			return;
		}

		if (articleId.equals(currentMusic.getNewsId())) {
			return;
		}

		articleType = currentMusic.getNewsType();
		articleId = currentMusic.getNewsId();
		categoryId = currentMusic.getNewsTagId();

		int position = AudioUtils.getCurrentMusicPositionFromNewList(
				this, currentMusic);

		if (position < 0) {
			return;
		}

		DDAudioManager.getInstance(this).playByPosition(position);

		alreadyGetComments = false;
		doCacheLoaderTask();

	}
	

	private void initDownloadBtnStatus(String url) {

		// Looks up the download status of the audio link only when the link is non-empty.
		if (CheckUtils.isNoEmptyStr(url)) {

			int status = MediaDownLoadManager.getInStance(10).getStatus(
					url, "audio");

			switch (status) {
			default:
				break;
			}

		}

	}

	private void initDownloadBtnListener() {

		// Uses groupData's audio link; nothing happens while groupData is null.
		if (groupData != null) {
			String audio_link = groupData.getAudio_link();
			initDownloadBtnStatus(audio_link);
		
		}


	}

}
