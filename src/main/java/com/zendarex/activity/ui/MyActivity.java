/*
 * Activity for the "my" tab, showing the user header, night-mode toggle, shortcut items with badge
 * dots and an invitation-code dialog. onCreate registers with UIManager and OpenInsitutionManager,
 * binds views, sets styles and listeners and asks MyContoller for activity status; onDestroy
 * undoes both registrations. Every click, including the dialog's buttons, goes through one onClick
 * switch. A six-character alphanumeric code is sent by NetTask; returned channels are merged into
 * the stored channels, top channels are refetched, and on success a local broadcast announces the
 * change.
 */
package com.zendarex.activity.ui;

import com.zendarex.constants.ActionConstants;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarex.activity.R;
import com.zendarex.activity.controller.MyContoller;
import com.zendarex.activity.controller.UserInfoController;
import com.zendarex.activity.widget.RoundImageView;
import com.zendarex.base.App;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetCallBack;
import com.zendarex.http.NetTask;
import com.zendarex.manager.OpenInsitutionManager;
import com.zendarex.manager.SettingManager;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.UIManager;
import com.zendarex.manager.UserDataManager;
import com.zendarex.manager.channel.ChannelDBManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceNoClearUtils;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.Utils;

import java.util.List;

/**
 * 我界面
 */

