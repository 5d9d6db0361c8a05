/*
 * Walks the newer question form, opened from the channel's add_ask button. It submits an empty
 * title and then short content to check that each tip shows once, fills every picker through its
 * list dialog, then posts. It then checks that the question appears in the list AskManager
 * fetches. pick drives each picker by tapping a view and clicking the dialog item whose text
 * matches.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.activity.ui.ask.AskEditStep1Activity;
import com.zendarex.entry.AskListData;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.entry.BaseResult;
import com.zendarex.manager.AskManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Posting a question in the new flow, from the channel's 提问 button. */
public class AskEditTest extends AskTest {

	/** Taps the view and picks the item of the list dialog it opens. */
	private static void pick(final AskEditStep1Activity form, int view, final String item) throws Exception {
		// Resetting first means getLatestAlertDialog can only return the dialog this pick opened,
		// not one left from an earlier pick.
		ShadowAlertDialog.reset();
		// A view of 0 taps nothing, for a dialog that opens without a tap, as the district list
		// does after a province is chosen.
		if (view != 0) {
			form.findViewById(view).performClick();
		}
		runUntil("picker " + item, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		// Fails with the item's text when the dialog lists no such entry.
		throw new AssertionError("no item " + item);
	}

	@Test
	public void postedQuestionShowsInTheChannel() throws Exception {
		AskListFragment channel = AskChannelTest.openChannel();
		channel.getView().findViewById(R.id.add_ask).performClick();
		final AskEditStep1Activity form = next(channel.getActivity(), AskEditStep1Activity.class);
		run(1500);
		EditText title = (EditText) form.findViewById(R.id.ask_edit_title);
		EditText content = (EditText) form.findViewById(R.id.ask_edit_content);

		// The form's checks come first, in order.
		form.findViewById(R.id.uibase_next).performClick();
		assertEquals(1, toasts("请填写提问标题!"));
		title.setText("新建小区何时通公交");
		content.setText("太短了");
		pick(form, R.id.ask_edit_field, "交通出行");
		pick(form, R.id.ask_edit_type, "建议");
		pick(form, R.id.ask_edit_area, "天津市");
		// No tap here: the district dialog opens on its own once 天津市 is picked.
		pick(form, 0, "和平区");
		run(1000);
		pick(form, R.id.ask_edit_leader, "和平区区长");
		assertEquals("和平区区长", ((TextView) form.findViewById(R.id.ask_edit_leader)).getText().toString());
		form.findViewById(R.id.uibase_next).performClick();
		// The title is now filled, but "太短了" is under 20 characters, so the content-length tip
		// shows next.
		assertEquals(1, toasts("提问内容不得少于20字!"));

		content.setText("我们小区去年交付，附近没有公交站，居民出行很不方便，请问何时能开通公交线路？");
		form.findViewById(R.id.uibase_next).performClick();
		runUntil("posted", new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(1, toasts("您的留言添加成功"));
		// Any row of the fetched list whose title matches counts as shown.
		AskListData list = (AskListData) ((BaseResult<?>) AskManager.getInstance().getAskListResultByWeb("")).getData();
		boolean shown = false;
		for (AskListQuestion row : list.getList()) {
			shown |= "新建小区何时通公交".equals(row.getTitle());
		}
		assertTrue(shown);
	}
}
