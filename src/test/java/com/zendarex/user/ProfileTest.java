/*
 * Exercises the profile screens and UserCenterWebController against the test server. Each test
 * that needs an account first calls newUser with its own number, 13900000021 to 13900000024, so
 * the screens open for a logged-in user. The tests cover binding a phone through a taken number, a
 * wrong code and the right one. They pick a region through the letter index of the region list and
 * load that list with no network. They also post and read a token, collecting the controller's
 * callbacks in a list. Asynchronous results are awaited through runUntil.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.UserPhoneActivity;
import com.zendarex.activity.ui.UserSortActivity;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.controller.UserCenterResultListener;
import com.zendarex.manager.usercenter.controller.UserCenterWebController;
import com.zendarex.manager.usercenter.entry.Regions;
import com.zendarex.manager.usercenter.entry.UserCenterResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The profile's phone binding and home region, and the user's token. */
public class ProfileTest extends UserTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** A new phone account made on the stand-in server, logged in on the device. */
	private static void newUser(String phone) throws Exception {
		// The register call needs the code this request put in the phone's outbox, so the two
		// posts must run in this order.
		post(API + "user/verifycode", "phone", phone, "type", "3");
		post(API + "user/register", "phone", phone, "password", "secret12",
				"code", outbox(phone).get("code").getAsString());
		logIn(phone, "secret12", "2");
	}

	@Test
	public void bindAPhoneNumberWithItsVerifyCode() throws Exception {
		newUser("13900000021");
		UserPhoneActivity bind = open(UserPhoneActivity.class);
		// The phone field opens filled with the logged-in user's number.
		assertEquals("13900000021", text(bind, R.id.user_phone));
		type(bind, R.id.user_phone, "13800000001");
		tap(bind, R.id.message);
		// 13800000001 already belongs to another account; the send button must stay enabled so
		// another number can be tried.
		waitText(bind, R.id.user_phone_layout_tips, "该手机号已被使用");
		assertTrue(bind.findViewById(R.id.message).isEnabled());

		type(bind, R.id.user_phone, "13900000022");
		tap(bind, R.id.message);
		waitText(bind, R.id.user_phone_layout_tips, "发送成功");
		String code = outbox("13900000022").get("code").getAsString();
		type(bind, R.id.user_message, code + "9");
		tap(bind, R.id.commit);
		waitText(bind, R.id.user_phone_layout_tips, "验证码错误");

		type(bind, R.id.user_message, code);
		tap(bind, R.id.commit);
		// The right code finishes the screen with RESULT_OK and updates the stored phone.
		waitFinish(bind);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("13900000022", UserCenterManager.getUserPhone(app));
	}

	@Test
	public void pickAHomeRegionFromTheAToZList() throws Exception {
		newUser("13900000023");
		final UserSortActivity sort = open(UserSortActivity.class);
		// A fresh account has no region yet.
		assertEquals("未设置", text(sort, R.id.user_sort_layout_current_local));
		ListView list = regions(sort);
		// Sixteen regions, header views not counted.
		assertEquals(16, list.getCount() - list.getHeaderViewsCount());
		// The hot regions stand in a grid above the list.
		assertEquals(4, ((GridView) sort.findViewById(R.id.gv_hot_region)).getAdapter().getCount());

		// The index has the letter of every region, and a letter scrolls to its first region.
		ViewGroup index = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.tsc_aListView)).getChildAt(1);
		// The index holds one child per letter from A to Z, so 'W' - 'A' = 22 is the W entry;
		// letters that have regions take 0xFF336699, others 0xFFBBBBBB.
		assertEquals(0xFF336699, ((TextView) index.getChildAt('W' - 'A')).getCurrentTextColor());
		assertEquals(0xFF336699, ((TextView) index.getChildAt('X' - 'A')).getCurrentTextColor());
		assertEquals(0xFFBBBBBB, ((TextView) index.getChildAt('A' - 'A')).getCurrentTextColor());
		// Touching D, child 3, must select the first D region in the list.
		touch(index, 'D' - 'A');
		assertEquals("东丽区", ((Regions) list.getAdapter().getItem(list.getSelectedItemPosition())).getRegionName());

		// Starts past the headers; the loop relies on 东丽区 being present, otherwise getItem goes
		// out of range.
		int row = list.getHeaderViewsCount();
		while (!"东丽区".equals(((Regions) list.getAdapter().getItem(row)).getRegionName())) {
			row++;
		}
		// A null view is passed, with the row used as both position and id.
		list.performItemClick(null, row, row);
		waitFinish(sort);
		assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
		assertEquals("东丽区", UserCenterManager.getRegionName(app));
	}

	@Test
	public void withoutANetworkTheRegionsComeFromTheApp() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ListView list = regions(open(UserSortActivity.class));
		// With no active network the same sixteen regions still appear.
		assertEquals(16, list.getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void postAndGetTheUsersTokenThroughTheController() throws Exception {
		newUser("13900000024");
		// Requests answer asynchronously, so each step waits until the list reaches a given size.
		final List<String> answers = new ArrayList<String>();
		UserCenterWebController controller = new UserCenterWebController(app, new UserCenterResultListener() {
			public void onRequestStart(String loadMsg) {
			}

			public void onRequestFinish(int type, UserCenterResult result) {
				answers.add(type + " " + result.getResult());
			}

			public void onRequestFail(int type, int errorType) {
				answers.add(type + " " + errorType);
			}
		});
		String userId = UserCenterManager.getUserId(app);
		// Waiting for this answer before getToken makes the read see the posted token.
		controller.postToken(userId, "code-2468");
		waitAnswers(answers, 1);
		controller.getToken(userId);
		waitAnswers(answers, 2);
		controller.getToken("nobody");
		waitAnswers(answers, 3);
		// 28 and 29 are the request types the controller reports for post and get; the unknown id
		// gets a fail.
		assertEquals("[28 success, 29 success, 29 fail]", answers.toString());
		// Checks on the server side that the posted token was stored.
		assertTrue(post(API + "user/token/get", "userId", userId).contains("\"token\":\"code-2468\""));
	}

	private static void waitAnswers(final List<String> answers, final int count) throws Exception {
		runUntil(count + " answers", new Callable<Boolean>() {
			public Boolean call() {
				// At least, not exactly, so an extra answer cannot make the wait hang.
				return answers.size() >= count;
			}
		});
	}

	/** The region list of the screen, once it has rows. */
	private static ListView regions(UserSortActivity sort) throws Exception {
		// Child 0 of this view is the list and child 1 is the letter index.
		final ListView list = (ListView) ((ViewGroup) sort.findViewById(R.id.tsc_aListView)).getChildAt(0);
		runUntil("the regions", new Callable<Boolean>() {
			public Boolean call() {
				// Rows beyond the headers mean the regions have loaded.
				return list.getCount() > list.getHeaderViewsCount();
			}
		});
		return list;
	}

	/** Touches the index bar on its letter. */
	private static void touch(View index, int letter) {
		// The bar is split into 26 equal slots and the touch lands mid-slot; D = 3 on a 520-pixel
		// bar gives 3.5 * 520 / 26 = 70.
		float y = (letter + 0.5f) * index.getHeight() / 26;
		long now = SystemClock.uptimeMillis();
		// A down then an up at the same time and place make a tap at x = 5, inside the bar.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
	}
}
