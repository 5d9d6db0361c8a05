/*
 * Opens the invitation-code dialog from MyActivity and submits codes through enter, which types
 * into the dialog's field and taps commit. The refused code must leave the same dialog open with
 * the error toast. The accepted code then closes it, shows the success toast, and later leaves a
 * visible 体育 channel in ChannelDBManager.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.MyActivity;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.channel.ChannelDBManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invitation code of the My tab: a known code adds its channels, a wrong one is refused. */
public class InvitationCodeTest extends ServerTest {

	@Test
	public void wrongCodeShowsTheErrorAndAKnownOneAddsItsChannels() throws Exception {
		MyActivity my = Robolectric.buildActivity(MyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyActivity.class)).setup().get();
		my.findViewById(R.id.rl_Invitation_code).performClick();
		// The latest dialog is the one the row click just opened, and both codes go into this same
		// instance.
		final Dialog dialog = ShadowDialog.getLatestDialog();

		enter(dialog, "ABC123");
		runUntil("the refusal", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "邀请码无效，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The dialog must still be open, because the second code below is typed into it.
		assertTrue(dialog.isShowing());

		enter(dialog, "ZD2015");
		runUntil("the dialog to close", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
		assertEquals("邀请码验证成功，已为您开通新频道", ShadowToast.getTextOfLatestToast());
		// The channels are stored on a thread of their own once the dialog closes.
		runUntil("体育 stored as visible", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matches are ORed across all visible channels, so the result is true once any of
				// them is named 体育.
				boolean sports = false;
				for (TopChannel channel : ChannelDBManager.getInstance().getVisibleChannels()) {
					sports |= "体育".equals(channel.getName());
				}
				return sports;
			}
		});
	}

	/**
	 * The text is set before commit is tapped, because the commit handler reads the field.
	 */
	private static void enter(Dialog dialog, String code) {
		((EditText) dialog.findViewById(R.id.dialog_et_invitation_code)).setText(code);
		dialog.findViewById(R.id.dialog_invitation_code_commit).performClick();
	}
}
