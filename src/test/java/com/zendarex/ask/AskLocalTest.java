/*
 * Browses questions by local government. It opens the city picker with select_forum_mode 1 and
 * taps through province, district and leader to that leader's question list. It then opens a
 * question in AskDetailsActivity, waits for its title and feedback, and posts a comment. Unlike
 * AskFormTest, each screen is followed forward with next and no results are handed back.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AskDetailsActivity;
import com.zendarex.activity.ui.AskListActivity;
import com.zendarex.activity.ui.SelectForumActivity;
import com.zendarex.activity.ui.SelectForumCityActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Questions by local government, and one of them in the older detail screen. */
public class AskLocalTest extends AskTest {

	@Test
	public void browsesAGovernmentsQuestionsAndOpensOne() throws Exception {
		// Seeds a comment on article 60001 first, so the feedback layout of the detail has a child
		// to wait for.
		post("http://api.dailyapp.example/v2/comments/comment", "articleid", "60001", "content", "同问雨棚");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectForumCityActivity.class);
		intent.putExtra("select_forum_mode", 1);
		SelectForumCityActivity city = open(SelectForumCityActivity.class, intent);
		tapRow(city, "天津市");
		SelectForumActivity area = next(city, SelectForumActivity.class);
		tapRow(area, "和平区");
		SelectForumActivity leader = next(area, SelectForumActivity.class);
		tapRow(leader, "和平区区长");
		AskListActivity list = next(leader, AskListActivity.class);
		tapRow(list, "和平区南京路公交站台何时加装雨棚？");

		final AskDetailsActivity detail = next(list, AskDetailsActivity.class);
		final TextView title = (TextView) detail.findViewById(R.id.ask_title);
		final ViewGroup comments = (ViewGroup) detail.findViewById(R.id.ask_details_layout_feedback);
		// Both parts are in the condition because the assertions below read the title and the
		// reply.
		runUntil("question, reply and comments", new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().length() > 0 && comments.getChildCount() > 0;
			}
		});
		assertEquals("和平区南京路公交站台何时加装雨棚？", title.getText().toString());
		// The government's reply, in gov_content, contains 雨棚加装.
		assertTrue(((TextView) detail.findViewById(R.id.gov_content)).getText().toString().contains("雨棚加装"));

		// A comment written on the question reaches the server.
		detail.findViewById(R.id.comment_edit_layout).performClick();
		writeComment(detail, "盼早日加装");
		awaitComment("60001", "盼早日加装");
	}
}
