/*
 * Opens the My screen, follows its feedback button and checks both send paths. An empty send shows
 * the empty-feedback toast once. A filled send finishes the screen and shows the success toast
 * once.
 */
package com.zendarex.ask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.FeedbackActivity;
import com.zendarex.activity.ui.MyActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Feedback from the My tab. */
public class FeedbackTest extends AskTest {

	@Test
	public void sendsFeedbackFromTheMyTab() throws Exception {
		MyActivity my = open(MyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
		my.findViewById(R.id.feedback).performClick();
		final FeedbackActivity feedback = next(my, FeedbackActivity.class);
		// Nothing is typed yet, so this send is expected to be refused with a toast.
		feedback.findViewById(R.id.commit).performClick();
		assertEquals(1, toasts(feedback.getString(R.string.feedback_empty)));
		((TextView) feedback.findViewById(R.id.messageEt)).setText("夜间模式下问政列表的字看不清");
		((TextView) feedback.findViewById(R.id.contactEt)).setText("13800000000");
		feedback.findViewById(R.id.commit).performClick();
		// Finishing the screen is the signal that the filled send went through, so the success
		// toast is counted only after it.
		runUntil("sent", new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals(1, toasts(feedback.getString(R.string.feedback_submit_success)));
	}
}
