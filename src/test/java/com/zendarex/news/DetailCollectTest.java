/*
 * Drives the collect button of a news detail screen and checks that CollectManager's local record
 * follows the button. Each check opens the article afresh through collectButton, so the second
 * screen's label shows what the first click stored. awaitText needs the button to be enabled as
 * well as relabelled, so no assert runs while the view is still disabled.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.manager.CollectManager;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Collecting an article, seen again after reopening, and taking it out. */
public class DetailCollectTest extends ServerTest {

	@Test
	public void collectedArticleStaysCollectedAfterReopening() throws Exception {
		// Article 1012 must start uncollected; this label is the baseline the click flips.
		final TextView collect = collectButton("1012");
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		awaitText(collect, "已收藏");
		// The manager's record, not only the label, must hold the id after the click.
		assertTrue(CollectManager.getInstance().query("1012"));

		// A second screen for the same id shows that the state survives closing and reopening.
		final TextView again = collectButton("1012");
		assertEquals("已收藏", again.getText().toString());
		again.performClick();
		awaitText(again, "收藏");
		assertFalse(CollectManager.getInstance().query("1012"));
	}

	@Test
	public void collectWithoutNetworkIsSentWithTheNextSync() throws Exception {
		TextView offline = collectButton("2002");
		// Going offline after the button has loaded means only the click happens without network.
		DetailScreens.offline(true);
		offline.performClick();
		awaitText(offline, "已收藏");
		DetailScreens.offline(false);

		// A later online collect of another article is the sync that has to carry 2002 along.
		TextView online = collectButton("2003");
		online.performClick();
		awaitText(online, "已收藏");
		// The server's answer is the whole collection: both are in it, nothing waits any more.
		assertTrue(CollectManager.getInstance().query("2002"));
		assertTrue(CollectManager.getInstance().getOffineCollectionList().isEmpty());
	}

	/** The collect button of an article, once its detail is in. */
	private static TextView collectButton(String id) throws Exception {
		// open infers NewsDetailActivity from the assignment, so a different routed screen would
		// fail here with a ClassCastException.
		NewsDetailActivity article = DetailScreens.open("2", "1|" + id, "news");
		// The button is read only after the page has finished loading.
		DetailScreens.finishPage(DetailScreens.articleWeb(article));
		return (TextView) article.findViewById(R.id.iv_collect);
	}

	private static void awaitText(final TextView view, final String text) throws Exception {
		runUntil(text, new Callable<Boolean>() {
			public Boolean call() {
				// Text alone would match while the view is still disabled, so both conditions must
				// hold.
				return view.isEnabled() && text.equals(view.getText().toString());
			}
		});
	}
}
