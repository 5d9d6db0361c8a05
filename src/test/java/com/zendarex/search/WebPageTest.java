/*
 * Checks that the ad and loading-ad web screens, reached through detail links with codes 3 and 31,
 * load the linked page and answer the calls their page scripts make. js finds the Java object the
 * WebView exposes under a script name and calls one of its methods by reflection, so each test
 * acts as the page's script would. After each call, the tests read the next started activity from
 * the screen's shadow. Link handling is tested by calling the WebView client's
 * shouldOverrideUrlLoading directly. The download test turns on Robolectric's activity check, so
 * that an intent no activity resolves throws.
 */
package com.zendarex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.AdWebActivity;
import com.zendarex.activity.ui.CommentEditActivity;
import com.zendarex.activity.ui.CommentsActivity;
import com.zendarex.activity.ui.LoadingAdWebActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.base.App;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** In-app web pages open their link, and their page's calls work. */
public class WebPageTest extends ServerTest {

	/**
	 * Every test loads this page, and its host decides which later links stay inside the WebView.
	 */
	private static final String PAGE = "http://api.newsportal.example/v2/views/recommendpage?flag=0";

	/** Calls a method of the Java object a page reaches under name, as the page's script would. */
	static void js(WebView web, String name, String method, Object... args) throws Exception {
		// This is the object registered under name. If nothing was registered it is null, and the
		// loop below throws.
		Object target = shadowOf(web).getJavascriptInterface(name);
		for (Method m : target.getClass().getMethods()) {
			// Methods are matched on name and parameter count only, so the first overload with
			// that count is used. The arguments must already have its parameter types.
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				// Lets the call go through even when the interface class itself is not public.
				m.setAccessible(true);
				m.invoke(target, args);
				return;
			}
		}
		// Reached only when no method matched, so a renamed script method fails the test and names
		// the missing method.
		throw new AssertionError("no " + name + "." + method);
	}

	@Test
	public void anAdPageOpensItsLinkAndItsScriptSharesCommentsAndJumps() throws Exception {
		// The id in this map becomes the news id that the comment list receives below.
		HashMap<String, String> extension = new HashMap<String, String>();
		extension.put("id", "1001");
		// Code 3 before the bar sends the link to the ad web screen.
		Intent intent = DetailsDispatcher.getDetailIntent(App.getInstance(), "1", "3|" + PAGE, "news",
				"ad", extension, false);
		assertEquals(AdWebActivity.class.getName(), intent.getComponent().getClassName());
		final AdWebActivity page = open(AdWebActivity.class, intent);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// The part after the bar is the URL the WebView loads.
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// The article behind the page arrives; then sharing and commenting are enabled.
		runUntil("article", new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.text_comment_share).isEnabled();
			}
		});

		// For a weibo share, the test expects the share-failure toast.
		js(web, "jsObj", "share", "weibo");
		run(200);
		assertEquals(App.getInstance().getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

		// exhale with "comment" starts the comment editor and disables the page's comment bar.
		js(web, "jsObj", "exhale", "comment");
		run(100);
		Intent comment = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentEditActivity.class.getName(), comment.getComponent().getClassName());
		assertFalse(page.findViewById(R.id.comment_edit_layout).isEnabled());

		// toPage with "comment" opens the comment list for the id from the map, 1001.
		js(web, "jsObj", "toPage", "comment");
		run(100);
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1001", comments.getStringExtra(CommentsActivity.NEWS_ID));

		// A link to another site goes to the browser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		// A host other than the page's is passed to an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
	}

	/** A download the page starts, which no installed app can open, leaves the page open. */
	@Test
	public void anAdPageDownloadNoAppCanOpenLeavesThePageOpen() throws Exception {
		Intent intent = DetailsDispatcher.getDetailIntent(App.getInstance(), "1", "3|" + PAGE, "news",
				"ad", null, false);
		AdWebActivity page = open(AdWebActivity.class, intent);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// With the check on, starting an activity that nothing resolves throws. The finally block
		// turns it off again so later code is not affected.
		shadowOf(App.getInstance()).checkActivities(true);
		try {
			// An APK download that no installed app can open must be handled inside the screen,
			// which stays open.
			shadowOf(web).getDownloadListener().onDownloadStart("http://api.example/files/app.apk",
					"Mozilla/5.0", "attachment; filename=app.apk", "application/vnd.android.package-archive",
					1024);
		} finally {
			shadowOf(App.getInstance()).checkActivities(false);
		}
		assertFalse(page.isFinishing());
	}

	@Test
	public void aLoadingAdPageOpensItsLinkAndItsScriptOpensArticlesAndPages() throws Exception {
		Intent intent = DetailsDispatcher.getDetailIntent(App.getInstance(), "1", "31|" + PAGE, "",
				"ad", null, false);
		// Code 31 sends the link to the loading-ad screen instead.
		assertEquals(LoadingAdWebActivity.class.getName(), intent.getComponent().getClassName());
		LoadingAdWebActivity page = open(LoadingAdWebActivity.class, intent);
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		// Lets 300 ms of scheduled work run before the script calls.
		run(300);
		// openDetail takes a link in the dispatcher's form, and 1|1002 opens a news article whose
		// articleid extra is 1002.
		js(web, "ForJsMethods", "openDetail", "1|1002", "1", "news", "地铁五号线全线试运行");
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("articleid"));

		// openUrl opens the URL in a new ad web screen, passed as its JUMP_URL extra.
		js(web, "ForJsMethods", "openUrl", "http://api.example/other");
		Intent other = shadowOf(page).getNextStartedActivity();
		assertEquals(AdWebActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("http://api.example/other", other.getStringExtra(AdWebActivity.JUMP_URL));

		// A link on the page's host opens in the page; one to another site goes to the browser.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The link is on the same host, so the WebView loads it itself and the last loaded URL
		// changes.
		client.shouldOverrideUrlLoading(web, "http://api.newsportal.example/v2/views/next");
		assertEquals("http://api.newsportal.example/v2/views/next", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/", browser.getDataString());
		// The outside link did not load in the WebView, so the last URL is still the same-host
		// one.
		assertEquals("http://api.newsportal.example/v2/views/next", shadowOf(web).getLastLoadedUrl());
	}
}
