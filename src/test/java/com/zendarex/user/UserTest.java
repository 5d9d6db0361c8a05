package com.zendarex.user;


import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the user-centre tests share: opening screens as the app does and reading them. */
abstract class UserTest extends ServerTest {

	static final String API = "http://user.example/v2/userinfo/api/v2/";

	static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits until the view's text is the given one. */
	static void waitText(final Activity screen, final int id, final String expected) throws Exception {
		runUntil(expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(screen, id));
			}
		});
	}

	static void waitFinish(final Activity screen) throws Exception {
		runUntil(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The text of the last toast, plain or the app's own tip toast (showMyToast). */
	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.tip_one_btn_dialog_msg)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the account in as the login screen would, through the app's own request and store. */
	static void logIn(String account, String password, String accountType) throws Exception {
		UserCenterManager.saveUser(RuntimeEnvironment.getApplication(),
				new UserCenterHttpRequest().login(account, password, accountType).getResponseObj(), "1");
	}

	/** The last message the stand-in server sent to a phone number or mail address. */
	static JsonObject outbox(String to) throws Exception {
		return JsonParser.parseString(get(API.replace("api/v2/", "test/outbox?to=")
				+ URLEncoder.encode(to, "UTF-8"))).getAsJsonObject();
	}
}
