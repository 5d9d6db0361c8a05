/*
 * Third-party login and account authorisation both fail, and the user stays logged out. The
 * settings screen's about page shows the version, and the register screen's agreement link opens a
 * page with the agreement text. Toasts, preferences and drawables are checked after short clock
 * runs or polled waits.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AboutActivity;
import com.zendarex.activity.ui.AccountActivity;
import com.zendarex.activity.ui.LoginActivity;
import com.zendarex.activity.ui.PhoneRegisterActivity;
import com.zendarex.activity.ui.ProtocolActivity;
import com.zendarex.activity.ui.SettingActivity;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.utils.PreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Third-party login and account authorisation (the ShareSDK stand-in never authorises), and the
 * about and agreement pages.
 */
public class PagesTest extends UserTest {

	/**
	 * This is the application context used for preference checks and UserCenterManager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void thirdPartyLoginFailsAndLeavesTheUserLoggedOut() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		for (int button : new int[] { R.id.login_qq, R.id.login_wechat, R.id.login_weibo }) {
			// Resetting the toasts for each button keeps the earlier button's failure toast from
			// ending this wait at once.
			ShadowToast.reset();
			tap(login, button);
			runUntil("the failure toast", new Callable<Boolean>() {
				public Boolean call() {
					return "登录失败".equals(lastToast());
				}
			});
		}
		assertFalse(login.isFinishing());
		assertFalse(UserCenterManager.isLogined(app));
	}

	@Test
	public void accountAuthorisationFromTheSettingsIsRefused() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		tap(setting, R.id.setting_account);
		AccountActivity account = next(setting, AccountActivity.class);
		ListView list = (ListView) account.findViewById(R.id.account_listview);
		// Exactly two account rows are laid out.
		assertEquals(2, list.getChildCount());
		for (int row = 0; row < 2; row++) {
			// Each row's authorisation image has the row index, 0 or 1, as its id.
			ImageView auth = (ImageView) list.getChildAt(row).findViewById(row);
			auth.performClick();
			run(200);
			// 200 ms after the click, the image still shows the unauthorised drawable.
			assertEquals(R.drawable.auth, shadowOf(auth.getDrawable()).getCreatedFromResId());
		}
		assertEquals("新浪微博", ((TextView) list.getChildAt(0).findViewById(R.id.nameTv)).getText());
		assertEquals("腾讯微博", ((TextView) list.getChildAt(1).findViewById(R.id.nameTv)).getText());
		assertFalse(PreferenceUtils.getBoolPreference("sinaOauth", app));
		assertFalse(PreferenceUtils.getBoolPreference("qqOauth", app));
		// No success toast was the last one shown either.
		assertFalse("授权成功".equals(lastToast()));
	}

	@Test
	public void aboutShowsTheVersionAndTheAgreementItsText() {
		SettingActivity setting = open(SettingActivity.class);
		tap(setting, R.id.setting_about);
		assertEquals("版本号:  v2.0.3", text(next(setting, AboutActivity.class), R.id.text_version));

		PhoneRegisterActivity register = open(PhoneRegisterActivity.class);
		tap(register, R.id.register_protocol);
		ProtocolActivity protocol = next(register, ProtocolActivity.class);
		// shows searches the whole window, since the agreement text sits inside a longer text.
		assertTrue(shows(protocol.getWindow().getDecorView(), "注册本应用帐号即表示您同意遵守本协议"));
	}

	/** Whether a text view in the tree shows the text. */
	private static boolean shows(View view, String text) {
		// Uses contains rather than the exact match StartCase.find needs, so the phrase may sit
		// inside a longer text.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
