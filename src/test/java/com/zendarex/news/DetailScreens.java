package com.zendarex.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.base.App;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** Shared steps of the detail tests: opening a list item as the router does, and the web page's side. */
final class DetailScreens {

	private DetailScreens() {
	}

	/** Opens a list item's news_link ("1|id") through DetailsDispatcher, as a tapped row does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(String categoryId, String newsLink, String type) {
		Intent intent = DetailsDispatcher.getDetailIntent(App.getInstance(), categoryId, newsLink,
				type, "", null, false);
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The article page of NewsDetailActivity. */
	static WebView articleWeb(Activity activity) {
		return (WebView) ((ViewGroup) activity.findViewById(R.id.new_detail_center_view_web_layout))
				.getChildAt(0);
	}

	/**
	 * Waits until the screen has put its page client on the web view (the answer is in), then
	 * finishes loading the page as the WebView would; returns what the page was told first.
	 */
	static String finishPage(final WebView web) throws Exception {
		final ShadowWebView shadow = shadowOf(web);
		ServerTest.runUntil("page client", new Callable<Boolean>() {
			public Boolean call() {
				return shadow.getWebViewClient() != null;
			}
		});
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		return shadow.getLastLoadedUrl();
	}

	/** Waits until the page is told to run a call that starts with the prefix; returns it. */
	static String awaitCall(WebView web, final String prefix) throws Exception {
		final ShadowWebView shadow = shadowOf(web);
		ServerTest.runUntil(prefix, new Callable<Boolean>() {
			public Boolean call() {
				return shadow.getLastLoadedUrl() != null
						&& shadow.getLastLoadedUrl().startsWith(prefix);
			}
		});
		return shadow.getLastLoadedUrl();
	}

	/** Calls a method of the page's "jsObj" as the page's script would. */
	static Object js(WebView web, String method, Object... args) {
		Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
		for (Method m : jsObj.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(jsObj, args);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no jsObj." + method);
	}

	/** Takes the device off the network (true) or puts it back. */
	static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The next screen the app started, built from the app's own intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
