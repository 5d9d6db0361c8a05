/*
 * Drives the question detail screens against the stub server. The first test posts one comment
 * with four replies under the question's article id and opens the detail page from a channel row.
 * It then reports the page's end by hand and waits for the comment and related files and the
 * count, follows the count into the discussion, and posts a new comment. The second test opens the
 * same detail twice by id, the second time with no active network, and checks that the loading
 * layout ends hidden. Channel rows come from AskChannelTest's helpers; the screens are driven with
 * the helpers inherited from AskTest.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.adapter.AskListAdapter;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.activity.ui.AskDetailActivity;
import com.zendarex.activity.ui.AskDiscussActivity;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The question's web page with its comments and related questions; the discussion. */
public class AskDetailTest extends AskTest {

	@Test
	public void detailPageLoadsCommentsRelatedAndOpensTheDiscussion() throws Exception {
		AskListFragment channel = AskChannelTest.openChannel();
		AskListAdapter adapter = (AskListAdapter) channel.getAdapter();
		AskListQuestion question = (AskListQuestion) adapter.getItem(AskChannelTest.position(adapter, "ask"));
		final String id = question.getQuestion_id();
		// The comment thread's article id is the question id, "_ask_", then the id again; for an
		// id of 60004 that is "60004_ask_60004".
		String article = id + "_ask_" + id;
		// Another reader's comment with four replies.
		String main = new JSONObject(post("http://api.dailyapp.example/v2/comments/comment",
				"articleid", article, "content", "要有雨棚")).getJSONObject("data").getString("comment_id");
		// Each reply carries commentid set to the first comment's id, so it hangs under that
		// comment. The count of 5 asserted below is that one comment plus these four replies.
		for (int i = 1; i <= 4; i++) {
			post("http://api.dailyapp.example/v2/comments/comment", "articleid", article,
					"content", "回复" + i, "commentid", main);
		}

		// The row opens the detail page (DetailsDispatcher), which loads its page from assets.
		AskChannelTest.row(channel, AskChannelTest.position(adapter, "ask")).findViewById(R.id.container).performClick();
		final AskDetailActivity detail = next(channel.getActivity(), AskDetailActivity.class);
		final WebView page = (WebView) detail.findViewById(R.id.content);
		assertEquals("file:///android_asset/new_detail/ask_detail.html", shadowOf(page).getLastLoadedUrl());
		// Robolectric's WebView loads nothing: the page's end is reported as the WebView would.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		final TextView count = (TextView) detail.findViewById(R.id.good_num);
		// The count's visibility is part of the condition, beside the two cache files for this id,
		// because the assertions below read the count's text.
		runUntil("comments and related", new Callable<Boolean>() {
			public Boolean call() {
				return new File(FileUtils.getAskCommentFilePath(id)).exists()
						&& new File(FileUtils.getAskRelatedFilePath(id)).exists()
						&& count.getVisibility() == View.VISIBLE;
			}
		});
		// After the WebView has been fed, its last loaded URL is a javascript: call into
		// indexRender rather than the asset page.
		run(300);
		assertEquals("5", count.getText().toString());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:indexRender."));

		// The count opens the discussion, which shows the comment with its replies.
		detail.findViewById(R.id.good_num).performClick();
		final AskDiscussActivity discuss = next(detail, AskDiscussActivity.class);
		runUntil("discussion", new Callable<Boolean>() {
			public Boolean call() {
				// Only the main comment is a row of the list; its four replies are counted inside
				// that row, not as rows of their own.
				return ((ListView) discuss.findViewById(R.id.discuss_list)).getAdapter().getCount() == 1;
			}
		});
		ListView comments = (ListView) discuss.findViewById(R.id.discuss_list);
		// Passing null as the convertView makes the adapter build a fresh row for reading.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("要有雨棚", ((TextView) row.findViewById(R.id.answer_content)).getText().toString());
		// content_lay holds one child per reply, so the four replies posted above give 4.
		assertEquals(4, ((android.view.ViewGroup) row.findViewById(R.id.content_lay)).getChildCount());
		String time = ((TextView) row.findViewById(R.id.answer_time)).getText().toString();
		// The comment was just posted, so its time shows as 刚刚 or a count of minutes; the actual
		// text is the failure message.
		assertTrue(time, time.matches("刚刚|\\d+分钟前"));

		// A comment written on the detail page reaches the server.
		detail.findViewById(R.id.comment_edit_layout).performClick();
		writeComment(detail, "雨棚还要防风");
		awaitComment(article, "雨棚还要防风");
	}

	/**
	 * Opens AskDetailActivity straight from an "articleid" extra, skipping the channel, and
	 * reports the page's end just as the first test does.
	 */
	private static AskDetailActivity openDetail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskDetailActivity.class);
		intent.putExtra("articleid", id);
		AskDetailActivity detail = open(AskDetailActivity.class, intent);
		WebView page = (WebView) detail.findViewById(R.id.content);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return detail;
	}

	@Test
	public void offlineWithACachedAnswerTheLoadingEnds() throws Exception {
		// The first open runs with the network up, and it waits until the detail for 60004 is
		// stored in its file and the progress layout is no longer visible.
		final AskDetailActivity online = openDetail("60004");
		runUntil("detail", new Callable<Boolean>() {
			public Boolean call() {
				return new File(FileUtils.getAskDetailFilePath("60004")).exists()
						&& online.findViewById(R.id.uibase_progress_layout).getVisibility() != View.VISIBLE;
			}
		});
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the second open finds the device offline while the detail
		// for 60004 is already cached.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AskDetailActivity offline = openDetail("60004");
		run(500);
		// The check is for GONE, not merely not VISIBLE, after 500 ms of running.
		assertEquals(View.GONE, offline.findViewById(R.id.uibase_progress_layout).getVisibility());
	}
}
