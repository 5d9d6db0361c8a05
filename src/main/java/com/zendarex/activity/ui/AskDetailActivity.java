/*
 * Shows one ask (question) in a WebView that loads a bundled HTML page, with a native bottom bar
 * for back, font size, comment count, commenting and sharing. Once the page finishes loading, the
 * question detail is fetched through DDWebCache. A network result then starts the hot-comment and
 * related-question fetches, and each result is pushed into the page through JSManager. The page
 * calls back through AskDetailJsObject, whose methods post their work to a Handler. askDetailData
 * and commentData are filled by the fetches and read later by the click handlers and the JS
 * bridge.
 */
package com.zendarex.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.DDWebCache.DDRequestConfig;
import com.zendarex.DDWebCache.DDWebCache;
import com.zendarex.DDWebCache.DDWebCacheCallback;
import com.zendarex.activity.R;
import com.zendarex.activity.widget.DetailMoreDialog;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.entry.AskDetailData;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.entry.CommentBlock;
import com.zendarex.entry.CommentData;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.Result;
import com.zendarex.entry.ShareEntry;
import com.zendarex.entry.result.AskDetailResult;
import com.zendarex.entry.result.AskRelativeQuestionResult;
import com.zendarex.entry.result.CommentResult;
import com.zendarex.http.NetCallBack;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.AskManager;
import com.zendarex.manager.JSManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.ShareManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.manager.praise.PraiseDataUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskDetailActivity extends MActivity implements View.OnClickListener {

	/**
	 * Assigned in getCenterView from the inflated layout; the fetch callbacks check it for null
	 * before touching the page.
	 */
	private WebView webView = null;
	private ShareButton shareButton = null;
	private DetailMoreDialog moreDialog = null;
	/**
	 * Bound to the good_num view, which both shows the comment count and opens the discussion
	 * screen.
	 */
	private TextView commentCount = null;
	private RelativeLayout editLayout;
	private String askId = "";
	/**
	 * Read by back() to pick which screen to open before closing: "guide", "home" or "push".
	 */
	private String toActName = "";
	/**
	 * A value of "0" hides the comment count and the share button.
	 */
	private String askStatus = "";
	/**
	 * Set only from a network detail result; the share and like bridge calls read it.
	 */
	private AskDetailData askDetailData = null;
	/**
	 * Filled by the hot-comment fetch; the comment like handler searches its comments.
	 */
	private CommentData commentData = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the JavaScript bridge
	 * thread run on the UI thread.
	 */
	private Handler jsInterfaceHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 获取extra参数
		Bundle extra = getIntent().getExtras();
		this.toActName = extra.getString("intent_name");	
		this.askStatus = extra.getString("ask_status");
		
		this.askId = this.getIntent().getStringExtra("articleid");
		// Keeps only the part after the last underscore, so "123_ask_456" becomes "456".
		this.askId = this.formatId(this.askId);

		// finish() does not return from onCreate, so the rest of the method still runs and the
		// activity closes afterward.
		if (CheckUtils.isEmptyStr(this.askId)) {
			this.finish();
		}

		this.jsInterfaceHandler = new Handler();

		super.onCreate(savedInstanceState);

		// 隐藏titlebar
		this.hideTitleView();

		// 创建菜单
		this.moreDialog = new DetailMoreDialog(this, R.style.share_dialog);
	}

	private void initWebView() {
		if (this.webView != null) {

			// 设置背景色
			StyleManager.getInstance().setBackgound(this.webView);

			// 水平滚动条样式
			this.webView.setHorizontalScrollBarEnabled(false);
			// Overlay style draws scrollbars over the content without reserving padding for them.
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// 加载webview配置
			WebSettings webSettings = this.webView.getSettings();

			// 用户密码，判断文本域是否可以保存用户名和密码
			webSettings.setSavePassword(false);

			// 设置webview是否支持javascript
			webSettings.setJavaScriptEnabled(true);

			// 设置webview支持图片的下载
			webSettings.setLoadsImagesAutomatically(true);

			// The default agent is kept and suffixed so page script can detect night mode from
			// navigator.userAgent.
			String orignaleUA = webSettings.getUserAgentString();
			// 夜间模式
			if (StyleManager.getInstance().isNightMode()) {
				webSettings.setUserAgentString(orignaleUA + ";isNightMode");
			}

			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
			// Serves cached resources when present, even if stale, and only goes to the network
			// otherwise.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

			// 自适应屏幕大小
			webSettings.setLoadWithOverviewMode(true);

			// 设置用户应用缓存是否可用
			webSettings.setAppCacheEnabled(true);

			// 设置js代码是否允许执行window.open
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			// Page script reaches AskDetailJsObject's annotated methods as window.jsObj.
			this.webView.addJavascriptInterface(new AskDetailJsObject(),
					"jsObj");

			// 为webview设置client
			this.webView.setWebViewClient(new SchemeWebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);

					// The detail is requested only after the page has loaded, so JSManager has a
					// ready page to inject into.
					if (webView != null) {
						fetchAskDetailData();
					}
				}
			});

			// 加载页面
			this.webView.loadUrl("file:///android_asset/new_detail/ask_detail.html");
		}
	}

	/**
	 * Fetches the detail through DDWebCache, cached under a file path keyed by askId, and renders
	 * it when the result comes from the network. On success it also starts the comment and
	 * related-question fetches.
	 */
	private void fetchAskDetailData() {

		this.showProgress();

		DDWebCache<AskDetailData> ddWebCache = new DDWebCache<AskDetailData>();
		DDRequestConfig ddRequestConfig = new DDRequestConfig();

		String url = "http://api.dailyapp.example/v2/ask/detail?id={0}";
		// With askId "456" the request becomes ".../ask/detail?id=456".
		ddRequestConfig.setUrl(MessageFormat.format(url, this.askId));
		ddRequestConfig.setNeedCache(true);
		ddWebCache.getData(FileUtils.getAskDetailFilePath(this.askId), ddRequestConfig, AskDetailResult.class,
				new DDWebCacheCallback<AskDetailData>() {

					@Override
					public void onStart(AskDetailData data, Source source) {

					}

					@Override
					public void onLoading(AskDetailData data, Source source) {
					}

					@Override
					public void onFinish(String result, AskDetailData data, com.zendarex.entry.Result ret, Source source) {

						// Skips all UI work once the activity is closing or has no WebView.
						if (isFinishing() || webView == null) {
							return;
						}

						hideProgress();

						// Progress is hidden for every source, but only a network result is
						// rendered; results from other sources stop here.
						if (!Source.WEB.equals(source)) {
							return;
						}

						if (data != null) {
							askDetailData = data;

							// 加载数据
							JSManager.init(webView, result, AskManager.getInstance().getAskDetailJsData(data), false);

							bindShareData();
							showCommentCount();

							// Both follow-up fetches start only after askDetailData is set,
							// because the related request reads its title and status.
							fetchAskCommentData();// 请求评论数据
							
							fetchAskRelatedData();
						} else {
							ToastUtils.show("数据获取失败");
						}
					}
				});
	}

	/**
	 * 请求评论数据
	 */
	private void fetchAskCommentData() {
		// 加载评论
		String commentUrl = "http://api.dailyapp.example/v2/comments/hotcomments";
		DDRequestConfig ddRequestConfig = new DDRequestConfig();
		ddRequestConfig.setUrl(commentUrl);
		HashMap<String, String> params = new HashMap<String, String>();

		// Comments use a composite key built from the id twice: askId "456" gives "456_ask_456".
		// The same key is used when posting and liking comments.
		params.put("articleid", this.askId + "_ask_" + this.askId);
		// Asks for at most three hot comments.
		params.put("count", "3");
		ddRequestConfig.setParams(params);// 加入请求参数
		ddRequestConfig.setNeedCache(true);

		DDWebCache<CommentData> ddCommentWebCache = new DDWebCache<CommentData>();

		ddCommentWebCache.getData(FileUtils.getAskCommentFilePath(this.askId), ddRequestConfig, CommentResult.class,
				new DDWebCacheCallback<CommentData>() {
					@Override
					public void onStart(CommentData data, Source source) {
					}

					@Override
					public void onLoading(CommentData data, Source source) {
					}

					@Override
					public void onFinish(String result, CommentData data, com.zendarex.entry.Result ret, Source source) {

						if (isFinishing() || webView == null) {
							return;
						}

						// Results without data or not from the network are dropped, so commentData
						// stays as it was.
						if (data == null) {
							return;
						}

						if (!Source.WEB.equals(source)) {
							return;
						}

						commentData = data;
						// askDetailData is non-null here because this fetch only starts after the
						// detail was stored.
						JSManager.renderComment(webView, result, AskManager.getInstance().getAskDetailJsData(askDetailData), false);
					}
				});
	}
	
	/**
	 * 获取相关问题的数据
	 */
	private void fetchAskRelatedData() {
		DDWebCache<ArrayList<AskListQuestion>> ddWebCache = new DDWebCache<ArrayList<AskListQuestion>>();
		DDRequestConfig ddRequestConfig = new DDRequestConfig();

		String url = "http://api.dailyapp.example/v2/ask/related";
		ddRequestConfig.setUrl(url);
		ddRequestConfig.setNeedCache(true);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads askDetailData without a check; it is called only from the detail callback after
		// that field is set.
		params.put("title", this.askDetailData.getTitle());
		params.put("question_id", this.askId);
		params.put("status", this.askDetailData.getStatus());
		 
		 // Unlike the other two requests, this one is sent as a POST with form parameters.
		 ddRequestConfig.setHttpType("POST");
		 ddRequestConfig.setParams(params);
		 
		 ddWebCache.getData(FileUtils.getAskRelatedFilePath(this.askId), ddRequestConfig, AskRelativeQuestionResult.class,
				new DDWebCacheCallback<ArrayList<AskListQuestion>>() {

					@Override
					public void onStart(ArrayList<AskListQuestion> data, Source source) {

					}

					@Override
					public void onLoading(ArrayList<AskListQuestion> data, Source source) {

					}

					@Override
					public void onFinish(String result, ArrayList<AskListQuestion> data, com.zendarex.entry.Result ret, Source source) {

						if (isFinishing() || webView == null) {
							return;
						}

						if (data == null) {
							return;
						}
						
						if (!Source.WEB.equals(source)) {
							return;
						}
						
						try {
							JSONObject object = new JSONObject(result);
							
							// optJSONArray returns null when "data" is missing. The toString call
							// then throws, the catch below prints it, and nothing is rendered.
							JSONArray jsonArray = object.optJSONArray("data");
							
							JSManager.renderAskRelatedData(webView, jsonArray.toString(), "", false);
							
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Copies the detail's id, title, slogan, logo and URL into the map the share button uses.
	 * shareButton comes from getBottomView.
	 */
	private void bindShareData() {
		if (this.askDetailData != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", this.askDetailData.getQuestion_id());
			map.put("share_title", this.askDetailData.getTitle());
			map.put("SHARE_DESC", this.askDetailData.getShare_slogan());
			map.put("share_img_url", this.askDetailData.getShare_logo());
			map.put("shareUrl", this.askDetailData.getShare_url());

			this.shareButton.setData(map);

		}
	}

	/**
	 * A count of "0" clears and hides the badge. Any other value, such as "12", is shown, but
	 * becomes visible only when askStatus is not "0".
	 */
	private void showCommentCount() {
		if (this.askDetailData == null || this.commentCount == null) {
			return;
		}

		String count = this.askDetailData.getComment_num();

		if ("0".equals(count)) {
			this.commentCount.setText("");
			this.commentCount.setVisibility(View.INVISIBLE);
		} else {
			this.commentCount.setText(count);
			if (!"0".equals(this.askStatus)) {
				this.commentCount.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A null or empty id is returned unchanged, and so is an id without an underscore. "a_b_789"
	 * yields "789". An id like "abc_" splits into one element and is also kept as is.
	 */
	private String formatId(String id) {
		if (!CheckUtils.isEmptyStr(id)) {
			if (id.contains("_")) {
				String[] s = id.split("_");
				if (s.length > 1) {
					id = s[s.length - 1];
				}
			}
		}
		return id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow:
			// 关注
			if (this.askDetailData != null) {

			}
			break;
		case R.id.back:
			// 返回
			back();
			break;
		case R.id.good_num:
			// 查看讨论
			if (this.askDetailData != null) {
				Intent intent = new Intent(this, AskDiscussActivity.class);
				intent.putExtra("ask_id", askId);
				intent.putExtra("title", this.askDetailData.getTitle());
				this.startActivity(intent);
			}
			break;
		case R.id.font_size:
			// 字体设置
			if (this.askDetailData != null) {
				int mTextSize = SettingManager.getFontSize(getApplicationContext());
				moreDialog.setMoreInfo(webView, mTextSize);
				moreDialog.show();
			}
			break;
		case R.id.comment_edit_layout:
			// 评论
			if (!CheckUtils.isEmptyStr(this.askId)) {
				// The same composite comment key as the fetch, with askId "456" giving
				// "456_ask_456".
				this.startActivityToEditComment(this.askId + "_ask_" + this.askId, "", "",
						"", "", "", "ask", "");
			}
			break;
		}
	}

	/**
	 * Before the normal back handling, opens GuidePageActivity for "guide" and HomeActivity for
	 * "home". For "push" it opens HomeActivity only when SystemManager reports the app is not
	 * already running.
	 */
	@Override
	protected void back() {
		if (!TextUtils.isEmpty(this.toActName)) {
			if (this.toActName.equals("guide")) {
				Intent intent = new Intent(this, GuidePageActivity.class);
				startActivity(intent);
			} else if (this.toActName.equals("home")) {
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
			} else if (this.toActName.equals("push")) {
				if (!SystemManager.getInstance().isAppRunning()) {
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
			}
		}
		super.back();
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View root = this.getLayoutInflater().inflate(R.layout.activity_ask_detail, null);

		this.webView = (WebView) root.findViewById(R.id.content);
		// The WebView is set up as soon as it is inflated, so the asset page starts loading right
		// away.
		this.initWebView();

		return root;
	}

	@Override
	protected View getBottomView() {
		View root = this.getLayoutInflater().inflate(R.layout.layout_ask_detail_bottom, null);

		ImageView back = (ImageView) root.findViewById(R.id.back);
		ImageView font_size = (ImageView) root.findViewById(R.id.font_size);
		this.commentCount = (TextView) root.findViewById(R.id.good_num);
		this.editLayout = (RelativeLayout) root.findViewById(R.id.comment_edit_layout);
		this.shareButton = (ShareButton) root.findViewById(R.id.share);

		this.commentCount.setOnClickListener(this);
		this.editLayout.setOnClickListener(this);
		back.setOnClickListener(this);
		font_size.setOnClickListener(this);

		// For askStatus "0" the count and share button start out invisible, and showCommentCount
		// never makes the count visible again.
		if ("0".equals(this.askStatus)) {
			this.commentCount.setVisibility(View.INVISIBLE);
			this.shareButton.setVisibility(View.INVISIBLE);
		}
		return root;
	}

	/**
	 * Every bridge method posts its work to jsInterfaceHandler, so UI and activity calls run on
	 * the main thread rather than the WebView's bridge thread.
	 */
	class AskDetailJsObject {

		@JavascriptInterface
		public void relatedAsk(final String askId, String title) {
			jsInterfaceHandler.post(new Runnable() {
				@Override
				public void run() {
					MLog.i("relatedAsk");
					// Opens another detail screen with only "articleid", so intent_name and
					// ask_status are null there and back() opens nothing extra.
					Intent intent = new Intent(AskDetailActivity.this, AskDetailActivity.class);
					intent.putExtra("articleid", askId);
					AskDetailActivity.this.startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void praiseArticle(final String id, String s) {
			MLog.i("ppppp id=" + id);
			jsInterfaceHandler.post(new Runnable() {
				@Override
				public void run() {
					// After a successful like, it adds one to the cached like count for this id
					// and sets RESULT_OK with the id, so the caller can update its list.
					AskManager.getInstance().supportAsk(id, AskDetailActivity.this, new NetCallBack() {
						@Override
						public void onSuccess(int tag, Object result, Result ret, Object extra) {
							
							DataCountsUtils.getInstance().addCount(id,
									askDetailData.getLike_num(), DataCount.TYPE_LIKE, 1);

							Intent i = new Intent();
							i.putExtra("id", id);
							AskDetailActivity.this.setResult(Activity.RESULT_OK, i);
						}

						@Override
						public void onFailure(int tag, Throwable t, Result ret) {

						}

						@Override
						public void onNetworkUnavailable(int tag) {

						}
					});
				}
			});
		}

		@JavascriptInterface
		public void share(final String plat) {
			jsInterfaceHandler.post(new Runnable() {
				@Override
				public void run() {
					ShareEntry entry = new ShareEntry();
					entry.setId(askDetailData.getQuestion_id());
					entry.setTitle(askDetailData.getTitle());
					entry.setDesc(askDetailData.getShare_slogan());
					entry.setShare_url(askDetailData.getShare_url());
					entry.setShare_logo(askDetailData.getShare_logo());

					// Maps the platform name to a ShareManager slot: "wxsession" to 0,
					// "wxtimeline" to 1 and "weibo" to 2. Any other name returns without sharing.
					int pos = 0;
					if ("weibo".equals(plat)) {
						pos = 2;
					} else if ("wxsession".equals(plat)) {
						pos = 0;
					} else if ("wxtimeline".equals(plat)) {
						pos = 1;
					} else {
						return;
					}
					new ShareManager(mContext).doShare(pos, entry, false);
				}
			});

		}

		@JavascriptInterface
		public void praise(final String cmtId, String s) {
			jsInterfaceHandler.post(new Runnable() {
				@Override
				public void run() {

					CommentDataUtils.getInstance(
							AskDetailActivity.this).supportComment(5,
							new NetCallBack() {
								@Override
								public void onSuccess(int tag, Object result,
										Result ret, Object extra) {
									// Only an error code of 0 counts as success. The comment whose
									// id matches cmtId then gets its like count increased and
									// saved through PraiseDataUtils.
									if (ret != null && ret.getErrorCode() == 0) {
										for (CommentBlock cmt : commentData.getComments()) {
											if (cmt.getComment_id()
													.equals(cmtId)) {
												try {
													// An empty count becomes "1", and "7" becomes "8". A
													// count that does not parse as a number throws, and
													// the catch leaves it unchanged.
													if (TextUtils.isEmpty(cmt
															.getLike_num())) {
														PraiseDataUtils.savePraiseCommentId(
																cmt.getComment_id(),
																true, "1");
														cmt.setLike_num("1");
													} else {
														int count = Integer
																.parseInt(cmt
																		.getLike_num()) + 1;
														PraiseDataUtils.savePraiseCommentId(
																cmt.getComment_id(),
																true,
																count + "");
														cmt.setLike_num(String
																.valueOf(count));
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											}
										}

										// 保存点赞记录
										String filePath = FileUtils.getFileUrl("praise_record", askId);
										String praises = (String) FileUtils
												.unserializeObject(filePath);
										if (TextUtils.isEmpty(praises)) {
											FileUtils.serializeObject(filePath,
													cmtId);
										} else {
											FileUtils
													.serializeObject(filePath,
															new StringBuffer(
																	praises)
																	.append(",")
																	.append(cmtId)
																	.toString());
										}
									}

								}

								@Override
								public void onNetworkUnavailable(int tag) {

								}

								@Override
								public void onFailure(int tag, Throwable t,
										Result ret) {

								}
							}, askId + "_ask_" + askId, cmtId);
				}
			});
		}

		@JavascriptInterface
		public void hideLoading() {

		}
	}
}
