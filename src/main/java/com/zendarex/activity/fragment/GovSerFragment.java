/*
 * Shows a city-specific service page in a WebView and controls a payment entry through a login
 * check and an authorization-state check. onCreateView binds the views, builds the WebView,
 * attaches listeners and then calls jumpTo, which picks the located city (or a fixed default),
 * looks up its code and loads the URL built from it. Each onResume runs doCheck, and its
 * CheckListener shows or hides the bind row depending on the authorization state. When a
 * request-code-1 activity returns RESULT_OK, isFromLogin is set, so the next finished check goes
 * straight on to doJumpToAlipay. The image click runs the same state switch on demand through
 * MyListener.
 */
package com.zendarex.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AlipayInfoActivity;
import com.zendarex.activity.ui.GovCenterMainActivity;
import com.zendarex.activity.ui.LifeServiceActivity;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.activity.ui.PayActivity;
import com.zendarex.activity.ui.SelectLocalCityActivity;
import com.zendarex.base.App;
import com.zendarex.entry.CityEntry;
import com.zendarex.manager.Alipay.AuthManager;
import com.zendarex.manager.Alipay.GSHttpRequestUtils;
import com.zendarex.manager.StyleManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.UserDataManager;
import com.zendarex.manager.overall.OverAllDataUtils;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.Locate;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

public class GovSerFragment extends Fragment {

	private View view;
	private RelativeLayout mLay;
	private View mLine;
	private TextView mTitle;
	private TextView mTitle2;
	private ImageView mImg;
	private View mLine2;
	private LinearLayout mWeb_lay;
	private WebView mWebView;
	private TextView mTitle_city;
	/**
	 * Set in onAttach by casting the host, so the host must be a GovCenterMainActivity or
	 * attaching throws ClassCastException.
	 */
	private GovCenterMainActivity govCenterMainActivity;
	private String cityName;
	private RelativeLayout mBind_lay;
	private RelativeLayout mCity_top_lay;
	/**
	 * Cleared at the start of every doCheck and on a failed check; set true only when a check
	 * finishes.
	 */
	private boolean isCheck = false;

	/**
	 * One-shot flag: set after a successful return from login, then consumed and cleared by the
	 * next CheckListener result of type 26.
	 */
	private boolean isFromLogin = false;
	/**
	 * Static, so every instance shares it; a PayActivity launch for state 0 happens only while it
	 * is true.
	 */
	public static boolean isCurrent = false;

	/**
	 * Nothing in this class changes it, so the toast in setUserVisibleHint depends only on
	 * visibility and the location result.
	 */
	private boolean isShow = false;
	private RelativeLayout local_lay;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		govCenterMainActivity = (GovCenterMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null root, any layout params declared on the layout's root are ignored.
		view = inflater.inflate(R.layout.govser_layout, null);

		// The order matters: bindViews creates and attaches the WebView, and jumpTo then loads
		// into it.
		bindViews(view);
		setListenner();
		jumpTo();
		return view;
	}

