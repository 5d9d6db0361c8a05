/*
 * Shows the page at the "institution_url" argument in a PullableWebView inside a
 * PullToRefreshLayout, with pull-down on and pull-up off. A pull-down calls
 * JSManager.refreshGovCenter on the web view. The fragment is passed to the ForJsMethods bridge as
 * its JSCallback, and loadComplete posts a message whose handler ends the refresh with SUCCEED.
 * The error layout appears on a load error or when a page finishes offline, and tapping it
 * reloads. setMyStyle repaints the root for night or day and reloads the page.
 */
package com.zendarex.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.pulltorefreshwebview.PullToRefreshLayout;
import com.zendarex.activity.widget.pulltorefreshwebview.PullableWebView;
import com.zendarex.base.App;
import com.zendarex.hybrid.SchemeWebViewClient;
import com.zendarex.manager.JSManager;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ForJsMethods;
import com.zendarex.utils.JSCallback;
import com.zendarex.utils.MLog;

/**
 * 政务中心
 *
 */
public class MyGovcenterWebViewFragment extends Fragment implements JSCallback {
    /**
     * Root view kept so setMyStyle can recolor it.
     */
    private View view;
    /**
     * 获取到的跳转链接
     */
    private String jumpUrl;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 没网络页面
     */
    private View error_lay;
    /**
     * webview
     */
    private PullableWebView mWebview;
    private PullToRefreshLayout layout;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so loadComplete
     * can be called from another thread; any message, whatever its content, finishes the refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MLog.s("gov::handleMessage");
            layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (StyleManager.getInstance().isNightMode()) {
            view = inflater.inflate(R.layout.govwebview_layout_night, container, false);
        } else {
            view = inflater.inflate(R.layout.govwebview_layout, container, false);
        }
        // When this is null or empty, jumpToJump loads nothing.
        jumpUrl = getArguments().getString("institution_url");
        // 此处地址传递
        initView(view);
        // Must follow initView, which finds mWebview.
        jumpToJump();
        return view;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        error_lay = view.findViewById(R.id.error_lay);
        error_lay.setVisibility(View.INVISIBLE);
        // Unlike a WebView built in code, this one comes from the inflated layout, so its lifetime
        // follows the view.
        mWebview = (PullableWebView) view.findViewById(R.id.comment_list_act_webview);
        mWebview.setEnablePullDown(true);
        mWebview.setEnablePullUp(false);
        layout = (PullToRefreshLayout) view.findViewById(R.id.comment_list_act_pull_layout);

        initWebView(view);
        error_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error_lay.setVisibility(View.GONE);
                jumpToJump();
            }
        });
    }

    /**
     * 初始化webview
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.ad_progress);

        // Transparent, so the root background set in setMyStyle shows through.
        mWebview.setBackgroundColor(App.getInstance().getResources().getColor(
                R.color.transparent));

        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWebview.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + ";zendarex_android");
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Initial cache mode. setCacheModeByNetworkState below overrides it, so offline the mode
        // ends as LOAD_CACHE_ONLY rather than LOAD_CACHE_ELSE_NETWORK.
        if (CommonUtils.isNetworkConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setLoadWithOverviewMode(true);
        // Turn on/off the cache
        webSettings.setAppCacheEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Replaces the INSIDE_OVERLAY style set above.
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");

        // The fragment itself goes to the bridge as JSCallback, giving page scripts a path to
        // loadComplete and refreshComlete.
        mWebview.addJavascriptInterface(new ForJsMethods(getActivity(), mWebview, this), "ForJsMethods");

        setCacheModeByNetworkState();
        mWebview.setWebViewClient(new SchemeWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                MLog.s("-----onReceivedError::-" + description);
                MLog.s("------onReceivedError-::" + errorCode);

                // On a load error only the retry layout is shown.
                error_lay.setVisibility(View.VISIBLE);

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Offline, the error layout appears even if a cached page rendered.
                if (!CommonUtils.isNetworkConnected()) {
                    error_lay.setVisibility(View.VISIBLE);
                }


            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                                        @Override
                                        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                                            MLog.s("gov::onRefresh");
                                            // The spinner does not end here; it ends only when
                                            // loadComplete reaches the handler.
                                            JSManager.refreshGovCenter(mWebview);
                                        }

                                        @Override
                                        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                                                // Pull-up is disabled, but any load-more that does
                                                // start is finished at once.
                                                layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                        }
                                    }
        );
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    private void destroyWebView() {
    }

    /**
     * 跳转到指定网页
     */
    private void jumpToJump() {
        MLog.s("------------跳转网页:" + jumpUrl);
        // With no URL nothing loads and the current page stays.
        if (!TextUtils.isEmpty(jumpUrl)) {
            mWebview.loadUrl(jumpUrl);
        }
    }

    /**
     * 公共方法-webview返回键
     */
    public void goBack() {
        if (mWebview != null) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                // With no history left, back finishes the host activity.
                getActivity().finish();
            }
        }
    }

    /**
     * 设置当前是否有缓存模式启动--cache mode: LOAD_DEFAULT or LOAD_CACHE_ONLY
     */
    public void setCacheMode(int mode) {
        // Writes the setting only when it differs from the current mode.
        if (mWebview != null && mWebview.getSettings().getCacheMode() != mode) {
            mWebview.getSettings().setCacheMode(mode);
        }
    }

    /**
     * 依据网络状态设置缓存情况
     */
    public void setCacheModeByNetworkState() {
        if (CommonUtils.isNetworkConnected()) {
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, LOAD_CACHE_ONLY serves cached content only and never fetches.
            setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
    }

    /**
     * 设置样式
     */
    @SuppressWarnings("deprecation")
    public void setMyStyle() {
        if (StyleManager.getInstance().isNightMode()) {
            view.setBackgroundColor(App.getInstance().getResources()
                    .getColor(R.color.night_item_bg_color));
        } else {
            view.setBackgroundColor(App.getInstance().getResources()
                    .getColor(R.color.white));
        }
        // After recoloring, the page is reloaded from jumpUrl.
        jumpToJump();
    }

    @Override
    public void loadComplete() {
        // An empty message is enough, because the handler ignores content.
        Message message = new Message();
        handler.sendMessage(message);
    }

    @Override
    public void refreshComlete() {
    }
}
