/*
 * Drives the user screens against the stub server through UserTest's helpers. type fills a field,
 * tap clicks a view, and next opens the screen that the last tap started. The waitText and
 * waitFinish helpers advance the clock until a tip or a finish appears. Codes and links sent by
 * the server are read back with outbox, keyed by phone number or mail address. UserCenterManager
 * holds the login state the tests check. Refusals the app catches itself are asserted at once.
 * Refusals from the server are waited for.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.activity.ui.PeopleLoginActivity;
import com.zendarex.activity.ui.PhoneRegisterActivity;
import com.zendarex.manager.usercenter.UserCenterManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Registering, logging in with e-mail, phone or the people passport, and the refusals. */
public class LoginTest extends UserTest {

	/**
	 * Each test instance takes the application from Robolectric for UserCenterManager calls and
	 * string lookups.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void registerFromTheMyTabThenLogInWithTheNewAccount() throws Exception {
		MyActivity my = open(MyActivity.class);
		// While no one is logged in, tapping the avatar leads to the login screen.
		tap(my, R.id.avatar_lay_bg);
		LoginActivity login = next(my, LoginActivity.class);
		tap(login, R.id.register);
		PhoneRegisterActivity register = next(login, PhoneRegisterActivity.class);

		type(register, R.id.register_phone, "13900000011");
		tap(register, R.id.register_get_code);
		// The code is read only after the send-success tip appears, so the server has already put
		// it in the outbox.
		waitText(register, R.id.register_tips, "发送成功");
		type(register, R.id.register_code, outbox("13900000011").get("code").getAsString());
		type(register, R.id.register_password, "secret12");
		tap(register, R.id.register_commit);
		waitFinish(register);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Hands the register screen's RESULT_OK back to login, which then finishes with code 2004.
		giveResult(login, register);
		assertEquals(2004, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());

		// A second login screen logs the new account in with its phone and password.
		UserCenterManager.clearUser(app);
		LoginActivity again = open(LoginActivity.class);
		type(again, R.id.username, "13900000011");
		type(again, R.id.password, "secret12");
		tap(again, R.id.login);
		waitFinish(again);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("13900000011", UserCenterManager.getLoginName(app));
		// The default user name ends with 0011, the last four digits of the registered phone
		// number.
		assertEquals("用户0011", UserCenterManager.getUserName(app));
		// This checks for a real login, not the anonymous account that isFalseLogin reports.
		assertTrue(UserCenterManager.isLogined(app) && !UserCenterManager.isFalseLogin(app));
	}

	@Test
	public void registerRefusesAWrongCodeAndAShortPassword() throws Exception {
		PhoneRegisterActivity register = open(PhoneRegisterActivity.class);
		type(register, R.id.register_phone, "13900000012");
		type(register, R.id.register_code, "000000");
		type(register, R.id.register_password, "abc");
		tap(register, R.id.register_commit);
		// The short password is refused without a wait, so the check runs on the screen before any
		// request is sent.
		assertEquals("密码至少为6位数字或字母", text(register, R.id.register_tips));

		type(register, R.id.register_password, "secret12");
		tap(register, R.id.register_commit);
		// Once the password is long enough, the server refuses the code 000000, and commit is
		// enabled again for another try.
		waitText(register, R.id.register_tips, "验证码错误");
		assertTrue(register.findViewById(R.id.register_commit).isEnabled());
		assertFalse(UserCenterManager.isLogined(app));
	}

	@Test
	public void emptyFieldsBadNamesAndWrongPasswordsAreRefusedWithTheirTips() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, "reader@mail.example");
		// With the password empty, the login button stays disabled.
		assertFalse(login.findViewById(R.id.login).isEnabled());

		type(login, R.id.password, "x");
		type(login, R.id.username, "reader");
		tap(login, R.id.login);
		// reader is neither a mail address nor a phone number, so the app refuses it itself and no
		// wait is needed.
		assertEquals("您输入的用户名不正确!", text(login, R.id.login_layout_tips));

		type(login, R.id.username, "reader@mail.example");
		type(login, R.id.password, "wrong1");
		tap(login, R.id.login);
		waitText(login, R.id.login_layout_tips, "密码错误");
		// After the server refuses the wrong password, login is enabled again.
		assertTrue(login.findViewById(R.id.login).isEnabled());

		type(login, R.id.username, "13700000000");
		tap(login, R.id.login);
		waitText(login, R.id.login_layout_tips, "帐号不存在");
		assertFalse(login.isFinishing());
		assertFalse(UserCenterManager.isLogined(app));

		// Without a network nothing is sent and the tip says so.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		tap(login, R.id.login);
		// The tip is set at once, with no wait, because nothing is sent.
		assertEquals(app.getString(R.string.error_web_notify_text), text(login, R.id.login_layout_tips));
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}

	@Test
	public void anUnactivatedAccountOffersTheActivationMail() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username, "newcomer@mail.example");
		type(login, R.id.password, "newcomer123");
		tap(login, R.id.login);
		// The activation dialog appears only after the server answers, so the test polls for it.
		runUntil("the activation dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的帐号未激活", ((TextView) dialog.findViewById(R.id.two_tip_dialog_title)).getText());
		// The left button asks for the activation mail. Success shows up only as a toast.
		dialog.findViewById(R.id.two_tip_dialog_left).performClick();
		runUntil("the mail toast", new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.send_act_email_succeed).equals(lastToast());
			}
		});

		// The link of the mail activates the account, which then logs in.
		get(outbox("newcomer@mail.example").get("link").getAsString());
		// The fields still hold the same mail address and password, so a second tap logs in the
		// now active account.
		tap(login, R.id.login);
		waitFinish(login);
		assertEquals("newcomer@mail.example", UserCenterManager.getLoginName(app));
	}

	@Test
	public void peopleLoginStoresThePassportUser() throws Exception {
		PeopleLoginActivity people = open(PeopleLoginActivity.class);
		type(people, R.id.username, "13800000001");
		type(people, R.id.password, "wrong1");
		tap(people, R.id.login);
		waitText(people, R.id.people_login_layout_tips, "帐号或密码错误");

		type(people, R.id.password, "phone123");
		tap(people, R.id.login);
		waitFinish(people);
		assertEquals(Activity.RESULT_OK, shadowOf(people).getResultCode());
		assertTrue(UserCenterManager.isPeopleLogin(app));
		// The passport's id is stored as the people id, apart from the app's own user.
		assertEquals("peopleu1003", UserCenterManager.getPeopleId(app));
	}
}
