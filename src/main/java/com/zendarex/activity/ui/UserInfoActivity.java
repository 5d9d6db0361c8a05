/*
 * Shows the logged-in user's profile as stored by UserCenterManager and opens the screens that
 * edit it. onCreate fills in the avatar and the names, then calls showProfile for the phone and
 * region. showProfile runs again when UserPhoneActivity or UserSortActivity returns RESULT_OK.
 * Each such edit, like an automatic opening, records the user id with addEditedUserId.
 */
package com.zendarex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.constants.ActionConstants;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.ImageUtils;
import com.zendarex.utils.StatisticUtils;

/**
 * The logged-in user's profile: avatar, name and account, the bound phone (UserPhoneActivity) and
 * the home region (UserSortActivity), and logging out, which forgets the user and returns 27.
 * Extra isAutomatic: opened by itself after a first login, to invite the user to complete the
 * profile; the user is then marked as having seen it.
 */
public class UserInfoActivity extends MActivity implements View.OnClickListener {

	/**
	 * Kept as fields because showProfile rewrites them after an edit screen returns.
	 */
	private TextView phoneView;
	private TextView regionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		boolean isAutomatic = getIntent().getBooleanExtra("isAutomatic", false);
		setTitle(isAutomatic ? R.string.user_info_complete : R.string.user_info);
		if (isAutomatic) {
			// The user is marked as soon as the screen opens, before anything is edited.
			UserCenterManager.addEditedUserId(this, UserCenterManager.getUserId(this));
		}
		ImageView avatar = (ImageView) findViewById(R.id.user_info_avatar);
		ImageUtils.loadBitmapOnlyWifi(UserCenterManager.getUserAvatar(this), avatar, false,
				R.drawable.sliding_account_avatar);
		// When no display name is stored, the name line falls back to the login name.
		String name = UserCenterManager.getUserName(this);
		((TextView) findViewById(R.id.user_info_name)).setText(
				CheckUtils.isNoEmptyStr(name) ? name : UserCenterManager.getLoginName(this));
		((TextView) findViewById(R.id.user_info_login_name)).setText(
				UserCenterManager.getLoginName(this));
		phoneView = (TextView) findViewById(R.id.user_info_phone);
		regionView = (TextView) findViewById(R.id.user_info_region);
		findViewById(R.id.user_info_phone_lay).setOnClickListener(this);
		findViewById(R.id.user_info_region_lay).setOnClickListener(this);
		findViewById(R.id.user_info_logout).setOnClickListener(this);
		showProfile();
	}

	private void showProfile() {
		String phone = UserCenterManager.getUserPhone(this);
		// An empty phone or region shows the "unset" text instead of a blank.
		phoneView.setText(CheckUtils.isNoEmptyStr(phone) ? phone : getString(R.string.user_info_unset));
		String region = UserCenterManager.getRegionName(this);
		regionView.setText(CheckUtils.isNoEmptyStr(region) ? region : getString(R.string.user_info_unset));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_phone_lay:
			// The request code lets onActivityResult tell this screen's result apart from the
			// region screen's.
			startActivityForResult(new Intent(this, UserPhoneActivity.class),
					ActionConstants.USER_PHONE_REQUEST_CODE);
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.user_info_region_lay:
			startActivityForResult(new Intent(this, UserSortActivity.class),
					ActionConstants.USER_LOCAL_REQUEST_CODE);
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.user_info_logout:
			StatisticUtils.setClickDb("USER_LOGOUT_BTN");
			// The stored user is cleared before the result is set and the screen finishes, so the
			// caller gets the exit code with the user already gone.
			UserCenterManager.clearUser(getApplicationContext());
			setResult(ActionConstants.USER_CENTER_EXIT_RESULT_CODE);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from one of the two edit screens counts. A cancelled edit leaves both the
		// profile and the edited mark as they were.
		if (resultCode == RESULT_OK && (requestCode == ActionConstants.USER_PHONE_REQUEST_CODE
				|| requestCode == ActionConstants.USER_LOCAL_REQUEST_CODE)) {
			// Marks the user as having edited the profile, then rereads the phone and region from
			// storage.
			UserCenterManager.addEditedUserId(this, UserCenterManager.getUserId(this));
			showProfile();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.user_info_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}
}
