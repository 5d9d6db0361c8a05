/*
 * Shows the user's Alipay binding state and lets them bind, unbind or enter the service page. The
 * launching Intent's STATE extra picks the UI state through initState. Each button first checks
 * the network, then starts a request through AuthManager or UserCenterWebController with this
 * activity as listener; onRequestStart, onRequestFinish and onRequestFail then drive the progress
 * indicator and the outcome. Results are dispatched by numeric type: 27 resets the UI to unbound,
 * 25 opens PayActivity with a pass URL, and 26 checks the returned authorization and either opens
 * PayActivity or restarts this activity in the expired or unbound state.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.widget.RoundImageView;
import com.zendarex.manager.Alipay.AuthManager;
import com.zendarex.manager.Alipay.GSHttpRequestUtils;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.CommonUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.ToastUtils;

public class AlipayInfoActivity extends MActivity implements View.OnClickListener, UserCenterResultListener {
	public static final String STATE = "state";
	public static final int TYPE_BIND = 0;// 绑定
	public static final int TYPE_BIND_FAILED = 1;// 绑定过期
	public static final int TYPE_UNBIND = 2;// 还未绑定
	private RoundImageView mAvatar;// 头像
	private TextView mAvatar_name;// 名称
	private ImageView mZfb;// 支付宝
	private ImageView mState;// 左图状态
	private Button mBind_btn;// 绑定，重绑
	private Button mEnter;// 进入服务入口
	private TextView mRelieve_bind_btn;// 解绑
	private TextView mType_name;// 身份名称
	/**
	 * Initial UI state from the Intent; later state changes go straight to initState without
	 * updating this field.
	 */
	private int state;
	/**
	 * Set in onDestroy and checked for type 25, so no PayActivity is launched for a result that
	 * arrives after this screen is gone.
	 */
	private boolean isDestroy = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// A missing extra defaults to TYPE_UNBIND; values outside 0 to 2 fall through to the last
		// branch of initState, which looks the same as unbound.
		state = intent.getIntExtra(STATE, TYPE_UNBIND);
		hideNextBtn();
		setTitle("账户绑定");
		bindViews();
		setListener();
		initState(state);
		initData();
	}

	private void bindViews() {
		mAvatar = (RoundImageView)findViewById(R.id.avatar);
		mAvatar_name = (TextView)findViewById(R.id.avatar_name);
		mZfb = (ImageView)findViewById(R.id.zfb);
		mState = (ImageView)findViewById(R.id.state);
		mBind_btn = (Button)findViewById(R.id.bind_btn);
		mEnter = (Button)findViewById(R.id.enter);
		mRelieve_bind_btn = (TextView)findViewById(R.id.relieve_bind_btn);
		mType_name = (TextView)findViewById(R.id.type_name);
	}
	
	private void setListener() {
		mBind_btn.setOnClickListener(this);
		mRelieve_bind_btn.setOnClickListener(this);
		mEnter.setOnClickListener(this);
	}
	
	/**
	 * 初始化状态 按类型
	 */
	private void initState(int state) {
		// The bound state shows unbind and enter and hides the bind button; both other states show
		// the bind button, labelled rebind or bind, and hide the other two.
		if (state == TYPE_BIND) {
			mState.setBackgroundResource(R.drawable.zfb_ysq);
			mBind_btn.setVisibility(View.GONE);
			mRelieve_bind_btn.setVisibility(View.VISIBLE);
			mEnter.setVisibility(View.VISIBLE);
		} else if (state == TYPE_BIND_FAILED) {
			mState.setBackgroundResource(R.drawable.zfb_gq);
			mBind_btn.setText(getString(R.string.zfb_rebind));
			mBind_btn.setVisibility(View.VISIBLE);
			mRelieve_bind_btn.setVisibility(View.GONE);
			mEnter.setVisibility(View.GONE);
		} else if (state == TYPE_UNBIND) {
			mState.setBackgroundResource(R.drawable.zfb_wsq);
			mBind_btn.setText(getString(R.string.zfb_bind));
			mBind_btn.setVisibility(View.VISIBLE);
			mRelieve_bind_btn.setVisibility(View.GONE);
			mEnter.setVisibility(View.GONE);
		}else {
			mState.setBackgroundResource(R.drawable.zfb_wsq);
			mBind_btn.setText(getString(R.string.zfb_bind));
			mBind_btn.setVisibility(View.VISIBLE);
			mRelieve_bind_btn.setVisibility(View.GONE);
			mEnter.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  初始化头像、用户名、身份
	 */
	private void initData() {
		// The avatar is loaded through loadBitmapOnlyWifi, with sliding_account_avatar as the
		// default image.
		ImageUtils.loadBitmapOnlyWifi(UserCenterManager.getUserAvatar(this), mAvatar, false, R.drawable.sliding_account_avatar);
		mAvatar_name.setText(UserCenterManager.getUserName(this));
		String type_name = UserCenterManager.getUserTypeTxt(this);
		// The identity line is written only for non-empty type text, placed between the two
		// zfb_type_name strings; otherwise the layout's own text stays.
		if (CheckUtils.isNoEmptyStr(type_name)) {
			mType_name.setText(getString(R.string.zfb_type_name) + type_name + getString(R.string.zfb_type_name2));
		}
	}
	
	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		if (isNightMode) {
			return inflater.inflate(R.layout.alipayinfo_layout_night, null);
		}else {
			return inflater.inflate(R.layout.alipayinfo_layout, null);
		}
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:// 绑定/重新绑定
			bind();
			break;
		case R.id.relieve_bind_btn:// 解除绑定
			relievebind();
			break;
		case R.id.enter:// 进入服务
			enterGovservice();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 授权操作
	 */
	private void bind() {
		if (CommonUtils.isNetworkConnected()) {//手机网络是否连接
			// The activity is passed both as context and as the UserCenterResultListener that
			// receives this request's callbacks.
			AuthManager auth = new AuthManager(this, this);
			auth.getInfo();
		} else {
			ToastUtils.showNoWeb();
		}
	}
	
	/**
	 * 解绑解除操作
	 */
	private void relievebind() {
		if (CommonUtils.isNetworkConnected()) {//手机网络是否连接
			UserCenterWebController user = new UserCenterWebController(mContext, this);
			user.clearAlipayInfo();
		} else {
			ToastUtils.showNoWeb();
		}
	}
	
	/**
	 *  进入服务办理 
	 */
	private void enterGovservice() {
		if (CommonUtils.isNetworkConnected()) {//手机网络是否连接
			// When the user is not logged in, or the login is marked false, the tap does nothing
			// and shows no message.
			if (UserCenterManager.isLogined(this) && !(UserCenterManager.isFalseLogin(this))) {//可以登录进入服务
				UserCenterWebController user = new UserCenterWebController(this, this);
				user.getAlipayInfo();
			}
		} else {
			ToastUtils.showNoWeb();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set only after super.onDestroy, and requests already started may still call
		// back after that.
		isDestroy = true;
	}
	
	@Override
	public void onRequestStart(String msg) {
		showProgress();
	}

	@Override
	public void onRequestFinish(int type, UserCenterResult result) {
		hideProgress();
		// Only types 25, 26 and 27 are handled; any other type just hides the progress indicator.
		if (27 == type) {// 解除绑定
			toast("解绑成功");
			initState(TYPE_UNBIND);
		}else if (25 == type) {// 授权成功，进入支付信息
			// An empty expires_in means nothing happens beyond hiding progress, and the UI is not
			// switched to bound.
			if (CheckUtils.isNoEmptyStr(result.getResponseObj().getExpires_in())) {
				String auth_token = result.getResponseObj().getAccess_token();
				String from_uid = result.getResponseObj().getAlipay_user_id();
				//进入支付信息  
				if (!isDestroy) {
					initState(TYPE_BIND);
					startActivity(new Intent(AlipayInfoActivity.this, PayActivity.class)
							.putExtra("url", new GSHttpRequestUtils().getPassUrl(auth_token, from_uid)));
					overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}
			}
		}else if (26 == type) {// 获取授权信息
			String expires = result.getResponseObj().getExpires_in();
			String authTime = result.getResponseObj().getAuth_timestamp();
			String access_token = result.getResponseObj().getAccess_token();
			String aliPay_user_id = result.getResponseObj().getAlipay_user_id();
			// AuthManager turns the expiry and authorization time into 0 (valid), 1 (expired) or 2
			// (not bound), the values matched below.
			int state = AuthManager.getAlipayInfoState(expires, authTime);
			switch (state) {
			case 0:// 绑定成功，进行支付
				String url = new GSHttpRequestUtils().getPassUrl(access_token, aliPay_user_id);
				MLog.s("mImg OnClick::"
						+ url);
				// PayActivity opens only when the pass URL is non-empty.
				if (CheckUtils.isNoEmptyStr(url)) {
					startActivity(new Intent(AlipayInfoActivity.this, PayActivity.class).putExtra("url", url));
					overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}
				
				break;
			case 1:// 绑定已过期，重新授权
				// The screen relaunches itself with the new state and finishes, so only one copy
				// stays on the back stack.
				startActivity(new Intent(AlipayInfoActivity.this, AlipayInfoActivity.class).putExtra(AlipayInfoActivity.STATE, AlipayInfoActivity.TYPE_BIND_FAILED));
				finish();
				 overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				 break;
			case 2://还未绑定，重新授权
				startActivity(new Intent(AlipayInfoActivity.this, AlipayInfoActivity.class).putExtra(AlipayInfoActivity.STATE, AlipayInfoActivity.TYPE_UNBIND));
				finish();
				 overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onRequestFail(int type, int statusCode) {
		// A failed request only hides the progress indicator; the user sees no message and the
		// state is unchanged.
		hideProgress();
	}
}
