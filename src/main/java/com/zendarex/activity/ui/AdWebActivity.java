/*
 * Hosts a web page, such as an ad, inside the DetailActivity framework. The URL comes from the
 * JUMP_URL extra; when that is empty, it is taken from the text after the first "|" of the loaded
 * detail's news link. getCenterView builds the WebView and decides how navigation, script dialogs
 * and downloads are handled. getBottomView wires the back, comment-count and comment controls,
 * which stay disabled until a detail is loaded. Page script reaches native code through the jsObj
 * bridge. Its methods post messages to the Handler that onShow creates, so share and comment
 * actions run on that handler's thread instead of the bridge's.
 */
package com.zendarex.activity.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.CollectView;
import com.zendarex.activity.widget.ShareButton;
import com.zendarex.base.App;
import com.zendarex.entry.Result;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.comment.CommentDataUtils;
import com.zendarex.manager.datacounts.DataCountsUtils;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;

/**
 * 广告之类的 WebView 页面
 * 
 */
public class AdWebActivity extends DetailActivity implements
        View.OnClickListener {
    /**
     * Container that getCenterView adds the WebView to; destroyWebView clears all its children.
     */
    private RelativeLayout web_layout;
    /**
     * Created in getCenterView only if none exists yet; destroyWebView destroys it and sets it
     * back to null.
     */
    private WebView mWebview;
    private ProgressBar progressBar;
    public static final String JUMP_URL = "jump_url";
    /**
     * Page to load. It also serves as the reference host that decides which links stay inside this
     * WebView.
     */
    private String jumpUrl;
    /**
     * Name under which ForJsMethods is visible to page script, for example jsObj.share("weibo").
     */
    private static final String jsObj = "jsObj";
    private ImageView btnBack;
    private CollectView btnCollect;
    private ShareButton btnShare;
    private TextView tvCommentNum;
	/**
	 * Assigned in onShow; the bridge methods rely on it to pass their actions on.
	 */
	private Handler handler;
	/**
	 * Message codes that ForJsMethods posts and onShow's handler dispatches; DO_JS_SHARE carries
	 * the platform index in arg1.
	 */
	public static final int DO_SHARE = 4;              //分享
	public static final int DO_JS_SHARE=5;				//分享（api接口）
	public static final int DO_COMMENT=6;				//评论
	public static final int TO_PAGE_COMMENT=7;			//评论列表
	/**
	 * Disabled while the comment editor is open, so repeat taps cannot open another;
	 * onActivityResult enables it again.
	 */
	private RelativeLayout commentEditLayout;
	
    /**
     * The extra may be missing; jumpToJump then loads nothing until doGetDetailResponse supplies a
     * URL.
     */
    private void getIntentData() {
        jumpUrl = getIntent().getStringExtra(JUMP_URL);
    }

    /**
     * Called from onShow and again from doGetDetailResponse after setUrl. An empty URL loads
     * nothing.
     */
    private void jumpToJump() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            mWebview.loadUrl(jumpUrl);
        }
    }

    /**
     * The WebView's history is walked first. Only when there is nothing to go back to does the
     * screen close through back().
     */
    private void goBack() {

        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            back();
        }
    }
   
    @Override
    public void onClick(View v) {
    	// The comment count opens the comment list and the edit area opens the editor. The back
    	// button calls back() directly, so unlike the system back key it skips the page's history.
    	int id = v.getId();
    	switch (id) {
		case R.id.good_num:
			jumpToCommentsActivity();
			break;
		case R.id.comment_edit_layout:
			comment();
			break;
		case R.id.text_detail_back:
			back();
			break;
		default:
			break;
		}
    }
    /**
     * 评论功能
     */
    private void comment() {
    	// Needs a loaded detail; before that the tap does nothing.
    	if (detail != null) {
			commentEditLayout.setEnabled(false);
			// Only the article id, categoryId and articleType are passed; the other arguments are
			// empty strings.
			startActivityToEditComment(detail.getId(),
					"", "", "", "", categoryId,
					articleType, "");
		}
    }
    
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
    	super.onActivityResult(arg0, arg1, arg2);
    	// Any returning activity re-enables the entry disabled in comment(), whatever its request
    	// and result codes.
    	if(commentEditLayout!=null)commentEditLayout.setEnabled(true);
    }


    @Override
    protected void back() {
    	// Closing this screen is delegated to forward().
    	forward();
    }


    @Override
    public void onBackPressed() {
    	// The system back key goes through goBack, so page history is used first.
    	goBack();
    }

    @Override
    protected void next() {
    }

    /**
     * Inflates ad_web and adds the WebView to web_layout at full size. It then configures
     * settings, the user agent, the script bridge, link handling, script dialogs, progress display
     * and downloads, and returns the inflated view.
     */
    @Override
    protected View getCenterView() {
        MLog.i("WebActivity getCenterView(0");
        View centerView = inflater.inflate(R.layout.ad_web,
                null);
        web_layout = (RelativeLayout) centerView
                .findViewById(R.id.web_layout);
        progressBar = (ProgressBar) centerView
                .findViewById(R.id.ad_progress);
        if (mWebview == null) {
            mWebview = new WebView(this);
        }
        mWebview.setBackgroundColor(App
                .getInstance().getResources()
                .getColor(R.color.transparent));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        web_layout.addView(mWebview, lp1);
        WebSettings websettings = mWebview.getSettings();
        // Script must be on for the bridge and for page dialogs. Form data and passwords are not
        // saved, and zoom is off.
        websettings.setJavaScriptEnabled(true);
        websettings.setSaveFormData(false);
        websettings.setSavePassword(false);
        websettings.setSupportZoom(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);
        websettings.setDomStorageEnabled(true);
        // Network images are held back during loading; onPageFinished lifts the block.
        websettings.setBlockNetworkImage(true);
// 给UA拼加 标记
        String ua = websettings.getUserAgentString();
        // The marker is appended after a semicolon, so the agent reads as the default string
        // followed by ";zendarex_android".
        websettings
                .setUserAgentString(ua + ";zendarex_android");
        mWebview.addJavascriptInterface(new ForJsMethods(), jsObj);
        mWebview.setWebViewClient(new SchemeWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
                MLog.s("webView:shouldOverrideUrlLoading url" + url);
                // Empty URLs are dropped. Every other URL is reloaded here, turned into a call
                // prompt, or handed to another app.
                if (CheckUtils.isNoEmptyStr(url)) {
                    // Only pages on jumpUrl's host stay here with the script bridge; other sites
                    // go to the browser below.
                    if (url.contains("http") && SchemeWebViewClient.isSameHost(jumpUrl, url)) {
                        // Loading it explicitly keeps the page in this WebView, where the bridge
                        // is available.
                        view.loadUrl(url);
                    } else if (url.startsWith("tel:")) {
                        // Cutting four characters strips "tel:"; for example "tel:123-456" shows
                        // "123-456" and dials "123456" once the dashes are removed.
                        final String tel = url.substring(4);
                        new AlertDialog.Builder(AdWebActivity.this)
                                .setTitle("")
                                .setMessage(tel)
                                .setPositiveButton(
                                        R.string.call,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                // 去除字符串中包含的"-"
                                                String phone = tel
                                                        .replaceAll(
                                                                "-", "");
                                                MLog.show(phone);
                                                // ACTION_CALL places the call directly instead of
                                                // opening the dialer with the number filled in.
                                                Intent intent = new Intent(
                                                        Intent.ACTION_CALL,
                                                        Uri.parse("tel:"
                                                                + phone));
                                                AdWebActivity.this
                                                        .startActivity(intent);
                                            }

                                        })
                                .setNegativeButton(
                                        android.R.string.cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }

                                        }).create().show();
                    } else {
                        try {
                            // Other schemes, and http pages on other hosts, go to whatever app
                            // handles them. If none exists, the exception is logged and the page
                            // stays where it is.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning true always stops the WebView from navigating on its own; any load
                // happens through the explicit loadUrl above.
                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view,
                    int newProgress) {
                // The bar is hidden at 100 and shown with the new value otherwise, so each new
                // load shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            // Replaces the default confirm box with a native dialog. Each path settles the
            // JsResult: OK confirms, while Cancel or cancelling the dialog cancels, which releases
            // the script waiting on confirm(). Returning true tells the WebView this dialog is
            // handled here.
            public boolean onJsConfirm(WebView view, String url,
                    String message, final JsResult result) {
                new AlertDialog.Builder(AdWebActivity.this)
                        .setTitle("")
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }

                        })
                        .setPositiveButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }

                                })
                        .setNegativeButton(
                                android.R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.cancel();
                                    }

                                }).create().show();
                return true;
            }

            // Same pattern as the confirm dialog, though the alert also offers Cancel; either
            // choice releases the waiting script.
            public boolean onJsAlert(WebView view, String url,
                    String message, final JsResult result) {
                MLog.show("onJsAlert");
                new AlertDialog.Builder(AdWebActivity.this)
                        .setTitle("")
                        .setMessage(message)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }

                        })
                        .setPositiveButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }

                                })
                        .setNegativeButton(
                                android.R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.cancel();
                                    }

                                }).create().show();
                return true;
            }

            // The input starts with the page's default value. OK returns the typed text to the
            // script, and Cancel or cancelling the dialog cancels the prompt.
            public boolean onJsPrompt(WebView view, String url,
                    String message, String defaultValue,
                    final JsPromptResult result) {
                MLog.show("onJsPrompt");
                final EditText input = new EditText(AdWebActivity.this);
                input.setText(defaultValue);
                new AlertDialog.Builder(AdWebActivity.this)
                        .setTitle("")
                        .setMessage(message)
                        .setView(input)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }

                        })
                        .setPositiveButton(
                                android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm(input.getText().toString());
                                    }

                                })
                        .setNegativeButton(
                                android.R.string.cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.cancel();
                                    }

                                }).create().show();
                return true;
            }
        });
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        back_layout.setOnClickListener(this);
        // The WebView does not fetch downloads itself. The URL goes to another app through
        // ACTION_VIEW, and a missing handler is logged.
        mWebview.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse( url );
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
        return centerView;
    }

    /**
     * Only back, comment count and comment entry get click listeners here. Share and collect
     * receive the detail through setData in doGetDetailResponse.
     */
    @Override
    protected View getBottomView() {
        View bottomView = inflater.inflate(
                R.layout.news_detail_normal_bottom, null);
        btnBack = (ImageView) bottomView
                .findViewById(R.id.text_detail_back);
        btnShare = (ShareButton) bottomView
                .findViewById(R.id.text_comment_share);
        btnCollect = (CollectView) bottomView
                .findViewById(R.id.iv_collect);
        tvCommentNum = (TextView) bottomView
                .findViewById(R.id.good_num);
        commentEditLayout = (RelativeLayout)bottomView.findViewById(R.id.comment_edit_layout);
        btnBack.setOnClickListener(this);
        tvCommentNum.setOnClickListener(this);
        commentEditLayout.setOnClickListener(this);
        // All four bottom controls start disabled until a detail arrives.
        setViewEnable(false);
        return bottomView;
    }

    /**
     * Hides the title, reads and loads the URL, then creates the handler that the script bridge
     * posts to.
     */
    @Override
    public void onShow(Bundle savedInstanceState) {
        hideTitleView();
        getIntentData();
        jumpToJump();
        handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				 // DO_JS_SHARE passes the platform index chosen in ForJsMethods.share; DO_SHARE
				 // calls share() with no platform.
				 switch (msg.what) {
				 case DO_SHARE:
				 	share();
				 	break;
				 case DO_JS_SHARE:
					share(msg.arg1);
					break;
				 case DO_COMMENT:
					 comment();
					 break;
				case TO_PAGE_COMMENT:
					 jumpToCommentsActivity();
					 break;
				 default:
					break;
				 }
			}
        };
    }
    
    @Override
    protected void onDestroy() {
    	// The WebView is torn down before the base class finishes destroying the activity.
    	destroyWebView();
        super.onDestroy();
    }
    
    /**
     * Destroys the WebView, removes it from the layout and clears the field, so later calls do
     * nothing.
     */
    private void destroyWebView() {
        if (web_layout != null && mWebview!=null) {
            mWebview.destroy();
            web_layout.removeAllViews();
            mWebview = null;
        }
    }

    /**
     * Parses the detail only for error code 0. For code 0 or 2, and only on network responses, it
     * also requests comments. It then falls back to the detail's link for the URL and enables the
     * bottom controls when a detail is held.
     */
    @Override
    public void doGetDetailResponse(String json, String addData,
            boolean isNet) {
        int errorCode = NewsDetailManager.getInstance().errorCode(json,
                articleId);
        // With null json, parsing and the comment request are skipped. The URL fallback and
        // enabling still run with whatever detail is already held.
        if (json != null) {
            if (errorCode == 0) {
                try {
                    detail = NewsDetailManager.getInstance()
                            .getNewsDetailObj(json);
                    MLog.i("detail=" + detail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Comments are requested for code 2 as well as 0, but not for cached responses, where
            // isNet is false.
            if (errorCode == 2
                    || errorCode == 0) {
                if (isNet) {
                    CommentDataUtils.getInstance(this)
                    .getCommentData(
                            3,
                            articleId, "",
                            20, true, false,
                            getCommentCallback);
                }
            }
        }
        // Applies only when no URL arrived with the intent; setUrl may still leave it empty.
        if(TextUtils.isEmpty(jumpUrl)){
			setUrl();
			jumpToJump();
		}
        if (detail != null) {
            btnCollect.setData(detail);
            btnShare.setData(detail);
        }
        setViewEnable(detail == null ? false : true);
    }
   
    /**
     * Takes everything after the first "|"; for example "a|b|c" gives "b|c". A link without "|"
     * leaves jumpUrl unchanged.
     */
    private void setUrl() {
		if (detail != null) {
			String news_link = detail.getNews_link();
			int seprateIndex = news_link.indexOf("|");
			if(seprateIndex>=0){
				jumpUrl = news_link.substring(seprateIndex+1, news_link.length());
			}
		}
	}

    @Override
    public boolean isLoadingCacheNow() {
        return true;
    }

    @Override
    public void doSubscribeResponse(String flag, Result result) {

    }

    /**
     * An empty response leaves the count label as it was.
     */
    @Override
    public void getDetailCommentsFinish(String json, String addData) {
        if (!TextUtils.isEmpty(json)) {
            count = HttpParseUtils.parseCommentsCount(
                    json, this);
            showCommentNum(count);
        }
    }

    /**
     * Shows the larger of the server count and the locally tracked count; for example server "12"
     * and local 15 show "15". A count that does not parse counts as 0. When both are 0, the label
     * is blanked and made INVISIBLE, so it keeps its space.
     */
    private void showCommentNum(String count) {
        int dataCount = DataCountsUtils.getInstance()
                .getCommentCount(articleId);
        int intCount = 0;
        try {
            intCount = Integer.valueOf(count);
        } catch (Exception e) {
        }
        if (intCount == 0 && dataCount == 0) {
            tvCommentNum.setText("");
            tvCommentNum.setVisibility(View.INVISIBLE);
        } else {
            int maxCount = Math.max(dataCount, intCount);
            tvCommentNum.setText(maxCount + "");
            tvCommentNum.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Keeps share, collect, comment count and comment entry in the same enabled state.
     */
    private void setViewEnable(boolean enable){
    	btnShare.setEnabled(enable);
    	btnCollect.setEnabled(enable);
    	tvCommentNum.setEnabled(enable);
    	commentEditLayout.setEnabled(enable);
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }
    
    /**
     * Methods called from page script, on a WebView thread. Each one posts a message to handler
     * instead of acting directly.
     */
    class ForJsMethods{
    	/**
    	 * 分享功能
    	 * @param plat 分享平台
    	 */
    	@JavascriptInterface
    	public void share(String plat){
    		// "weibo" maps to 2, "wxsession" to 0 and "wxtimeline" to 1, and each logs a click
    		// statistic. Any other value returns without sending the message.
    		Message msg = handler.obtainMessage(DO_JS_SHARE);
    		if("weibo".equals(plat)) {
    			msg.arg1 = 2;
    			StatisticUtils.setClickDb("CNT_WBSHARE_BTN");
    		}
    		else if("wxsession".equals(plat)) {
    			msg.arg1 = 0;
    			StatisticUtils.setClickDb("CNT_WXSHARE_BTN");
    		}
    		else if("wxtimeline".equals(plat)) {
    			msg.arg1 = 1;
    			StatisticUtils.setClickDb("CNT_WXPYQSHARE_BTN");
    		}
    		else {
    			return;
    		}
			handler.sendMessage(msg);
    	}
    	/**
    	 * 页面功能
    	 * @param exhale
    	 */
    	@JavascriptInterface
    	public void exhale(String exhale){
    		// Only "share" and "comment" are acted on; other values are ignored.
    		if("share".equals(exhale)){
    			Message msg = handler.obtainMessage(DO_SHARE);
    			handler.sendMessage(msg);
    		}
    		else if("comment".equals(exhale)){
    			Message msg = handler.obtainMessage(DO_COMMENT);
    			handler.sendMessage(msg);
    		}
    	}
    	
    	/**
    	 * 评论数点击监听
    	 */
    	@JavascriptInterface
    	public void toPage(String comment){
    		// The argument is not read; every call opens the comment list.
    		Message msg = handler.obtainMessage(TO_PAGE_COMMENT);
			handler.sendMessage(msg);
    	}
    }
}
