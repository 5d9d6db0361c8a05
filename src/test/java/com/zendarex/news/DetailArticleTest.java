/*
 * Tests the article detail screen against the stub server. The article WebView's init call shows
 * the article is rendered, with lazy-loaded pictures, followed by a comment call and the count on
 * the bottom bar. The same init call is checked again when the article is opened offline from the
 * kept copy. The like and survey tests read a count out of the init call, act through the page's
 * JavaScript bridge, and reopen the article to see the server's count go up by one. An unknown
 * article id should show the failure picture.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.manager.NewsDetailManager;
import com.zendarex.manager.NewsPraiseManager;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Reading an article: the page, the kept copy, the like and the survey. */
public class DetailArticleTest extends ServerTest {

	/**
	 * This captures the like count, sent as a quoted string in the init JSON. For example,
	 * "likes_count":"12" gives 12.
	 */
	private static final Pattern LIKES = Pattern.compile("\"likes_count\":\"(\\d+)\"");

	@Test
	public void articleFromServerIsShownAndKeptForOfflineReading() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1003", "news");
		WebView web = DetailScreens.articleWeb(article);
		// finishPage returns the JavaScript init call the page receives, and the checks below are
		// made on that text.
		String init = DetailScreens.finishPage(web);
		assertTrue(init, init.startsWith("javascript:indexRender.init({\"id\":\"1003\""));
		assertTrue(init.contains("市政府今日召开常务会议"));
		// Pictures wait for lazy loading: their address moves to data-original.
		assertTrue(init.contains("data-original=\\\"http://api.example/images/d1003_1.png"));
		assertFalse(init.contains("<img src="));
		// Then the page's first comments, and their count on the bottom bar.
		String comments = DetailScreens.awaitCall(web, "javascript:indexRender.renderComment(");
		assertTrue(comments.contains("\"comment_count\":\"6\""));
		// The bottom bar must show the same count of 6 that the comment call carried.
		assertEquals("6", ((TextView) article.findViewById(R.id.good_num)).getText().toString());
		assertTrue(NewsDetailManager.getInstance().getNewsDetailJson("1003").contains("常务会议"));
		// A link in the article to another site opens in the browser, not in the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(article).getNextStartedActivity().getAction());

		// Offline, the second open can only show the article from the copy kept by the first one.
		DetailScreens.offline(true);
		NewsDetailActivity again = DetailScreens.open("1", "1|1003", "news");
		String kept = DetailScreens.finishPage(DetailScreens.articleWeb(again));
		assertTrue(kept, kept.startsWith("javascript:indexRender.init({\"id\":\"1003\""));
	}

	@Test
	public void unknownArticleShowsTheFailurePicture() throws Exception {
		// 999999 is an id the server does not know. The wait lasts until the page layout is
		// hidden.
		final NewsDetailActivity article = DetailScreens.open("1", "1|999999", "news");
		runUntil("answer", new Callable<Boolean>() {
			public Boolean call() {
				return article.findViewById(R.id.new_detail_center_view_web_layout)
						.getVisibility() == View.GONE;
			}
		});
		// After a failed load, the failure picture shows and the progress layout is hidden.
		assertEquals(View.VISIBLE, article.findViewById(
				R.id.iv_new_detail_center_view_progress_image).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.new_detail_center_view_progress_layout)
				.getVisibility());
	}

	@Test
	public void likeCountsUpAndIsRemembered() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1004", "news");
		WebView web = DetailScreens.articleWeb(article);
		String init = DetailScreens.finishPage(web);
		int before = likes(init);
		assertTrue(init.contains("\"isPraise\":false"));

		// The like goes through the page's JavaScript bridge, with the article id and the count
		// the page showed.
		DetailScreens.js(web, "praiseArticle", "1004", before);
		assertTrue(NewsPraiseManager.getInstance().query("1004"));
		// The wait gives the like request time to reach the server before the article is reopened.
		run(1500);

		NewsDetailActivity again = DetailScreens.open("1", "1|1004", "news");
		String after = DetailScreens.finishPage(DetailScreens.articleWeb(again));
		// The new count comes from the server's answer to the second open, so it shows exactly one
		// like was added.
		assertEquals(before + 1, likes(after));
		assertTrue(after.contains("\"isPraise\":true"));
	}

	@Test
	public void surveyAnswerIsCounted() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1002", "news");
		WebView web = DetailScreens.articleWeb(article);
		String init = DetailScreens.finishPage(web);
		assertTrue(init.contains("\"question\":\"五号线开通后您会乘坐吗？\""));
		int before = answers(init, "偶尔乘坐");

		// The answer is sent through the bridge by poll id and answer text, as the page would send
		// it.
		DetailScreens.js(web, "userSurvey", "poll1002", "偶尔乘坐");
		run(1500);

		NewsDetailActivity again = DetailScreens.open("1", "1|1002", "news");
		assertEquals(before + 1, answers(DetailScreens.finishPage(DetailScreens.articleWeb(again)),
				"偶尔乘坐"));
	}

	private static int likes(String init) {
		Matcher m = LIKES.matcher(init);
		assertTrue(init, m.find());
		return Integer.parseInt(m.group(1));
	}

	/**
	 * Unlike the like count, the survey count is an unquoted JSON number. For example,
	 * "answer":"A","count":7 gives 7 for answer A.
	 */
	private static int answers(String init, String answer) {
		Matcher m = Pattern.compile("\"answer\":\"" + answer + "\",\"count\":(\\d+)").matcher(init);
		assertTrue(init, m.find());
		return Integer.parseInt(m.group(1));
	}
}
