/*
 * Builds a fresh user by direct posts: a verify code, a registration with the code taken from the
 * outbox, a login, and a question asked in that user's session. It then checks that
 * MyQuestionsActivity lists the question. After a pull to refresh, a second question comes first
 * in the list, and clicking the top row opens its detail. rows polls the adapter until it holds
 * exactly the expected count.
 */
package com.zendarex.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AskDetailsActivity;
import com.zendarex.activity.ui.MyQuestionsActivity;
import com.zendarex.entry.Ask;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The questions the user asked, refreshed by a pull. */
public class MyQuestionsTest extends UserTest {

	@Test
	public void listsTheUsersQuestionsAndAPullFetchesNewOnes() throws Exception {
		post(API + "user/verifycode", "phone", "13900000031", "type", "3");
		post(API + "user/register", "phone", "13900000031", "password", "secret12",
				"code", outbox("13900000031").get("code").getAsString());
		logIn("13900000031", "secret12", "2");
		ask("路灯不亮");

		final MyQuestionsActivity questions = open(MyQuestionsActivity.class);
		rows(questions, 1);
		// Item 0 is the newest question. With one question asked so far, it is the first.
		assertEquals("路灯不亮", ((Ask) questions.getAdapter().getItem(0)).getTitle());

		ask("公交线路调整");
		PullToRefreshListView pull = (PullToRefreshListView) questions.findViewById(R.id.pull_listview);
		// setRefreshing starts the same fetch as a pull. The count then goes from 1 to 2, with the
		// newer question at index 0.
		pull.setRefreshing();
		rows(questions, 2);
		assertEquals("公交线路调整", ((Ask) questions.getAdapter().getItem(0)).getTitle());

		ListView list = pull.getRefreshableView();
		// Header views come before the rows. With one header, the top question is at position 1.
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		Intent detail = shadowOf(questions).getNextStartedActivity();
		assertEquals(AskDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the question's id as articleid.
		assertEquals(((Ask) questions.getAdapter().getItem(0)).getId(), detail.getStringExtra("articleid"));
	}

	/** Posts a question in the logged-in user's session, as the ask screens do. */
	private static void ask(String title) throws Exception {
		// The user token serves as sessionId, which ties each question to the account that logIn
		// opened.
		post("http://appapi.paperhost.example/appcms/api/ask/questions/add", "governmentId", "120101",
				"domainId", "1", "typeId", "1", "title", title, "questionContent", title + "，请尽快处理。",
				"sessionId", UserCenterManager.getUserToken(RuntimeEnvironment.getApplication()));
	}

	private static void rows(final MyQuestionsActivity questions, final int count) throws Exception {
		runUntil(count + " questions", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact count, so a list that grew too long would also time out.
				return questions.getAdapter().getCount() == count;
			}
		});
	}
}
