package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.constants.ActionConstants;

/**
 * The end of password recovery: says that the reset mail was sent (extra IS_MAIL) or that the
 * password was changed. Its button finishes the recovery (RESULT_OK); back goes to the first
 * step of the recovery again (result 10000).
 */
public class FindPwdSuccessAct extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(R.string.user_refind_password);
		boolean isMail = getIntent().getBooleanExtra("IS_MAIL", false);
		TextView message = (TextView) findViewById(R.id.find_pwd_success_msg);
		message.setText(isMail ? R.string.find_pwd_success_mail : R.string.find_pwd_success_phone);
		Button done = (Button) findViewById(R.id.find_pwd_success_commit);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void back() {
		setResult(ActionConstants.USER_CENTER_RESULT_CODE_BACK);
		finish();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.find_pwd_success_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void next() {
	}
}