	private void bindViews(View view) {

		mLay = (RelativeLayout) view.findViewById(R.id.lay);
		mLine = view.findViewById(R.id.line);
		mTitle = (TextView) view.findViewById(R.id.title);
		mTitle2 = (TextView) view.findViewById(R.id.title2);
		mImg = (ImageView) view.findViewById(R.id.img);
		mLine2 = view.findViewById(R.id.line2);
		mTitle_city = (TextView) view.findViewById(R.id.title_city);
		mWeb_lay = (LinearLayout) view.findViewById(R.id.web_lay);
		mCity_top_lay = (RelativeLayout) view.findViewById(R.id.city_top_lay);
		local_lay = (RelativeLayout) view.findViewById(R.id.local_lay);

		mBind_lay = (RelativeLayout) view.findViewById(R.id.bind_lay);

		// The cast assumes the web container sits inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWeb_lay
				.getLayoutParams();
		MLog.s("params::h"
				+ App.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.city_top));
		// Top margin = city_top in pixels minus (service offset − 10) dp in pixels; for example,
		// 120 px with an offset of 40 dp at density 2 gives 120 − 60 = 60 px. A large offset makes
		// the margin negative, pulling the container upward.
		params.setMargins(
				0,
				App.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.city_top)
						- DeviceParameter.dip2px(getActivity(),
								OverAllDataUtils.getInstance(getActivity())
										.getServiceOffSet() - 10), 0, 0);
		mWeb_lay.setLayoutParams(params);

		initWebView();

	}

	private void initWebView() {
		// The WebView is only created when the field is null, so an instance kept across view
		// recreation is reused.
		if (mWebView == null) {
			mWebView = new WebView(getActivity());
			mWebView
					.setBackgroundColor(App.getInstance().getResources()
							.getColor(R.color.white));
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// A view can have only one parent, so a reused WebView is detached from its old container
		// first; otherwise addView would throw.
		if (mWebView.getParent() != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		mWeb_lay.addView(mWebView, lp1);

		WebSettings websettings = mWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setSaveFormData(false);
		websettings.setSavePassword(false);
		websettings.setDomStorageEnabled(true);

		websettings.setDatabaseEnabled(true);
		websettings.setAllowFileAccess(true);

		// Every load goes to the network and ignores cached copies.
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websettings.setAppCacheEnabled(true);

		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setLightTouchEnabled(true);
		websettings.setPluginState(WebSettings.PluginState.ON);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// images are loaded once the page has finished
		websettings.setBlockNetworkImage(true);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Brings back the container that onReceivedError may have hidden.
				mWeb_lay.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MLog.s("GovSerFragment:url" + url);
				// Only URLs with this fixed prefix load inside this WebView; every other link
				// opens LifeServiceActivity with the URL passed as "articleid". Returning true
				// stops the WebView from loading it as well.
				if (url.startsWith("https://virtualprod.alipay.com/exterfaceAssign.htm")) {
					view.loadUrl(url);
				} else {

					startActivity(new Intent(getActivity(),
							LifeServiceActivity.class)
							.putExtra("articleid", url));
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error hides the whole web container until the next page load starts.
				mWeb_lay.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				MLog.s("webview::error:" + error.toString());
				// Cancelling aborts the load on any certificate error; there is no path that
				// proceeds.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The settings object persists, so after the first finished page, later pages load
				// their images without blocking.
				view.getSettings().setBlockNetworkImage(false);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to every requesting origin for this request only; false means
				// the grant is not remembered.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	private void setListenner() {
		mTitle_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is shared with the login screen; onActivityResult tells them
				// apart by resultCode.
				startActivityForResult(new Intent(getActivity(),
						SelectLocalCityActivity.class), 1);
			}
		});

		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Offline shows a toast; a real login fetches the payment-authorization info
				// through MyListener; otherwise the user is sent to log in.
				if (CommonUtils.isNetworkConnected()) {
					if (UserCenterManager.isLogined(getActivity())
							&& !UserCenterManager.isFalseLogin(getActivity())) {

						new UserCenterWebController(getActivity(),
								new MyListener()).getAlipayInfo();
					} else {
						startActivityForResult(new Intent(getActivity(),
								LoginActivity.class), 1);
					}
				} else {
					ToastUtils.showNoWeb();
				}
			}
		});
		mBind_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(govCenterMainActivity,
						AlipayInfoActivity.class).putExtra("state", 0));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MLog.s("GovSerFragment:onActivityResult");
		MLog.s("onActivityResult:GovSerFragment");
		// showProgress here is undone by hideProgress in onResume, which runs after the result is
		// delivered.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			isFromLogin = true;

			MLog.s("onActivityResult");
			govCenterMainActivity.showProgress();
			UserDataManager.SynCollectAndCommentAndSubscribe(true, false, true,
					false, false);

		}
		// Only the city-selection result code triggers a reload with the newly chosen city.
		if (requestCode == 1
				&& resultCode == SelectLocalCityActivity.RESULT) {
			jumpTo();
		}
	}

	private void destroyWebView() {
		// Guards against a destroy before the views or the WebView were created.
		if (mWeb_lay != null && mWebView != null) {
			mWeb_lay.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		MLog.s("GovSerFragment:setUserVisibleHint");
		// The failed-location toast appears only when the tab becomes visible to the user.
		if (isVisibleToUser && !isShow) {
			if (SystemManager.getInstance().isGetLocate() == false) {
				ToastUtils.show("定位失败，默认显示北京");

			}

		}
	}

	private void jumpTo() {
		// When location failed, a fixed default city name is used, and its code drives the URL.
		if (SystemManager.getInstance().isGetLocate() == false) {
			cityName = "北京";
		} else {
			cityName = Locate.getCity();
		}

		mTitle_city.setText(cityName);
		CityEntry cityEntry = Locate.getCityentry(cityName);
		String code = cityEntry.getCode();
		MLog.s("Citycode::" + code);

		String url = new GSHttpRequestUtils().getCityUrl(code);
		MLog.s(url);
		// An empty URL leaves the current page as it is.
		if (CheckUtils.isNoEmptyStr(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MLog.s("GovSerFragment:onResume");
		// The authorization check runs on every resume, so the bind row reflects returns from
		// login or other screens.
		doCheck();
		govCenterMainActivity.hideProgress();
		setMyStyle();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	/**
	 * Drives the image click: shows progress while the request runs and acts on the returned
	 * authorization state.
	 */
	class MyListener implements UserCenterResultListener {

		public MyListener() {
		}

		@Override
		public void onRequestStart(String msg) {
			govCenterMainActivity.showProgress();
		}

		@Override
		public void onRequestFinish(int type, UserCenterResult result) {
			govCenterMainActivity.hideProgress();
			// Only result type 26 is handled; any other type just hides the progress.
			if (26 == type) {
				String expires = result.getResponseObj().getExpires_in();
				String authTime = result.getResponseObj().getAuth_timestamp();
				String access_token = result.getResponseObj().getAccess_token();
				String aliPay_user_id = result.getResponseObj()
						.getAlipay_user_id();
				// The state is derived from the expiry and the authorization timestamp. State 0
				// opens PayActivity with a pass URL, but only if the URL is non-empty and
				// isCurrent is true; states 1 and 2 open AlipayInfoActivity with that state; any
				// other value does nothing.
				int state = AuthManager.getAlipayInfoState(expires, authTime);
				switch (state) {
				case 0:
					String url = new GSHttpRequestUtils().getPassUrl(
							access_token, aliPay_user_id);
					MLog.s("mImg OnClick::" + url);
					if (CheckUtils.isNoEmptyStr(url)) {
						MLog.s("GovSerFragment:isCureent" + isCurrent);
						if (isCurrent) {
							startActivity(new Intent(getActivity(),
									PayActivity.class).putExtra("url", url));
						}
					}
					break;
				case 1:
					startActivity(new Intent(govCenterMainActivity,
							AlipayInfoActivity.class).putExtra("state", 1));
					break;
				case 2:
					startActivity(new Intent(govCenterMainActivity,
							AlipayInfoActivity.class).putExtra("state", 2));
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onRequestFail(int type, int statusCode) {
			govCenterMainActivity.hideProgress();
		}

	}

	/**
	 * Called on every resume, so a switch to or from night mode takes effect when the user
	 * returns.
	 */
	public void setMyStyle() {

		StyleManager.getInstance().setTextRed(mTitle);
		StyleManager.getInstance().setTextRed(mTitle2);

		if (StyleManager.getInstance().isNightMode()) {
			mCity_top_lay.setBackgroundResource(R.drawable.bg_night_p2);
			mImg.setImageResource(R.drawable.gov_ser_pic_default_night);
			mLine.setBackgroundColor(App.getInstance().getResources()
					.getColor(R.color.night_red_p));
			mLine2.setBackgroundColor(App.getInstance().getResources()
					.getColor(R.color.night_red_p));
			local_lay.setBackgroundResource(R.drawable.local_bg_night);
		} else {
			mCity_top_lay.setBackgroundResource(R.drawable.white);
			mImg.setImageResource(R.drawable.gov_ser_pic_default);
			mLine.setBackgroundColor(App.getInstance().getResources()
					.getColor(R.color.red_p));
			mLine2.setBackgroundColor(App.getInstance().getResources()
					.getColor(R.color.red_p));
			local_lay.setBackgroundResource(R.drawable.local_bg);
		}

	}

	/**
	 * When not really logged in, the bind row is hidden without making a request.
	 */
	private void doCheck() {
		isCheck = false;
		if (UserCenterManager.isLogined(App.getInstance())
				&& !UserCenterManager.isFalseLogin(App.getInstance())) {

			new UserCenterWebController(getActivity(), new CheckListener())
					.getAlipayInfo();
		} else {
			mBind_lay.setVisibility(View.GONE);
		}
	}

	class CheckListener implements UserCenterResultListener {

		@Override
		public void onRequestStart(String msg) {
		}

		@Override
		public void onRequestFinish(int type, UserCenterResult result) {
			isCheck = true;
			// Re-enabled on every finished check, whatever the result type.
			mBind_lay.setEnabled(true);
			if (26 == type) {
				String expires = result.getResponseObj().getExpires_in();
				String authTime = result.getResponseObj().getAuth_timestamp();
				String access_token = result.getResponseObj().getAccess_token();
				String aliPay_user_id = result.getResponseObj()
						.getAlipay_user_id();
				int state = AuthManager.getAlipayInfoState(expires, authTime);
				// Only state 0 shows the bind row; every other state hides it.
				switch (state) {
				case 0:
					mBind_lay.setVisibility(View.VISIBLE);
					break;
				case 1:
					mBind_lay.setVisibility(View.GONE);
					break;
				case 2:
					mBind_lay.setVisibility(View.GONE);
					break;
				default:
					mBind_lay.setVisibility(View.GONE);
					break;
				}
				// Cleared before jumping, so a single login return leads to at most one automatic
				// jump.
				if (isFromLogin) {
					isFromLogin = false;
					doJumpToAlipay(state, access_token, aliPay_user_id);
				}

			}
		}

		@Override
		public void onRequestFail(int type, int statusCode) {
			mBind_lay.setVisibility(View.GONE);
			isCheck = false;
		}

	}

	/**
	 * Uses the same state-to-screen mapping as MyListener, but is reached automatically after
	 * login.
	 */
	private void doJumpToAlipay(int state, String access_token,
			String aliPay_user_id) {

		switch (state) {
		case 0:
			String url = new GSHttpRequestUtils().getPassUrl(access_token,
					aliPay_user_id);
			MLog.s("mImg OnClick::" + url);
			if (CheckUtils.isNoEmptyStr(url)) {
				MLog.s("GovSerFragment:isCureent" + isCurrent);
				if (isCurrent) {
					startActivity(new Intent(getActivity(), PayActivity.class)
							.putExtra("url", url));
				}
			}
			break;
		case 1:
			startActivity(new Intent(govCenterMainActivity,
					AlipayInfoActivity.class).putExtra("state", 1));
			break;
		case 2:
			startActivity(new Intent(govCenterMainActivity,
					AlipayInfoActivity.class).putExtra("state", 2));
			break;
		default:
			break;
		}
	}

}
