/*
 * Drives the password-recovery screens in Robolectric against the test server. The mail test
 * starts on the login screen and tries a malformed address, then an unknown account, then a known
 * one. It then opens the link read from the server's outbox with a new password and logs in with
 * that password. The phone test reads the verify code from the outbox and checks that mismatched
 * passwords are caught, that a wrong code is refused, and that a commit without a network leaves
 * the button usable. It then logs in with the new password. Answers that come back asynchronously
 * are awaited with waitText or success.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.FindPwdSuccessAct;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.activity.ui.NewFindPasswordActivity;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Password recovery from the login screen: by e-mail, and by phone with a verify code. */
public class PasswordTest extends UserTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void recoveryByMailSendsALinkThatSetsANewPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.find_password);
		NewFindPasswordActivity find = next(login, NewFindPasswordActivity.class);
		type(find, R.id.find_mail, "forgetful@mail");
		tap(find, R.id.commit);
		// The tip is read right after the tap, not awaited, so the click itself must set it before
		// any request; the address lacks a domain suffix.
		assertEquals(app.getString(R.string.please_putin_right_zhanghao), text(find, R.id.find_password_layout_tips));
		type(find, R.id.find_mail, "nobody@mail.example");
		tap(find, R.id.commit);
		// An unknown account is answered by the server, so the tip arrives later and must be
		// awaited.
		waitText(find, R.id.find_password_layout_tips, "帐号不存在");

		type(find, R.id.find_mail, "forgetful@mail.example");
		tap(find, R.id.commit);
		FindPwdSuccessAct done = success(find);
		assertEquals(app.getString(R.string.find_pwd_success_mail), text(done, R.id.find_pwd_success_msg));
		tap(done, R.id.find_pwd_success_commit);
		// Once the success screen's result reaches the find screen, the find screen must be
		// finishing.
		giveResult(find, done);
		assertTrue(find.isFinishing());

		get(outbox("forgetful@mail.example").get("link").getAsString() + "&password=remember1");
		// The request above opened the mailed link with password=remember1 appended; this login
		// proves the new password took effect.
		assertEquals("success", new UserCenterHttpRequest().login("forgetful@mail.example", "remember1", "1").getResult());
	}

	@Test
	public void recoveryByPhoneChecksTheCodeAndBothPasswords() throws Exception {
		NewFindPasswordActivity find = open(NewFindPasswordActivity.class);
		type(find, R.id.find_mail, "13800000002");
		tap(find, R.id.commit);
		// Committing a phone number first makes the screen show the number bound to that account.
		waitText(find, R.id.find_passwprd_username_text, "已绑定手机号: 13800000002");
		tap(find, R.id.find_password_findword_message);
		waitText(find, R.id.find_password_layout_tips, "发送成功");
		// After a code is sent, the send button stays disabled.
		assertFalse(find.findViewById(R.id.find_password_findword_message).isEnabled());
		String code = outbox("13800000002").get("code").getAsString();

		// Appending "9" always gives a wrong code, whatever the real one is.
		type(find, R.id.find_password_message, code + "9");
		type(find, R.id.new_password, "phone789");
		type(find, R.id.re_password, "phone780");
		tap(find, R.id.commit);
		// Read at once, so the mismatch of phone789 and phone780 is caught on the device before
		// the code is checked.
		assertEquals("输入的确认密码不一致，请重新输入", text(find, R.id.find_password_layout_tips));
		type(find, R.id.re_password, "phone789");
		tap(find, R.id.commit);
		// With matching passwords the request goes out and the server rejects the code.
		waitText(find, R.id.find_password_layout_tips, "验证码错误");

		// A request that cannot go out gives the commit button back.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after this network-less step.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		type(find, R.id.find_password_message, code);
		tap(find, R.id.commit);
		assertEquals(app.getString(R.string.error_web_notify_text), text(find, R.id.find_password_layout_tips));
		assertTrue(find.findViewById(R.id.commit).isEnabled());

		// The right code typed above is still in the field, so a second tap is enough.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		tap(find, R.id.commit);
		FindPwdSuccessAct done = success(find);
		assertEquals(app.getString(R.string.find_pwd_success_phone), text(done, R.id.find_pwd_success_msg));
		assertEquals("success", new UserCenterHttpRequest().login("13800000002", "phone789", "2").getResult());
	}

	/** The success screen the recovery opens. */
	private static FindPwdSuccessAct success(final NewFindPasswordActivity find) throws Exception {
		// peekNextStartedActivity leaves the started intent in place, so next can still take it
		// afterwards.
		runUntil("the success screen", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(find).peekNextStartedActivity() != null;
			}
		});
		return next(find, FindPwdSuccessAct.class);
	}
}
