/*
 * Runs the screen that binds a phone number to the user's account with an SMS verification code.
 * Watchers on the two inputs keep the commit button enabled only while both fields hold text, and
 * the send-code button asks the controller for a code. The controller answers through
 * onRequestStart, onRequestFinish and onRequestFail. A success reply of type 7 stores the number
 * captured at commit and closes with RESULT_OK. Any other success reply starts a 120-second
 * countdown that keeps the send-code button locked.
 */
package com.zendarex.activity.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResponse;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.Utils;

public class UserPhoneActivity extends MActivity implements View.OnClickListener ,UserCenterResultListener{
	
	private EditText phoneView;
	private EditText messageView;
	private Button commit,message;
	private ImageView name_del,message_del;
	private TextView tipsView;
	
	private UserCenterWebController controller;
	private View phone_lay,message_lay;
	
	/**
	 * Trimmed number captured at the moment of commit; onRequestFinish stores this value, not
	 * whatever the field holds when the reply arrives.
	 */
	private String savePhoneNum;
	
	/**
	 * Created once in initViews and started only after a success reply that is not type 7;
	 * cancelled in onDestroy so its ticks stop touching views of a destroyed screen.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		if(time!=null){
			time.cancel();
		}
		super.onDestroy();
	}
	
	private void initViews(){
		hideNextBtn();
		// 120 000 ms total with 1 000 ms ticks, so onTick runs about 120 times and the button
		// counts down from 119 or 120 seconds.
		time = new TimeCount(120000, 1000);
		controller = new UserCenterWebController(this,this);
		setTitle(R.string.user_phone);
		tipsView = (TextView) findViewById(R.id.user_phone_layout_tips);
		String phone = UserCenterManager.getUserPhone(this);
		
		phoneView = (EditText) findViewById(R.id.user_phone);
		messageView = (EditText) findViewById(R.id.user_message);
		commit = (Button) findViewById(R.id.commit);
		message = (Button) findViewById(R.id.message);
		name_del = (ImageView) findViewById(R.id.user_phone_layout_name_delete);
		message_del = (ImageView) findViewById(R.id.user_phone_layout_message_delete);
		phone_lay = findViewById(R.id.phone_lay);
		message_lay = findViewById(R.id.message_lay);
		
		name_del.setOnClickListener(this);
		message_del.setOnClickListener(this);
		commit.setOnClickListener(this);
		commit.setEnabled(false);
		message.setOnClickListener(this);
		
		phoneView.addTextChangedListener(new TextWatcher() {
			// Holds the text reported by onTextChanged so afterTextChanged can read it;
			// afterTextChanged always follows onTextChanged, so it is set by then.
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(CheckUtils.isEmptyStr(temp.toString())){
					name_del.setVisibility(View.GONE);
				}else{
					name_del.setVisibility(View.VISIBLE);
				}
				// Only warns when the text exceeds 11 characters; input is not cut and commit is
				// not blocked here, since isPhoneRight checks the number at click time.
				if(temp.toString().length()>11) {
					Utils.showTipsWarning(tipsView);
					tipsView.setText("手机号为11位数字");
				}
				// Commit is enabled only when both fields are non-empty; the message watcher
				// repeats this check, so the result is the same whichever field is typed last.
				commit.setEnabled((CheckUtils.isNoEmptyStr(phoneView.getText().toString()) && CheckUtils.isNoEmptyStr(messageView.getText().toString()))?true:false);
			}
		});
		phoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The surrounding layout's selected state follows focus, and the delete icon shows
				// only while the field is focused and non-empty.
				phone_lay.setSelected(hasFocus);
				if(hasFocus){
					if(CheckUtils.isEmptyStr(phoneView.getText().toString())){
						name_del.setVisibility(View.GONE);
					}else{
						name_del.setVisibility(View.VISIBLE);
					}
				}else{
					name_del.setVisibility(View.GONE);
				}
			}
		});
		messageView.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(CheckUtils.isEmptyStr(temp.toString())){
					message_del.setVisibility(View.GONE);
				}else{
					message_del.setVisibility(View.VISIBLE);
				}
				commit.setEnabled((CheckUtils.isNoEmptyStr(phoneView.getText().toString()) && CheckUtils.isNoEmptyStr(messageView.getText().toString()))?true:false);
			}
		});
		messageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				message_lay.setSelected(hasFocus);
			}
		});
		// setText fires the phone watcher, so the delete icon and commit state update for the
		// prefilled number too.
		if(CheckUtils.isNoEmptyStr(phone)){
			phoneView.setText(phone);
		}
		phoneView.requestFocus(phone.length());
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return isNightMode ? inflater.inflate(R.layout.user_phone_layout_night, null) : inflater.inflate(R.layout.user_phone_layout, null);
	}
	
	protected void back(){
		// Back is ignored while the progress layout is visible, so the user cannot leave
		// mid-request.
		if(progress_layout.getVisibility()!=View.VISIBLE){
			super.back();
		}
	}
	
	protected void next(){
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.commit:// 绑定手机号
			// Disabled first against double submits; each local validation failure re-enables it,
			// while a sent request leaves it disabled until onRequestFinish or onRequestFail
			// answers.
			commit.setEnabled(false);
			String phe = phoneView.getText().toString();
			String code = messageView.getText().toString();
			savePhoneNum = phe.trim();
			if(!CheckUtils.isEmptyStr(phe) && StringUtils.isPhoneRight(phe)){//判断手机号是否合法
				if(CheckUtils.isEmptyStr(code)){
					Utils.showTipsWarning(tipsView);
					tipsView.setText(R.string.user_message_code_null);
					commit.setEnabled(true);
					return;
				}
				controller.bindPhone(UserCenterManager.getUserId(this), phe, code);
			}else{
				Utils.showTipsWarning(tipsView);
				tipsView.setText(R.string.user_login_phone_hint);
				commit.setEnabled(true);
			}
			
			break;
		case R.id.user_phone_layout_name_delete:
			phoneView.setText("");
			break;
		case R.id.message:
			// Stays disabled after a valid request: a success reply starts the countdown, and a
			// failure reply re-enables it.
			message.setEnabled(false);
			String number = phoneView.getText().toString();
			if(!CheckUtils.isEmptyStr(number) && StringUtils.isPhoneRight(number)){//判断手机号是否合法
				sendShortMessage(time,number);
			}else{
				Utils.showTipsWarning(tipsView);
				tipsView.setText(R.string.user_login_phone_hint);
				message.setEnabled(true);
				return;
			}
			break;
		case R.id.user_phone_layout_message_delete:
			messageView.setText("");
			break;

		default:
			break;
		}
	}
	
	private void sendShortMessage(TimeCount time,String phone){
		controller.getVerfyCode(phone, 2);
	}
	
	/**
	 * Always re-enables commit but writes the tip only when errorMsg is non-empty, so null or ""
	 * keeps the previous tip text.
	 */
	public void resetBtn(String errorMsg){
		commit.setEnabled(true);
		if(CheckUtils.isNoEmptyStr(errorMsg)) {
			Utils.showTipsWarning(tipsView);
			tipsView.setText(errorMsg);
		}
	}

