/*
 * Covers two screens. A collection form opened through DetailsDispatcher waits for its four rows
 * from the server, gathers every EditText in its tree and is submitted twice. With the phone
 * empty, the server's refusal shows as a toast and the form stays; fully filled, a success toast
 * shows and the form finishes. The recommend screen must load its page URL into its WebView and
 * show its title. GetHotRecommendByWeb, posted through ActionController, must deliver a Recommend
 * whose hot-app list holds two entries.
 */
package com.zendarex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.action.web.GetHotRecommendByWeb;
import com.zendarex.activity.R;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.ui.FlexibleFormActivity;
import com.zendarex.activity.ui.RecommendActivity;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Recommend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A collection form, and the recommend page with its hot apps. */
public class FormAndRecommendTest extends ServerTest {

	@Test
	public void aFormLoadsFromTheServerAndSubmitsTheFilledFields() throws Exception {
		final FlexibleFormActivity form = WebPageTest.open(FlexibleFormActivity.class,
				DetailsDispatcher.getDetailIntent(App.getInstance(), "90", "1|9901", "collection",
						"报名", null, false));
		final ViewGroup items = (ViewGroup) form.findViewById(R.id.flexible_form_items);
		runUntil("form", new Callable<Boolean>() {
			public Boolean call() {
				// There are four rows but only three inputs (checked below), so one row holds no
				// EditText.
				return items.getChildCount() == 4;
			}
		});
		List<EditText> inputs = new ArrayList<EditText>();
		// The inputs sit inside the rows, so the walk goes through the whole tree.
		collect(items, inputs);
		assertEquals(3, inputs.size());
		assertEquals("姓名", ((TextView) items.getChildAt(0).findViewById(R.id.flexible_item_label))
				.getText().toString());

		// A field left empty: the server refuses, and the form stays.
		inputs.get(0).setText("张三");
		View submit = form.findViewById(R.id.flexible_form_submit);
		submit.performClick();
		// The form's progress layout leaving VISIBLE is taken as the server having answered.
		waitForAnswer(form);
		assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		inputs.get(1).setText("13800000000");
		inputs.get(2).setText("《城南旧事》");
		submit.performClick();
		waitForAnswer(form);
		// The actual toast text becomes the failure message if it does not match.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
		assertTrue(form.isFinishing());
	}

	private static void waitForAnswer(final FlexibleFormActivity form) throws Exception {
		runUntil("answer", new Callable<Boolean>() {
			public Boolean call() {
				return form.findViewById(R.id.uibase_progress_layout).getVisibility() != View.VISIBLE;
			}
		});
	}

	/**
	 * Walks depth first in child order, so the inputs come in the order the rows are laid out.
	 */
	private static void collect(View view, List<EditText> inputs) {
		if (view instanceof EditText) {
			inputs.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), inputs);
			}
		}
	}

	@Test
	public void theRecommendPageOpensAndTheHotAppsComeFromTheServer() throws Exception {
		final RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		final WebView web = page.getWebView();
		runUntil("page", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the WebView has been asked to load any URL at all.
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		// Only the prefix up to flag=0 is checked; anything after it may vary.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
				.startsWith("http://api.newsportal.example/v2/views/recommendpage?flag=0"));
		assertEquals("应用推荐", ((TextView) page.findViewById(R.id.uibase_title)).getText().toString());

		final Recommend[] hot = new Recommend[1];
		// Parameters are null, and of the four callbacks only onFinish records anything: the
		// Recommend stored under get_recommend_by_web.
		ActionController.postWeb(page, GetHotRecommendByWeb.class, null, new IResultListener() {
			public void onStart() {
			}

			public void onFinish(Map<String, Object> result) {
				hot[0] = (Recommend) result.get("get_recommend_by_web");
			}

			public void onFail(int statusCode) {
			}

			public void isHasMoreData(boolean hasMoreData) {
			}
		});
		runUntil("hot apps", new Callable<Boolean>() {
			public Boolean call() {
				return hot[0] != null;
			}
		});
		// Nothing in the app reads the list back, so its field is looked at directly.
		java.lang.reflect.Field apps = Recommend.class.getDeclaredField("hotApp");
		// setAccessible lets the reflective read succeed whatever access the field is declared
		// with.
		apps.setAccessible(true);
		assertEquals(2, ((List<?>) apps.get(hot[0])).size());
	}
}
