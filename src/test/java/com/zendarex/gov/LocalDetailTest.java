/*
 * Opens one institution's home page from its id, name and URL extras. It checks the header the
 * server fills in, the bundled web page routed to the URL's hash, the floating subscribe button,
 * and the settings card that LocalSet shows. 9002 is dropped before and after, so the button
 * starts visible.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.activity.ui.LocalSet;
import com.zendarex.entry.Institution2;
import com.zendarex.manager.SubscribeManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An institution's home page: header, the asset page routed to it, subscribe button, settings card. */
public class LocalDetailTest extends ServerTest {

	@Test
	public void homePageSubscribeAndSettings() throws Exception {
		Subscriptions.drop("9002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDetailActivity.class);
		intent.putExtra("institution_id", "9002");
		intent.putExtra("institution_name", "天津市公安局");
		intent.putExtra("institution_url", "http://api.example/gov/index.html#/org/9002");
		final LocalDetailActivity page = Robolectric.buildActivity(LocalDetailActivity.class, intent).setup().get();
		runUntil("the institution's introduction", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The header is filled from an asynchronous introduction answer, so the test waits
				// on the likes text before reading the name.
				return "订阅量：1.5万".equals(((TextView) page.findViewById(R.id.tv_likes)).getText().toString());
			}
		});
		assertEquals("天津市公安局", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

		// the bundled page is loaded, then routed to the institution's #hash
		WebView web = find(page.findViewById(R.id.my_l), WebView.class);
		// The WebView first loads the bundled asset page, not the http URL given in the extra.
		assertEquals("file:///android_asset/gov/index.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView only records URLs and never calls its client, so onPageFinished is
		// invoked by hand to start the routing.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/gov/index.html");
		// The part of institution_url from # onward, here #/org/9002, is passed to
		// pageRend.router.init through a javascript: URL.
		assertEquals("javascript:pageRend.router.init('#/org/9002')", shadowOf(web).getLastLoadedUrl());

		// the floating subscribe button shows while not subscribed, and goes once subscribed
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		// The floating button is the content frame's last child.
		final View subscribe = content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		subscribe.performClick();
		runUntil("the subscription", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return subscribe.getVisibility() == View.GONE;
			}
		});
		assertTrue(SubscribeManager.getInstance().query("9002"));

		page.findViewById(R.id.img_about).performClick();
		Intent settings = shadowOf(page).getNextStartedActivity();
		assertEquals(LocalSet.class.getName(), settings.getComponent().getClassName());
		// The settings intent carries the institution as a serialized Institution2 under the extra
		// named institution.
		Institution2 about = (Institution2) settings.getSerializableExtra("institution");
		assertEquals("天津市公安局", about.getFull_name());
		LocalSet set = Robolectric.buildActivity(LocalSet.class, settings).setup().get();
		assertEquals("天津市公安局", ((TextView) set.findViewById(R.id.tv_name)).getText().toString());
		// Removes the subscription this test made.
		Subscriptions.drop("9002");
	}
}