	@Override
	public void onRequestStart(String msg) {
		showProgress();
	}

	@Override
	public void onRequestFinish(int type,UserCenterResult result) {
		hideProgress();
		String resultCode = result.getResult();
		UserCenterResponse response = result.getResponseObj();
		if(!TextUtils.isEmpty(resultCode)){
			if(resultCode.equals("success"))
			{
				// A success reply of type 7 with a saved number stores that number and ends the
				// screen; every other success reply is treated as a code sent and starts the
				// countdown.
				if(type==7 && CheckUtils.isNoEmptyStr(savePhoneNum))
				{
					UserCenterManager.saveUserPhone(this,savePhoneNum);
					setResult(RESULT_OK);
					finish();
				}else{
					Utils.showTipsDown(tipsView);
					tipsView.setText("发送成功");
					time.start();
				}
			}else if(resultCode.equals("fail") || resultCode.equals("to_check")){
				message.setEnabled(true);
				commit.setEnabled(true);
				if(response!=null && CheckUtils.isNoEmptyStr(response.getErrorMsg())) {
					Utils.showTipsWarning(tipsView);
					tipsView.setText(response.getErrorMsg());
				}
			}else{
				// Any other or empty result code goes to onRequestFail with status 4000, which
				// re-enables the buttons but shows no tip, since only 2000 does.
				onRequestFail(type, 4000);
			}
		}else{
			onRequestFail(type, 4000);
		}
	}

	@Override
	public void onRequestFail(int type,int statusCode) {
		// The send and commit buttons are re-enabled for every failure; only status 2000 also
		// shows a network tip.
		message.setEnabled(true);
		commit.setEnabled(true);
		hideProgress();
		switch (statusCode) {
		case 2000:
			Utils.showTipsWarning(tipsView);
			tipsView.setText(getString(R.string.error_web_notify_text));
			break;

		default:
			break;
		}
	}
	
	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer {          
        /**
         * Counts down the wait before another code can be requested, and shows the remaining
         * seconds on the send-code button.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }          
        @Override  
        public void onFinish() {//计时完毕时触发  
        	message.setText(R.string.user_message);
           message.setEnabled(true);  
        }          
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// Disabling on every tick keeps the button locked even if onRequestFail re-enabled it
        	// during the countdown.
        	message.setEnabled(false);  
            // Integer division drops the fraction, e.g. 119 600 ms left shows 119.
            message.setText(getString(R.string.re_send_message)+"("+millisUntilFinished /1000+")");  
        }  
    }
}
