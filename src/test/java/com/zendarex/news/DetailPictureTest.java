/*
 * Checks the two picture viewers reached from details: the photo-set screen for an img item, and
 * the big-image screen started by an article page's checkBigPic call. Each case waits for the
 * pager to fill and moves it with setCurrentItem. It then reads the counter text the screen
 * derives from the position and presses the save control. awaitSaved expects exactly one file in
 * the public Pictures directory, so each test needs that directory to start empty.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.BigImageActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.activity.ui.PictureDetailActivity;
import com.zendarex.base.App;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Photo sets and big pictures: swiping through, saving one picture. */
public class DetailPictureTest extends ServerTest {

	@Test
	public void photoSetSwipesAndSavesThePictureShown() throws Exception {
		// Category 3 with type img routes to PictureDetailActivity.
		final PictureDetailActivity set = DetailScreens.open("3", "1|3001", "img");
		final ViewPager pager = (ViewPager) set.findViewById(R.id.image_list);
		final TextView title = (TextView) set.findViewById(R.id.title);
		// Both the three pages and a non-empty title are awaited, so the caption checks below read
		// filled views.
		runUntil("pictures", new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 3
						&& title.getText().length() > 0;
			}
		});
		// The title joins position/total, two spaces and the set's title; page 0 shows 1/3.
		assertEquals("1/3  组图：海河冰雪季", title.getText().toString());
		assertEquals("海河上的冰雪乐园吸引了众多市民。",
				((TextView) set.findViewById(R.id.content)).getText().toString());

		pager.setCurrentItem(1);
		// A fixed pause lets the screen react to the page change before title and content are
		// read.
		run(300);
		assertEquals("2/3  组图：海河冰雪季", title.getText().toString());
		assertEquals("孩子们在冰面上滑冰车。",
				((TextView) set.findViewById(R.id.content)).getText().toString());

		// Saving acts on the page now shown, index 1; awaitSaved checks only for one .png and does
		// not compare the name passed.
		set.findViewById(R.id.text_comment_down).performClick();
		awaitSaved("n3001_2.png");
	}

	@Test
	public void articlePictureOpensBigAndIsSaved() throws Exception {
		NewsDetailActivity article = DetailScreens.open("1", "1|1001", "news");
		WebView web = DetailScreens.articleWeb(article);
		DetailScreens.finishPage(web);
		// The page's second picture is tapped.
		DetailScreens.js(web, "checkBigPic", "1");
		// The big-image screen is started on the application context, so its intent is taken from
		// App's shadow.
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		ActivityController<BigImageActivity> controller = Robolectric.buildActivity(
				BigImageActivity.class, intent).setup();
		// The controller is destroyed in finally, so the screen is torn down even when an assert
		// fails.
		try {
			BigImageActivity big = controller.get();
			run(300);
			// Index 1 of two pictures reads 2/2; moving to index 0 must give 1/2.
			assertEquals("2/2", ((TextView) big.findViewById(R.id.count_small)).getText().toString());
			((ViewPager) big.findViewById(R.id.image_list)).setCurrentItem(0);
			run(300);
			assertEquals("1/2", ((TextView) big.findViewById(R.id.count_small)).getText().toString());
			big.findViewById(R.id.down).performClick();
			awaitSaved("d1001_1.png");
		} finally {
			controller.destroy();
		}
	}

	/** Waits for the saving toast and checks a picture of that name's type is in Pictures. */
	private static void awaitSaved(String picture) throws Exception {
		// The toast is the signal that the write is done before the directory is listed.
		runUntil("saved", new Callable<Boolean>() {
			public Boolean call() {
				return "保存成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		File[] saved = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).listFiles();
		// Any other file already in Pictures would make this count fail.
		assertEquals(1, saved.length);
		// Only the extension and a non-zero size are checked.
		assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
	}
}
