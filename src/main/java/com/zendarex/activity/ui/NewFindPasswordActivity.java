/*
 * Runs a two-step password recovery screen on top of MActivity, with UserCenterWebController
 * making each network request. In step one the user types an account, and the commit click checks
 * its format and sends it to checkUserName. onRequestFinish then either asks for a recovery email
 * or shows the phone fields for step two. In step two the user requests an SMS code (getCode
 * starts the TimeCount countdown), types the new password twice and submits; FindPwdSuccessAct is
 * opened for result 26 on success. isFirstStep, reType and the enabled state of commitView are
 * shared by the click handlers, the callbacks, back() and onActivityResult, which all reset to
 * step one the same way.
 */
package com.zendarex.activity.ui;

import com.zendarex.constants.ActionConstants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.UserCenterResponse;
import com.zendarex.manager.usercenter.entry.UserCenterResult;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.Utils;

public class NewFindPasswordActivity extends MActivity implements UserCenterResultListener{

    /**
     * Tip that checkPassword shows when a non-empty password fails the 6 to 16 character
     * letters-and-digits pattern.
     */
    private static final String PASSWPRD_NOT_RIGHT = "密码为6-16位数字或字母!";

    /**
     * Tip that checkPassword shows when the password is empty.
     */
    private static final String PASSWORD_IS_NULL = "请填写密码!";

    /**
     * Account text, either an email or a phone number. It starts from the "intent_name" extra and
     * is overwritten from eMailView at each first-step commit.
     */
    private String email;

    private LinearLayout userNameLayout;

    private TextView tvUserName;

    /**
     * Created in onCreate with this activity as its UserCenterResultListener, so every request
     * reports back through onRequestStart, onRequestFinish or onRequestFail along with a type
     * constant.
     */
    UserCenterWebController controller;

    /**
     * Recomputed from the account text at every first-step commit.
     */
    private boolean isEmail = false;

    private boolean isPhone = false;

    private View find_passwrod_lay;

    private Button commitView;

    private EditText eMailView;

    private TextView tipsView;

    private ImageView find_delete;

    private Button getCode;

    private RelativeLayout phoneLayout;

    private EditText codeView;

    private ImageView find_phone_dlete;

    /**
     * SMS resend countdown created in initViews. It is started only after a verify-code request
     * succeeds, and it is cancelled in onDestroy and whenever the screen returns to step one.
     */
    private TimeCount time;

    private View newPass_lay;

    private View rePass_lay;

    private EditText newPassView;

    private EditText rePassView;

    private View find_password_code_layout;

    private ImageView newPasswordToggleMode;

    /**
     * True while the new password is masked; each toggle click flips it and hands it to
     * changePasswordMode.
     */
    private boolean isNewPwdHide = true;

    private ImageView rePasswordToggleMode;

    /**
     * Same role as isNewPwdHide, for the confirm field.
     */
    private boolean isRePwdHide = true;

    /**
     * Account type from the last checkUserName call, REG_TYPE_EMAIL or REG_TYPE_PHONE;
     * onRequestFinish reads it to choose the email or phone path.
     */
    private String reType;

    public static final String REG_TYPE_EMAIL = "1";

    public static final String REG_TYPE_PHONE = "2";

    /**
     * True during account entry. It turns false only when a phone account check succeeds, and the
     * commit click and back() both branch on it.
     */
    private boolean isFirstStep = true;

