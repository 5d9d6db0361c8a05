/*
 * Opens articles through DetailScreens and drives either the share dialog or the page's
 * shareComment call. It then reads back the Share records stored through LitePal's DataSupport.
 * Every share in these tests ends with the share_fail toast, and awaitToast waits for it before a
 * record is read. last() takes the final row of findAll, so the checks depend on the newest record
 * coming last in that list.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.base.App;
import com.zendarex.manager.controlstatistics.dbbeen.Share;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing: the dialog, the ShareSDK stand-in's answer and the share statistic. */
public class DetailShareTest extends ServerTest {

	@Test
	public void articleShareReportsTheServiceFailureAndStoresIt() throws Exception {
		// loaded waits for the page to finish before the share button is pressed.
		NewsDetailActivity article = loaded("1|1008");
		article.findViewById(R.id.text_comment_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Each dialog option maps to its own identifier string, which is checked on the stored
		// record.
		dialog.findViewById(R.id.share_dialog_wechat).performClick();
		awaitToast(R.string.share_fail);

		// The record carries the article id from news_link 1|1008 and the article's title.
		Share share = last();
		assertEquals("1008", share.getShare_id());
		assertEquals("冬季供热延长一周", share.getTitle());
		assertEquals("TENCENT.WX", share.getIdentifier());
		// The stand-in fails the share action (Platform.ACTION_SHARE, 2).
		assertEquals("2", share.getState());
	}

	@Test
	public void commentShareFromThePage() throws Exception {
		NewsDetailActivity article = loaded("1|1009");
		// The arguments are the share link and the comment text, yet the record takes the
		// article's title, not the comment's.
		DetailScreens.js(DetailScreens.articleWeb(article), "shareComment",
				"http://api.example/share/comment/1009_3", "期待后续报道。");
		// A short pause lets the dialog open before it is looked up.
		run(200);
		// Uses the qq option of the dialog that the page call opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_qq).performClick();
		awaitToast(R.string.share_fail);
		Share share = last();
		assertEquals("新能源公交投入运营", share.getTitle());
		assertEquals("TENCENT.QQ.FRIEND", share.getIdentifier());
	}

	@Test
	public void copyLinkCopiesTitleAndAddressAndALaterShareIsStillStored() throws Exception {
		NewsDetailActivity article = loaded("1|1008");
		article.findViewById(R.id.text_comment_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_copy_url).performClick();
		ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// The copied text is the title in 「」 brackets, a space, and the article's share address.
		assertEquals("「冬季供热延长一周」 http://api.example/share/news/1008",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// A share from the same dialog after the copy writes its own statistic.
		int stored = DataSupport.findAll(Share.class).size();
		// The baseline is taken after the copy, so the check below counts only the share that
		// follows.
		article.findViewById(R.id.text_comment_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat).performClick();
		awaitToast(R.string.share_fail);
		assertEquals(stored + 1, DataSupport.findAll(Share.class).size());
		// State "2" again, as for every failed share here.
		assertEquals("2", last().getState());
	}

	/**
	 * Finishing the page is all this waits for; nothing on screen is awaited after it.
	 */
	private static NewsDetailActivity loaded(String newsLink) throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", newsLink, "news");
		WebView web = DetailScreens.articleWeb(article);
		DetailScreens.finishPage(web);
		return article;
	}

	/**
	 * The message is resolved from the app's resources, so the check follows the string resource.
	 */
	private static void awaitToast(final int message) throws Exception {
		runUntil("toast", new Callable<Boolean>() {
			public Boolean call() {
				return App.getInstance().getString(message).equals(
						ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Fails when nothing was stored; otherwise returns the last row of findAll.
	 */
	private static Share last() {
		List<Share> shares = DataSupport.findAll(Share.class);
		assertTrue(shares.size() > 0);
		return shares.get(shares.size() - 1);
	}
}
