/*
 * Exercises the older question form, AskQuestionsActivity, through the screens it starts: the
 * rules screen, SortActivity pickers, and the province, district and leader chain of
 * SelectForumCityActivity and SelectForumActivity. Each child screen is taken with next, a row is
 * tapped, and giveResult hands the child's result back to the screen that started it. The tests
 * cover a full post checked on the server's list for the picked government, closing on
 * disagreement, and the photo pick, crop and cancelled-camera paths.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.AskQuestionsActivity;
import com.zendarex.activity.ui.ReleaseRulesForQuestionActivity;
import com.zendarex.activity.ui.SelectForumActivity;
import com.zendarex.activity.ui.SelectForumCityActivity;
import com.zendarex.activity.ui.SortActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older question form with its pickers and rules. */
public class AskFormTest extends AskTest {

	static AskQuestionsActivity openForm() {
		return open(AskQuestionsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AskQuestionsActivity.class));
	}

	/**
	 * Tapping a row must finish the sort screen; the assertion checks that before its result is
	 * handed back to the form.
	 */
	private static void pickSort(AskQuestionsActivity form, int layout, String name) throws Exception {
		form.findViewById(layout).performClick();
		SortActivity sort = next(form, SortActivity.class);
		tapRow(sort, name);
		assertTrue(sort.isFinishing());
		giveResult(form, sort);
	}

	@Test
	public void postsToTheLeaderPickedThroughTheForumScreens() throws Exception {
		final AskQuestionsActivity form = openForm();
		form.findViewById(R.id.release_rules_for_questions).performClick();
		ReleaseRulesForQuestionActivity rules = next(form, ReleaseRulesForQuestionActivity.class);
		rules.findViewById(R.id.release_rules_for_questions_agree_btn).performClick();
		giveResult(form, rules);
		// Agreeing leaves the form open; the test below shows that disagreeing finishes it.
		assertFalse(form.isFinishing());

		pickSort(form, R.id.domain_layout, "交通出行");
		pickSort(form, R.id.types_layout, "投诉");
		assertEquals("投诉", ((TextView) form.findViewById(R.id.types_tv)).getText().toString());

		// Province, then district, then its leader; each screen closes back to the form.
		form.findViewById(R.id.to_layout).performClick();
		SelectForumCityActivity city = next(form, SelectForumCityActivity.class);
		tapRow(city, "天津市");
		SelectForumActivity area = next(city, SelectForumActivity.class);
		tapRow(area, "滨海新区");
		SelectForumActivity leader = next(area, SelectForumActivity.class);
		tapRow(leader, "滨海新区环保局");
		// Results go back innermost first, leader to area, area to city, then city to form. Each
		// screen thus has its child's answer before it delivers its own, and the form sees the
		// leader's name only after the whole chain has answered.
		giveResult(area, leader);
		giveResult(city, area);
		giveResult(form, city);
		assertEquals("滨海新区环保局", ((TextView) form.findViewById(R.id.to_tv)).getText().toString());

		// An empty title is refused with its tip; nothing is sent.
		form.findViewById(R.id.uibase_next).performClick();
		// The title is checked first: with it empty, only its tip shows.
		assertEquals(1, toasts("请填写提问标题!"));
		((EditText) form.findViewById(R.id.title_et)).setText("工厂夜间噪音扰民");
		((EditText) form.findViewById(R.id.content_et)).setText("");
		form.findViewById(R.id.uibase_next).performClick();
		// With the title set and the content cleared, the content tip shows next.
		assertEquals(1, toasts("请填写提问内容!"));

		((EditText) form.findViewById(R.id.content_et)).setText("附近工厂每晚机器轰鸣到凌晨，严重影响周边居民休息，请环保局查处。");
		form.findViewById(R.id.uibase_next).performClick();
		runUntil("posted", new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// A successful post shows two toasts, the submitting text and then the success text, each
		// once.
		assertEquals(1, toasts(form.getString(R.string.ask_submit)));
		assertEquals(1, toasts("您的留言添加成功"));
		assertTrue(get("http://appapi.paperhost.example/appcms/api/ask/questions/byGovernment?governmentId=120202&pageNo=1")
				.contains("工厂夜间噪音扰民"));
	}

	@Test
	public void disagreeingWithTheRulesClosesTheForm() throws Exception {
		AskQuestionsActivity form = openForm();
		form.findViewById(R.id.release_rules_for_questions).performClick();
		ReleaseRulesForQuestionActivity rules = next(form, ReleaseRulesForQuestionActivity.class);
		rules.findViewById(R.id.release_rules_for_questions_disagree_btn).performClick();
		giveResult(form, rules);
		assertTrue(form.isFinishing());
	}

	/** A gallery photo is cropped into a file of the app's own; a cancelled camera starts no crop. */
	@Test
	public void aGalleryPhotoIsCroppedToAFileOfItsOwnAndACancelledShotIsNotCropped() throws Exception {
		AskQuestionsActivity form = openForm();
		form.findViewById(R.id.upload_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_by_gallery).performClick();
		// The gallery choice starts an activity for result; its intent is answered with RESULT_OK
		// and the photo's Uri as data.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/1");
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		// The crop intent reads the picked Uri as its data, but its EXTRA_OUTPUT is a different
		// Uri.
		assertEquals(photo, crop.getData());
		assertNotEquals(photo, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		form.findViewById(R.id.upload_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_by_camera).performClick();
		Intent shot = shadowOf(form).getNextStartedActivityForResult().intent;
		// A cancelled camera result with null data leads to no further activity for result.
		shadowOf(form).receiveResult(shot, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(form).getNextStartedActivityForResult());
	}
}