public class MyActivity extends BaseTabActivity implements View.OnClickListener,
		IBindData3, UIManager.OnUIChangeListener, OpenInsitutionManager.OpenCallBack {

	// 变量
	private TextView mActTitle;
	private RelativeLayout mActLayout;
	private ImageView mMy_edit;
	private TextView mNight_mode;
	private TextView mSetting;
	private RelativeLayout mCollect;
	private RelativeLayout mAsk;
	private RelativeLayout mComments;
	private RelativeLayout mGovsub;
	private RoundImageView mAvatar;
	private TextView mAvatar_name;
	private TextView mFeedback;
	// itemImageView
	private ImageView mIv_collect;
	private ImageView mIv_ask;
	private ImageView mIv_comments;
	private ImageView mIv_govsub;
	private ImageView mAsk_dot;
	private ImageView mComments_dot;
	private ImageView mGovsub_dot;
	// item tv
	private TextView mCollect_tv;
	private TextView mAsk_tv;
	private TextView mComments_tv;
	private TextView mGovsub_tv;

	private View mLine;

	private RelativeLayout mAvatar_lay_bg;
	private LinearLayout mBg;
	private LinearLayout mMenu;
	// controller
	private MyContoller myContoller;
	private UserInfoController userInfoController;
	private RelativeLayout mInvitationCode;
	private Dialog mDialog;
	private ImageView mDialogDel;
	private TextView mDialogTips;
	private Button mDialogCommit;
	/**
	 * Channel list from the last invitation-code request; set in onSuccess and read by getData.
	 */
	private List<TopChannel> channels;
	private boolean isOnlyWifi;
	private EditText mDialogEt;
	private ChannelDataUtils channelDataUtils;
	private BroadcastReceiver receiver;
	/**
	 * Action of the local broadcast sent once channels have changed through an invitation code.
	 */
	public static final String CHANGE_TOPCHANNEL_FORM_INVITATION_CODE = "change_topchannel_form_invitation_code";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration makes onUIChange get called; it is paired with unregisterUI in onDestroy.
		UIManager.getInstance().registerUI(this, this);
		isOnlyWifi = SettingManager.getWifiDownloadImage(this);
		// bindViews must come before setMyStyle and setListener, which dereference the view fields
		// it fills.
		bindViews();
		setMyStyle();
		setListener();
		initData();
		setIconBarVisiable(false);
		initMyController();
		// The returned receiver is kept so onDestroy can pass it back to unregister; open() is the
		// callback for this registration.
		receiver = OpenInsitutionManager.getInstance().register(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so login or profile changes made in LoginActivity or
		// UserInfoActivity show up on return.
		changeAvatar();
		changeDotState();
		MLog.s("Style==my::onResume");
	}

	@Override
	public void setStyle() {
		super.setStyle();
		setMyStyle();
	}

	private void initData() {
		setPosition();

	}

	/**
	 * 初始化控制器
	 */
	private void initMyController() {
		// The controller is created once and reused if this method runs again.
		if (myContoller == null) {
			myContoller = new MyContoller(this);
		}
		myContoller.getActStatus();

	}

	/**
	 * findViewById可以尽量放到一起，便于在布局文件中，区分其意义
	 */
	private void bindViews() {
		// 总背景
		mBg = (LinearLayout) findViewById(R.id.bg);
		mAvatar_lay_bg = (RelativeLayout) findViewById(R.id.avatar_lay_bg);
		mAvatar = (RoundImageView) findViewById(R.id.avatar);
		mAvatar_name = (TextView) findViewById(R.id.avatar_name);
		mMy_edit = (ImageView) findViewById(R.id.my_edit);

		mActLayout = (RelativeLayout) findViewById(R.id.actLayout);
		mActTitle = (TextView) findViewById(R.id.actTitle);
		mNight_mode = (TextView) findViewById(R.id.night_mode);
		mSetting = (TextView) findViewById(R.id.setting);
		mFeedback = (TextView) findViewById(R.id.feedback);

		// item1
		mCollect = (RelativeLayout) findViewById(R.id.collect);
		mIv_collect = (ImageView) findViewById(R.id.iv_collect);
		mCollect_tv = (TextView) findViewById(R.id.collect_tv);

		// item2
		mAsk = (RelativeLayout) findViewById(R.id.ask);
		mIv_ask = (ImageView) findViewById(R.id.iv_ask);
		mAsk_tv = (TextView) findViewById(R.id.ask_tv);
		mAsk_dot = (ImageView) findViewById(R.id.ask_dot);

		// item3
		mComments = (RelativeLayout) findViewById(R.id.comments);
		mIv_comments = (ImageView) findViewById(R.id.iv_comments);
		mComments_tv = (TextView) findViewById(R.id.comments_tv);
		mComments_dot = (ImageView) findViewById(R.id.comments_dot);

		// item4
		mGovsub = (RelativeLayout) findViewById(R.id.govsub);
		mIv_govsub = (ImageView) findViewById(R.id.iv_govsub);
		mGovsub_tv = (TextView) findViewById(R.id.govsub_tv);
		mGovsub_dot = (ImageView) findViewById(R.id.govsub_dot);

		mMenu = (LinearLayout) findViewById(R.id.menu);

		mLine = findViewById(R.id.line);
		// 邀请码
		mInvitationCode = (RelativeLayout) findViewById(R.id.rl_Invitation_code);
	}

	private void setListener() {
		mAvatar_lay_bg.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mAsk.setOnClickListener(this);
		mComments.setOnClickListener(this);
		mGovsub.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		mNight_mode.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mInvitationCode.setOnClickListener(this);
	}

	private void setPosition() {
	}

	@Override
	public void onClick(View v) {
		// The dialog's delete and commit buttons also land here, because showDialog sets this
		// activity as their click listener.
		switch (v.getId()) {
		case R.id.avatar_lay_bg:
			boolean isLogin = UserCenterManager.isLogined(this);
			boolean isFake = UserCenterManager.isFalseLogin(this);
			// A false login counts as logged out, so it leads to LoginActivity instead of the
			// profile page.
			if (isLogin && !isFake) {
				StatisticUtils.setClickDb("LD_USER_BTN");
				startActivityForResult(new Intent(this, UserInfoActivity.class),
						ActionConstants.CHANGE_USERINFO_REQUEST_CODE);
				overridePendingTransition(R.anim.common_in_from_right,
						R.anim.common_out_to_left);
			} else {
				StatisticUtils.setClickDb("LD_LGN_REG_BTN");
				startActivityForResult(new Intent(this, LoginActivity.class), ActionConstants.LOGIN_REQUEST_CODE);
				overridePendingTransition(R.anim.common_in_from_right,
						R.anim.common_out_to_left);
			}
			break;
		case R.id.night_mode:
			// The inverse is stored before setStyle, because setMyStyle reads the stored value to
			// pick the icon and label.
			boolean flag =  SettingManager.getNightMode2(this);
			SettingManager.setNightMode2(!flag, this);	
			setStyle();
			setNightMode(!flag);
			StatisticUtils.setClickDb("LD_NIGHT_BTN");
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			StatisticUtils.setClickDb("LD_OPTION_BTN");
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.collect:
			StatisticUtils.setClickDb("LD_MYFAV_BTN");
			startActivity(new Intent(this, CollectionActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;

		case R.id.comments:
			// The badge count is cleared and the summary dot hidden before the screen opens, so it
			// reads as seen on return.
			DotUIManager.getInStance().setCommentCount(0);
			DotUIManager.getInStance().setMyAllCountGone();
			StatisticUtils.setClickDb("LD_MYCMT_BTN");
			startActivity(new Intent(this, MyCommentActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.ask:
			DotUIManager.getInStance().setAskCount(0);
			DotUIManager.getInStance().setMyAllCountGone();
			startActivity(new Intent(this,
					MyQuestionsActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			StatisticUtils.setClickDb("MY_INQUIRY_BTN");
			break;
		case R.id.govsub:
			DotUIManager.getInStance().setGovsubCount(0);
			DotUIManager.getInStance().setMyAllCountGone();
			SubscribeManager.getInstance().setHasMessage(false);
			StatisticUtils.setClickDb("MY_SUBSCRIBE_BTN");
			startActivity(new Intent(this, LocalSubscriptionActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.rl_Invitation_code:
			showDialog();
			break;
		case R.id.dialog_invitation_code_delete:
			// mDialog is non-null here, since the delete button only exists after showDialog has
			// built the dialog.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;
		case R.id.dialog_invitation_code_commit:
			doInvitationCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ActionConstants.LOGIN_REQUEST_CODE:
			// After a successful login, favourites, comments and subscriptions are synced, and the
			// profile page opens on its own with "isAutomatic" when the user id is not in the
			// edited list, no phone is stored and the login is not false.
			if (resultCode == Activity.RESULT_OK) {
				/*
				 * 请求收藏、评论和订阅
				 */
				UserDataManager.SynCollectAndCommentAndSubscribe(true, false,
						true, false, false);
				/*
				 * 跳转编辑资料页
				 */
				if (!UserCenterManager.getEditedUserIds(this).contains(
						UserCenterManager.getUserId(this))
						&& CheckUtils.isEmptyStr(UserCenterManager
								.getUserPhone(this))
						&& !UserCenterManager.isFalseLogin(this)) {
					Intent intent = new Intent(this, UserInfoActivity.class);
					intent.putExtra("isAutomatic", true);
					startActivityForResult(intent, ActionConstants.CHANGE_USERINFO_REQUEST_CODE);
				}
			}
			break;
		// 编辑资料页
		case ActionConstants.CHANGE_USERINFO_REQUEST_CODE:
			switch (resultCode) {
			// When the profile page reports exit, a UserInfoController is created on first need
			// and fakeReg is run.
			case ActionConstants.USER_CENTER_EXIT_RESULT_CODE:
				if (userInfoController == null) {
					userInfoController = new UserInfoController(this);
				}
				userInfoController.fakeReg();
				break;
			}
			break;
		}
	}

	@Override
	public void bindData(int tag, Object object) {

	}

	@Override
	public void open() {
		// Marks the institution as open and switches to tab 1.
		OpenInsitutionManager.getInstance().setOpen(true);
		onClickTab(1);

	}

	public void setNightMode(boolean mode) {
		// Any exception from applying the theme is printed and swallowed, so a failed switch
		// leaves the click handler running.
		try {
			setNightOrLightMode(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logged in: shows the nickname, falling back to the login name when empty. Otherwise it shows
	 * the login prompt and clears the URL so the default avatar drawable is loaded.
	 */
	private void changeAvatar() {
		String avatarName;
		String avatarUrl = UserCenterManager.getUserAvatar(this);
		boolean isLogin = UserCenterManager.isLogined(this);
		boolean isFake = UserCenterManager.isFalseLogin(this);
		if (isLogin && !isFake) {
			// 昵称为空时使用登录名
			avatarName = UserCenterManager.getUserName(this);
			if (CheckUtils.isEmptyStr(avatarName)) {
				avatarName = UserCenterManager.getLoginName(this);
			}
			mMy_edit.setVisibility(View.VISIBLE);
		} else {
			avatarName = getResources().getString(
					R.string.sliding_menu_account_login);
			avatarUrl = "";
			// INVISIBLE keeps the edit icon's space in the layout, unlike GONE.
			mMy_edit.setVisibility(View.INVISIBLE);
		}
		mAvatar_name.setText(avatarName);
		ImageUtils.loadBitmapOnlyWifi(avatarUrl, mAvatar, false,
				R.drawable.sliding_account_avatar);
	}

	private void changeDotState() {
		// setData refreshes the counts before each visibility value is read below.
		DotUIManager.getInStance().setData();
		mAsk_dot.setVisibility(DotUIManager.getInStance().isAskVisible());
		mComments_dot.setVisibility(DotUIManager.getInStance()
				.isCommentVisible());
		mGovsub_dot.setVisibility(DotUIManager.getInStance().isGovSubVisible());
	}

	private void setMyStyle() {
		boolean nightMode = SettingManager.getNightMode2(this);
		// In night mode the button shows the moon icon with the "day" label, so it names the mode
		// a click will switch to.
		if (nightMode) {
			setTextViewImg(mNight_mode, R.drawable.icon_moon_mynight);
			mNight_mode.setText(R.string.my_day);

		} else {
			setTextViewImg(mNight_mode, R.drawable.my_night_night);
			mNight_mode.setText(R.string.my_night);
		}

	}

	private void setTextColor(TextView tv) {
		if (tv != null) {
			// isNightMode is an inherited field; the night colour is the same as in setTextColor2,
			// and only the day colour differs.
			if (isNightMode) {
				tv.setTextColor(App.getInstance()
						.getResources()
						.getColor(R.color.night_main_title_color));
			} else {
				tv.setTextColor(App.getInstance()
						.getResources()
						.getColor(R.color.my_item_text_color));
			}
		}
	}

	private void setTextColor2(TextView tv) {
		if (tv != null) {
			if (isNightMode) {
				tv.setTextColor(App.getInstance()
						.getResources()
						.getColor(R.color.night_main_title_color));
			} else {
				tv.setTextColor(App.getInstance()
						.getResources()
						.getColor(R.color.my_item_text_color2));
			}
		}
	}

	/**
	 * 设置文字上方的图片
	 */
	private void setTextViewImg(TextView tv, int id) {
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first; the image goes in the top slot.
		Drawable image = App.getInstance().getResources().getDrawable(id);
		image.setBounds(0, 0, image.getMinimumWidth(),
				image.getMinimumHeight());
		tv.setCompoundDrawables(null, image, null, null);
	}

	public RelativeLayout getmActLyout() {
		return mActLayout;
	}

	public TextView getmActTitle() {
		return mActTitle;
	}

	@Override
	public void onUIChange() {
		changeDotState();

	}

	@Override
	protected void onDestroy() {
		// Errors from either unregister call are ignored so that super.onDestroy still runs.
		try {
			UIManager.getInstance().unregisterUI(this);
			// 注销广播
			OpenInsitutionManager.getInstance().unregister(this, receiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected View getCenterView() {
		// Inflated with no parent, and the base tab activity places the returned view.
		return inflater.inflate(R.layout.myactivity_layout, null);
	}

	@Override
	protected int getTabIndex() {
		// Index of this screen among the tabs of BaseTabActivity.
		return 4;
	}

	public void showDialog() {
		// The dialog and its views are built once and reused; commit starts disabled until valid
		// input arrives.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.dm_alert_dialog);
			Window window = mDialog.getWindow();
			window.setContentView(R.layout.myinvitation_code_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mDialogDel = (ImageView) mDialog
					.findViewById(R.id.dialog_invitation_code_delete);
			mDialogTips = (TextView) mDialog
					.findViewById(R.id.dialog_invitation_code_tips);
			mDialogCommit = (Button) mDialog
					.findViewById(R.id.dialog_invitation_code_commit);
			mDialogEt = (EditText) mDialog
					.findViewById(R.id.dialog_et_invitation_code);
			mDialogCommit.setEnabled(false);
		}
		// Each showing starts from an empty field.
		mDialogEt.setText("");
		mDialogDel.setOnClickListener(this);
		mDialogCommit.setOnClickListener(this);
		mDialogEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// This validates the text as it was before the edit; afterTextChanged runs later,
				// so its check is what the tips view ends up showing.
				checkMessage(mDialogTips, s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Commit is enabled only for non-empty text that passes checkMessage.
				String msg = mDialogEt.getText().toString();
				if (CheckUtils.isEmptyStr(msg)) {
					mDialogCommit.setEnabled(false);
				} else {
					boolean b = checkMessage(mDialogTips, msg);
					if (!b) {
						mDialogCommit.setEnabled(false);
					} else {
						mDialogCommit.setEnabled(true);
					}
				}

			}

		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Returns true only for exactly six ASCII letters or digits, hiding the tips. For example,
	 * "abc" returns false with the tips hidden, "ab-c" shows the letters-and-digits-only warning,
	 * and "abcdefg" fails the 0–6 pattern, then the length check replaces that text with the
	 * length warning. Empty input returns false with the tips hidden.
	 */
	public static boolean checkMessage(TextView tipsView, String msg) {
		boolean complian = true;
		final String reg = "[a-zA-Z0-9]{6}";
		if (msg.matches(reg)) {
			tipsView.setVisibility(View.INVISIBLE);
			tipsView.setText("");
		} else {
			if (!msg.matches("[a-zA-Z0-9]{0,6}")) {
				tipsView.setText(R.string.invi_message_only);
				Utils.showTipsWarning(tipsView);
			} else {
				tipsView.setText("");
				tipsView.setVisibility(View.INVISIBLE);
			}
			if (msg.length() > 6) {
				tipsView.setText(R.string.invi_message_num);
				Utils.showTipsWarning(tipsView);
			}
			complian = false;
		}
		return complian;

	}

	public void doInvitationCode() {
		// The code is trimmed before the empty check and before it is sent; empty input only shows
		// the "null" warning.
		String msg = mDialogEt.getText().toString().trim();
		if (CheckUtils.isEmptyStr(msg)) {
			Utils.showTipsWarning(mDialogTips);
			mDialogTips.setText(R.string.invi_message_null);
		} else {
			// The code is passed as the task's parameter, and results come back through the
			// callback below.
			new NetTask(37, this,
					new NetCallBack() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(int tag, Object data,
								Result result, Object t) {

							// Only a non-empty list leads to merging the channels and a toast with
							// the server message; an empty or null result does nothing.
							channels = (List<TopChannel>) data;
							if (channels != null && channels.size() > 0) {
								getData();
								Toast.makeText(MyActivity.this,
										result.getMsg(), Toast.LENGTH_LONG)
										.show();

							}

						}

						@Override
						public void onFailure(int tag, Throwable error,
								Result result) {

							// A failure toast is shown only when the server returned a message.
							if (result != null && result.getMsg()!=null) {
								Toast.makeText(MyActivity.this,
										result.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}

						}

						@Override
						public void onNetworkUnavailable(int tag) {
							Toast.makeText(MyActivity.this,
									R.string.invi_message_no_web_tips,
									Toast.LENGTH_SHORT).show();

						}
					}).execute(msg);
			// The keyboard is hidden as soon as the request starts, without waiting for its
			// result.
			Utils.hideSoftInput(this, mDialogEt);
		}
	}

	/**
	 * Stores the received channels in ChannelDataUtils, merges them with the database channels
	 * without repeats, saves and recomputes the visible list, then refetches the top channels. Its
	 * failure callbacks are empty, so the dialog stays open if that fetch fails.
	 */
	public void getData() {
		ChannelDataUtils.getInstance().setList(channels);
		List<TopChannel> mList = ChannelDBManager.getInstance()
				.getAllChannels();
		mList = ChannelDataUtils.getInstance().getNoRepeatTopChannels(mList,
				channels);
		ChannelDBManager.getInstance().saveCustomChannels(mList);
		ChannelDataUtils.getInstance().getVisibleChannels(mList);
		ChannelDataUtils.getInstance().getTopChannels(this, new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object data, Result result,
					Object extra) {
				// mDialog is non-null here, because getData is reached only through the dialog's
				// commit button.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The flag is written with PreferenceNoClearUtils, so other code can see that
				// channels were changed.
				PreferenceNoClearUtils.saveBoolPreference("channel_change",
						true, MyActivity.this);
				// Saving the custom channels runs on a separate thread to keep it off the UI
				// thread; the broadcast below does not wait for it to finish.
				new Thread(){
					@Override
					public void run() {
						ChannelDataUtils.getInstance().saveCustomChannels();
					}
				}.start();
				
				Intent intent = new Intent();
				intent.setAction(CHANGE_TOPCHANNEL_FORM_INVITATION_CODE);
				// Sent through LocalBroadcastManager, so it is delivered only within this app's
				// process.
				LocalBroadcastManager.getInstance(MyActivity.this)
						.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {

			}

			@Override
			public void onNetworkUnavailable(int tag) {

			}
		});
	}

}
