/*
 * Drives the news tip screen through a gallery pick and crop, a full send, and the length rules.
 * addPhoto answers each activity the screen starts: the gallery pick comes back with a media
 * content URI, and the crop is answered by writing a small JPEG to the output file the crop intent
 * names. fill sets the four text fields, with name and phone the same in every test. Each test
 * then presses send and counts toasts.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.NewsBrokeActivity;

import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A news tip with a photo from the gallery; the length rules. */
public class NewsBrokeTest extends AskTest {

	private static NewsBrokeActivity openTip() {
		return open(NewsBrokeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsBrokeActivity.class));
	}

	/** The add cell opens the photo dialog; the gallery pick is then cropped to a file. */
	private static GridView addPhoto(NewsBrokeActivity tip) throws Exception {
		GridView grid = (GridView) tip.findViewById(R.id.xwbl_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.xwbl_item_upload_image_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_by_gallery).performClick();
		Intent pick = shadowOf(tip).getNextStartedActivityForResult().intent;
		shadowOf(tip).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop request is started in answer to the gallery result, so it can be read only
		// after that result is delivered.
		Intent crop = shadowOf(tip).getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra("output");
		// The crop comes back with no data intent, so the screen can only find the photo in the
		// output file it named. A 40 by 30 bitmap at quality 80 gives it a real, non-empty image
		// there.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(tip).receiveResult(crop, Activity.RESULT_OK, null);
		return grid;
	}

	private static void fill(NewsBrokeActivity tip, String title, String content) {
		((EditText) tip.findViewById(R.id.baoliao_xingming)).setText("张先生");
		((EditText) tip.findViewById(R.id.baoliao_dianhua)).setText("13800000000");
		((EditText) tip.findViewById(R.id.biaoliao_zhuti)).setText(title);
		((EditText) tip.findViewById(R.id.baoliao_neirong)).setText(content);
	}

	@Test
	public void sendsATipWithAPhoto() throws Exception {
		final NewsBrokeActivity tip = openTip();
		GridView grid = addPhoto(tip);
		// One picked photo adds a cell beside the add cell, giving two.
		assertEquals(2, grid.getAdapter().getCount());

		fill(tip, "小区门口井盖丢失", "和平区新兴街某小区门口的井盖丢失多日，夜间行人容易跌落，十分危险。");
		tip.findViewById(R.id.xwbl_submit).performClick();
		runUntil("tip sent", new Callable<Boolean>() {
			public Boolean call() {
				return toasts("添加投稿成功") > 0;
			}
		});
		// A good send shows the submit toast once, clears the title and drops the photo, leaving
		// one cell.
		assertEquals(1, toasts(tip.getString(R.string.ask_submit)));
		assertEquals("", ((EditText) tip.findViewById(R.id.biaoliao_zhuti)).getText().toString());
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** The size check of a photo reads the size it formats, also where the decimal separator is a comma. */
	@Test
	public void photoIsTakenWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale before = Locale.getDefault();
		// The default locale is global to the JVM, so it is put back in finally for the tests that
		// run after.
		Locale.setDefault(Locale.GERMANY);
		try {
			GridView grid = addPhoto(openTip());
			assertEquals(2, grid.getAdapter().getCount());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void tooLongTextIsRefused() throws Exception {
		NewsBrokeActivity tip = openTip();
		StringBuilder longText = new StringBuilder();
		// This is 2100 characters, 100 over what the body keeps, so the clipping shows.
		for (int i = 0; i < 2100; i++) {
			longText.append('字');
		}
		// The title is 23 characters long.
		fill(tip, "一二三四五六七八九十一二三四五六七八九十一二三", longText.toString());
		// The body stops at 2000 characters as it is typed; the title's limit is checked on send.
		assertEquals(2000, ((EditText) tip.findViewById(R.id.baoliao_neirong)).getText().length());
		tip.findViewById(R.id.xwbl_submit).performClick();
		assertEquals(1, toasts("投稿主题不得超过22字!"));
		assertEquals(0, toasts(tip.getString(R.string.ask_submit)));
	}
}