    /**
     * Verification code read at each second-step commit.
     */
    private String code;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getIntent().getStringExtra("intent_name");
        controller = new UserCenterWebController(this,this);
        // Views must be looked up before setListener attaches handlers to them.
        initViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer touches getCode after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        setTitle(R.string.user_refind_password);
        userNameLayout = (LinearLayout) findViewById(R.id.find_passwprd_username_layout); 
        tvUserName = (TextView) findViewById(R.id.find_passwprd_username_text);
        find_passwrod_lay = findViewById(R.id.find_password_lay);
        commitView = (Button) findViewById(R.id.commit);
        // Commit starts disabled; the account watcher enables it once the field has text.
        commitView.setEnabled(false);
        eMailView = (EditText) findViewById(R.id.find_mail);
        tipsView = (TextView) findViewById(R.id.find_password_layout_tips);
        find_delete = (ImageView) findViewById(R.id.find_layout_delete);
        getCode = (Button) findViewById(R.id.find_password_findword_message);
        phoneLayout = (RelativeLayout) findViewById(R.id.find_password_layout_phone);
        codeView = (EditText) findViewById(R.id.find_password_message);
        find_phone_dlete = (ImageView) findViewById(R.id.find_phone_layout_delete);
        find_password_code_layout = findViewById(R.id.find_password_code_layout);
        // 120000 ms total with a 1000 ms interval, so the resend label counts down from about 120
        // in one-second steps.
        time = new TimeCount(120000, 1000);
        eMailView.setHint(R.string.user_find_password_hint);
        newPass_lay = findViewById(R.id.newPass_lay);
        rePass_lay = findViewById(R.id.rePass_lay);
        newPassView = (EditText) findViewById(R.id.new_password);
        rePassView = (EditText) findViewById(R.id.re_password);
        newPasswordToggleMode = (ImageView) findViewById(R.id.new_layout_password_mode);
        rePasswordToggleMode = (ImageView) findViewById(R.id.re_layout_password_mode);
        // isChange is false here, so setting the initial masked state logs no toggle statistic.
        changePasswordMode(newPasswordToggleMode, newPassView, isNewPwdHide, false);
        changePasswordMode(rePasswordToggleMode, rePassView, isRePwdHide, false);
        hideNextBtn();
    }

    private void setListener() {
        find_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                eMailView.setText("");
            }
        });

        commitView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFirstStep){
                    StatisticUtils.setClickDb("PWD_FIND_BTN");
                    // Disabled before validating or requesting so repeated taps cannot send
                    // duplicates; every failure path below, and onRequestFail, turns it back on.
                    commitView.setEnabled(false);
                    email = eMailView.getText().toString();
                    isEmail = StringUtils.isEmailRight(email);
                    isPhone = StringUtils.isPhoneRight(email);
                    // The '@' decides which check applies: input without '@' is judged only by
                    // isPhone, even if isEmail came out true.
                    if(email.contains("@")){
                        if(isEmail){
                            tipsView.setVisibility(View.INVISIBLE);
                            // On success this leads to onRequestFinish with TYPE_CHECK_USER_NAME,
                            // which continues according to reType.
                            checkUserName(email, REG_TYPE_EMAIL);
                        } else { 
                            // Format failure: re-enable right away, because no request will come
                            // back to do it.
                            commitView.setEnabled(true);
                            Utils.showTipsWarning(tipsView);
                            tipsView.setText(R.string.please_putin_right_zhanghao);
                        }
                    }else{
                        if(isPhone){
                            tipsView.setVisibility(View.INVISIBLE);
                            checkUserName(email, REG_TYPE_PHONE);
                        }else{ 
                            commitView.setEnabled(true);
                            Utils.showTipsWarning(tipsView);
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText(R.string.please_putin_right_zhanghao);
                        }
                    }
                }else{
                    // Second step: the account field is hidden, but its text still holds the phone
                    // number used below.
                    StatisticUtils.setClickDb("PWD_FIND_PHONE_BTN");
                    commitView.setEnabled(false);
                    code = codeView.getText().toString();
                    String newPass = newPassView.getText().toString();
                    String rePass = rePassView.getText().toString();
                    // checkRePassword checks the format of both passwords and that they match,
                    // writing any failure to tipsView itself.
                    if(checkRePassword(tipsView,newPass,rePass)){
                        if(CheckUtils.isEmptyStr(code)){
                            Utils.showTipsWarning(tipsView);
                            tipsView.setText("请输入验证码");
                            commitView.setEnabled(true);
                        }else{
                            // findPassWordByPhone runs the same password check again before it
                            // calls the controller.
                            findPassWordByPhone(eMailView.getText().toString(),newPassView.getText().toString(),rePassView.getText().toString(),code);
                        }
                    }else{
                        commitView.setEnabled(true);
                    }
                }
            }

        });

        // Highlights the account container while focused; the clear button shows only when the
        // field is focused and holds text.
        eMailView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                find_passwrod_lay.setSelected(hasFocus);
                if (hasFocus) {
                    if(CheckUtils.isNoEmptyStr(eMailView.getText().toString())) {
                        find_delete.setVisibility(View.VISIBLE);
                    } else {
                        find_delete.setVisibility(View.GONE);
                    }
                } else {
                    find_delete.setVisibility(View.GONE);
                }
            }
        });

        eMailView.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // temp is the sequence passed to onTextChanged, so it holds the current text; any
                // non-empty account enables commit.
                commitView.setEnabled(CheckUtils.isNoEmptyStr(temp.toString()));

                if (CheckUtils.isEmptyStr(temp.toString())) {
                    find_delete.setVisibility(View.GONE);
                } else {
                    find_delete.setVisibility(View.VISIBLE);
                }            
            }
        });

        // The next three watchers share one rule: commit is enabled only when the code, new and
        // confirm fields are all non-empty, and an edit to any of them re-evaluates it.
        codeView.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                commitView.setEnabled(CheckUtils.isNoEmptyStr(newPassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(rePassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(codeView.getText().toString()));
                // The clear button for the code field follows whether the field has text.
                if (CheckUtils.isEmptyStr(temp.toString())) {
                    find_phone_dlete.setVisibility(View.GONE);
                } else {
                    find_phone_dlete.setVisibility(View.VISIBLE);
                }     

            }
        });

        codeView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus highlight and clear-button logic match the account field.
                find_password_code_layout.setSelected(hasFocus);
                if(hasFocus) {
                    if(CheckUtils.isNoEmptyStr(codeView.getText().toString())) {
                        find_phone_dlete.setVisibility(View.VISIBLE);
                    } else {
                        find_phone_dlete.setVisibility(View.GONE);
                    }
                } else {
                    find_phone_dlete.setVisibility(View.GONE);
                }
            }
        });

        newPassView.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                commitView.setEnabled(CheckUtils.isNoEmptyStr(newPassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(rePassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(codeView.getText().toString()));

            }
        });

        // Validates when the new password field loses focus with text in it. If the confirm field
        // is also filled, it checks the match as well, so the tip ends up showing the last result.
        newPassView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                newPass_lay.setSelected(hasFocus);

                if(!hasFocus&&CheckUtils.isNoEmptyStr(newPassView.getText().toString())){
                    checkPassword(tipsView, newPassView.getText().toString());            
                    if(CheckUtils.isNoEmptyStr(rePassView.getText().toString())){
                        checkRePassword(tipsView,newPassView.getText().toString(),rePassView.getText().toString());
                    }
                }
            }
        });

        rePassView.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                commitView.setEnabled(CheckUtils.isNoEmptyStr(newPassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(rePassView.getText().toString()) && 
                        CheckUtils.isNoEmptyStr(codeView.getText().toString()));
            }
        });

        // Mirror of the new-password focus check, run when the confirm field loses focus.
        rePassView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                rePass_lay.setSelected(hasFocus);

                if(!hasFocus && CheckUtils.isNoEmptyStr(rePassView.getText().toString())) {
                    checkPassword(tipsView, rePassView.getText().toString());
                    if(CheckUtils.isNoEmptyStr(newPassView.getText().toString())) {
                        checkRePassword(tipsView,newPassView.getText().toString(),rePassView.getText().toString());
                    }
                }
            }
        });
        getCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once. It comes back through onRequestFail or a fail result; after a
                // successful send, TimeCount.onFinish re-enables it when the countdown ends.
                getCode.setEnabled(false);
                // Sends whatever the account field holds, which in step two is the phone number
                // that passed the check.
                sendShortMessage(eMailView.getText().toString());
            }
        });

        find_phone_dlete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                codeView.setText("");
            }
        });

        newPasswordToggleMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flip first, then apply, so the icon and masking follow the new state; isChange
                // true logs the click.
                isNewPwdHide = !isNewPwdHide;
                changePasswordMode(newPasswordToggleMode, newPassView, isNewPwdHide,true);
            }
        });

        rePasswordToggleMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isRePwdHide = !isRePwdHide;
                changePasswordMode(rePasswordToggleMode, rePassView, isRePwdHide,true);
            }
        });
    }

    private void checkUserName(String userName,String regType) {
        // Saved before the request, because the result callback carries only the request type and
        // not the account type.
        this.reType = regType;
        controller.checkUserName(userName,regType);
    }

    private void sendEmail(String adress) {
        controller.findPwdByEmail(adress);
    }

    protected void sendShortMessage(String phone) {
        // The second argument is passed to the controller as it stands.
        controller.getVerfyCode(phone, 1);
    }

    protected void findPassWordByPhone(String phone,String newPass,String rePass, String phoneValidateCode) {

        // This second check is what calls the controller; on failure the tip is already set, and
        // the button is only re-enabled.
        if(checkRePassword(tipsView,newPass,rePass)){
            controller.changePwdByPhoneNew(phone,newPass,phoneValidateCode);
        }else{
            commitView.setEnabled(true);
        }       
    }

    /**
     * Both passwords must first pass checkPassword, then match exactly. The && stops at the first
     * failure: with newPass "abc", rePass is never checked and the tip shows the format error.
     * With "abc123" and "abc124", both pass and the mismatch tip is shown.
     */
    public boolean checkRePassword(TextView tipsView, String newPass, String rePass) {

        boolean valid = false;
        if(checkPassword(tipsView, newPass) && checkPassword(tipsView, rePass)){
            if(newPass.equals(rePass)){
                valid = true;
            }else{

                Utils.showTipsWarning(tipsView);
                tipsView.setText("输入的确认密码不一致，请重新输入");
            }
        }
        return valid;
    }

    /**
     * Returns true only for a non-empty password matching the pattern, and updates tipsView in
     * every case.
     */
    public boolean checkPassword(TextView tipsView, String password) {

        boolean valid = false;
        if(CheckUtils.isEmptyStr(password)){
            Utils.showTipsWarning(tipsView);
            tipsView.setText(PASSWORD_IS_NULL);
        } else {
            // matches() must cover the whole string: "abcdef" passes, while "abc12" (5
            // characters), a 17-character string and "abc-123" fail.
            String reg = "[a-zA-Z0-9]{6,16}";
            if (password.matches(reg)) {
                // A valid result hides the tip, clearing any earlier warning, so a sequence of
                // checks leaves only the latest failure visible.
                tipsView.setVisibility(View.INVISIBLE);
                tipsView.setText("");
                valid = true;
            } else {
                Utils.showTipsWarning(tipsView);
                tipsView.setText(PASSWPRD_NOT_RIGHT);
            }
        }
        return valid;
    }

    private void settingPassWord(String phone) {
 
    }

    /**
     * Masks the field when isHiden is true, otherwise shows plain text, and swaps the icon to
     * match. isChange logs a click statistic and is false for the setup calls in initViews. Null
     * arguments make the call return without doing anything.
     */
    public void changePasswordMode(ImageView passwordMode, EditText mPassword, boolean isHiden, boolean isChange) {
        if(passwordMode == null || mPassword == null) {
            return;
        }
        if(isHiden) {
            if(isChange) {
                StatisticUtils.setClickDb("REG_HIDEPWD_BTN");
            }
            passwordMode.setImageResource(R.drawable.ic_show_password_bg);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            if(isChange) {
                StatisticUtils.setClickDb("REG_SHOWPWD_BTN");
            }
            passwordMode.setImageResource(R.drawable.ic_hide_password_bg);
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the caret after the last character when the transformation changes, for example at
        // 3 for "abc" and at 0 for an empty field.
        if(CheckUtils.isEmptyStr(mPassword.getText().toString())) {
            mPassword.setSelection(0);
        } else {
            mPassword.setSelection(mPassword.getText().toString().length());
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 26 is the request code used when FindPwdSuccessAct is started from onRequestFinish.
        case 26:
            if (resultCode == Activity.RESULT_OK) {
                // Success in the result screen closes this screen too, with an exit animation.
                finish();
                overridePendingTransition(R.anim.unhold, R.anim.unfade);
            } else if (resultCode == ActionConstants.USER_CENTER_RESULT_CODE_BACK) {
                newPass_lay.setVisibility(View.GONE);
                rePass_lay.setVisibility(View.GONE);
                eMailView.setText("");
                newPassView.setText("");
                rePassView.setText("");
                codeView.setText("");
                commitView.setText("下一步");
                isFirstStep = true;
                commitView.setEnabled(false);
                userNameLayout.setVisibility(View.GONE);
                find_passwrod_lay.setVisibility(View.VISIBLE);
                if (time != null) {
                    time.cancel();
                    // CountDownTimer.cancel does not call onFinish, so it is called here to
                    // restore the getCode label and enable the button.
                    time.onFinish();
                }
                phoneLayout.setVisibility(View.GONE);
                tipsView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Inner non-static class so its callbacks can reach getCode. It is started only from the
     * verify-code success path.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getCode.setText(R.string.user_message);
            getCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getCode.setEnabled(false);
            // Integer division of the remaining time, for example 59400 ms gives 59, so the label
            // ends with "(59)".
            getCode.setText(getString(R.string.re_send_message) + "(" + millisUntilFinished / 1000 + ")");
        }
    }
    /**
     * Supplies the screen's content layout, inflated with no parent, to MActivity.
     */
    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.new_find_password_layout, null);
    }

    @Override
    protected View getBottomView() {
        // No bottom view for this screen.
        return null;
    }

    @Override
    protected void back() {

        // In step one, back leaves the screen only while the progress layout is hidden, so it is
        // ignored while a request runs.
        if(isFirstStep){
            if(progress_layout.getVisibility() != View.VISIBLE){
                super.back();
            }
        }else{
            //返回上一步
            newPass_lay.setVisibility(View.GONE);
            rePass_lay.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);

            // In step two, back returns to account entry instead of leaving. It clears all inputs
            // and stops the countdown, and commit stays disabled until new account text is typed.
            isFirstStep = true;
            commitView.setText("下一步");
            commitView.setEnabled(false);
            userNameLayout.setVisibility(View.GONE);
            find_passwrod_lay.setVisibility(View.VISIBLE);
            eMailView.setText("");
            newPassView.setText("");
            rePassView.setText("");
            codeView.setText("");
            if (time != null) {
                time.cancel();
                // Restores the getCode label and enabled state, which cancel alone leaves as they
                // were.
                time.onFinish();
            }
            phoneLayout.setVisibility(View.GONE);
            tipsView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through back() so it follows the same two-step rules.
        back();
    }

    @Override
    protected void next() {

    }

    @Override
    public void onRequestStart(String msg) {
        // Shows the progress layout that back() checks before leaving.
        showProgress();

    }

    @Override
    public void onRequestFinish(int type, UserCenterResult result) {
        // Each result case below treats "success" as success and "fail" or "to_check" as a server
        // refusal whose error message is shown if present. Any other or empty result goes to
        // onRequestFail with 4000, which only re-enables the matching button.
        hideProgress();
        switch(type) {
        case UserCenterWebController.TYPE_CHECK_USER_NAME:
            String code_check_name = result.getResult();
            UserCenterResponse response_check_name = result.getResponseObj();
            if (!TextUtils.isEmpty(code_check_name)) {
                if (code_check_name.equals("success")) {
                    DeviceParameter.hideSoftInput(NewFindPasswordActivity.this);
                    StatisticUtils.setClickDb("PWD_FIND_SUCCESS");
                    // An email account moves straight on to the recovery-email request; commit
                    // stays disabled until that request reports back.
                    if(reType.equals(REG_TYPE_EMAIL)){
                        sendEmail(eMailView.getText().toString());
                    }else if(reType.equals(REG_TYPE_PHONE)){
                        // A phone account switches to step two: it shows the code and password
                        // fields, shows the bound number in place of the account input, and
                        // relabels commit.
                        newPass_lay.setVisibility(View.VISIBLE);
                        rePass_lay.setVisibility(View.VISIBLE);
                        phoneLayout.setVisibility(View.VISIBLE);
                        isFirstStep = false;
                        commitView.setText("提交");
                        userNameLayout.setVisibility(View.VISIBLE);
                        tvUserName.setText("已绑定手机号: "+eMailView.getText().toString());
                        find_passwrod_lay.setVisibility(View.GONE);
                    }
                } else if(code_check_name.equals("fail") || code_check_name.equals("to_check")){
                    // Re-enabled even when the server sends no message, so the user can retry.
                    commitView.setEnabled(true);
                    if(response_check_name != null && CheckUtils.isNoEmptyStr(response_check_name.getErrorMsg())) {
                        Utils.showTipsWarning(tipsView);
                        tipsView.setText(response_check_name.getErrorMsg());
                    }
                } else {
                    onRequestFail(type, 4000);
                }
            } else {
                onRequestFail(type, 4000);
            }
            break;
        case UserCenterWebController.TYPE_FIND_PWD_BY_EMAIL:
            String code_find = result.getResult();
            UserCenterResponse response_find = result.getResponseObj();
            if (!TextUtils.isEmpty(code_find)) {
                if (code_find.equals("success")) {
                    StatisticUtils.setClickDb("PWD_FIND_MAIL_SUCCESS");
                    Intent intent = new Intent(NewFindPasswordActivity.this, FindPwdSuccessAct.class);
                    // The IS_MAIL extra is sent only on this email path; the phone success path
                    // starts FindPwdSuccessAct without it.
                    intent.putExtra("IS_MAIL", true);
                    startActivityForResult(intent, 26);
                } else if (code_find.equals("fail") || code_find.equals("to_check")) {
                    commitView.setEnabled(true);
                    if (response_find != null && CheckUtils.isNoEmptyStr(response_find.getErrorMsg())) {
                        Utils.showTipsWarning(tipsView);
                        tipsView.setText(response_find.getErrorMsg());
                    }
                } else {
                    onRequestFail(type, 4000);
                }
            } else {
                onRequestFail(type, 4000);
            }
            break;
        case UserCenterWebController.TYPE_VERIFY_CODE:
            String code_get_verfy = result.getResult();
            UserCenterResponse response_get_verfy = result.getResponseObj();
            if (!TextUtils.isEmpty(code_get_verfy)) {
                if (code_get_verfy.equals("success")) {
                    Utils.showTipsDown(tipsView);
                    tipsView.setText("发送成功");
                    // The countdown starts only after the server confirms the send, which keeps
                    // getCode disabled until onFinish.
                    time.start();
                } else if (code_get_verfy.equals("fail") || code_get_verfy.equals("to_check")) {
                    // On a refused send, getCode is re-enabled at once because no countdown runs.
                    getCode.setEnabled(true);
                    if (response_get_verfy != null && CheckUtils.isNoEmptyStr(response_get_verfy.getErrorMsg())) {
                        Utils.showTipsWarning(tipsView);
                        tipsView.setText(response_get_verfy.getErrorMsg());
                    }
                } else {
                    onRequestFail(type, 4000);
                }
            } else {
                onRequestFail(type, 4000);
            }
            break;
        case UserCenterWebController.TYPE_CHANGE_PWD_BY_PHONE:
            String resultCodePhone = result.getResult();
            UserCenterResponse responsePhone = result.getResponseObj();
            if(!TextUtils.isEmpty(resultCodePhone)){
                if (resultCodePhone.equals("success")) {
                    StatisticUtils.setClickDb("PWD_RST_BTN");
                    Intent intent = new Intent(NewFindPasswordActivity.this, FindPwdSuccessAct.class );
                    // Uses the same request code 26, so onActivityResult handles both success
                    // screens alike.
                    startActivityForResult(intent, 26);
                    overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
                }else if(resultCodePhone.equals("fail") || resultCodePhone.equals("to_check")){
                    commitView.setEnabled(true);
                    if(responsePhone != null && CheckUtils.isNoEmptyStr(responsePhone.getErrorMsg())) {
                        Utils.showTipsWarning(tipsView);
                        tipsView.setText(responsePhone.getErrorMsg());
                    }
                }else{
                    onRequestFail(type, 4000);
                }

            }else{
                onRequestFail(type, 4000);
            }
            break;
        case 16:
            // For type 16, commit is re-enabled before the result is checked. A refusal shows a
            // fixed tip, not the server text, and only when the server sent an error message.
            commitView.setEnabled(true);
            String code_mail = result.getResult();
            UserCenterResponse response_mail = result.getResponseObj();
            if (!TextUtils.isEmpty(code_mail)) {
                if (code_mail.equals("success")) {
                    settingPassWord(eMailView.getText().toString());
                } else if (code_mail.equals("fail") || code_mail.equals("to_check")) {
                    if (response_mail != null && CheckUtils.isNoEmptyStr(response_mail.getErrorMsg())) {
                        Utils.showTipsWarning(tipsView);
                        tipsView.setText("请输入正确的验证码!");
                    }
                } else {
                    onRequestFail(type, 4000);
                }
            } else {
                onRequestFail(type, 4000);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestFail(int type, int statusCode) {
        // First restores the button that the failed request had disabled: getCode for a
        // verify-code request, commit for the other listed types.
        hideProgress();
        switch(type) {
        case UserCenterWebController.TYPE_CHECK_USER_NAME:
            commitView.setEnabled(true);
            break;
        case UserCenterWebController.TYPE_FIND_PWD_BY_EMAIL:
        case UserCenterWebController.TYPE_CHANGE_PWD_BY_PHONE:
            commitView.setEnabled(true);
            break;
        case UserCenterWebController.TYPE_VERIFY_CODE:
            getCode.setEnabled(true);
            break;
        case 16:
            commitView.setEnabled(true);
            break;
        default:
            break;
        }
        // Only status 2000 shows the network error tip; any other code, including the 4000 sent
        // from onRequestFinish, leaves tipsView unchanged.
        switch(statusCode) {
        case 2000:
            Utils.showTipsWarning(tipsView);
            tipsView.setText(getString(R.string.error_web_notify_text));
            break;
        default:
            break;
        }
    }
}
