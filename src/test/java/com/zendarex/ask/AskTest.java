package com.zendarex.ask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.ui.CommentEditActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the ask tests share: opening the screens the app starts, and reading what they show. */
abstract class AskTest extends ServerTest {

	/** Writes the text in the comment editor the screen opened and hands the editor's answer back. */
	static void writeComment(Activity screen, String text) {
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		CommentEditActivity editor = open(CommentEditActivity.class, started.intent);
		((EditText) editor.findViewById(R.id.edit)).setText(text);
		editor.findViewById(R.id.save).performClick();
		shadowOf(screen).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/** Waits until the stand-in server lists a comment with the text on the article. */
	static void awaitComment(final String articleId, final String text) throws Exception {
		runUntil("comment " + text, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return post("http://api.dailyapp.example/v2/comments/commentlist", "articleid", articleId,
						"count", "100").contains("\"content\":\"" + text + "\"");
			}
		});
	}

	/** The first list in the view tree that shows rows. */
	static ListView list(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null
				&& ((ListView) view).getAdapter().getCount() > 0) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the screen's list to show a row whose item says text, then taps that row. */
	static void tapRow(final Activity screen, final String text) throws Exception {
		runUntil("row " + text, new Callable<Boolean>() {
			public Boolean call() {
				return row(screen, text) >= 0;
			}
		});
		list(screen.getWindow().getDecorView()).performItemClick(null, row(screen, text), 0);
	}

	private static int row(Activity screen, String text) {
		ListView listView = list(screen.getWindow().getDecorView());
		for (int i = 0; listView != null && i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item != null && describe(item).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** An item's name or title, read through its getter. */
	static String describe(Object item) {
		for (String getter : new String[] { "getName", "getTitle" }) {
			try {
				return String.valueOf(item.getClass().getMethod(getter).invoke(item));
			} catch (ReflectiveOperationException e) {
				// try the next one
			}
		}
		return String.valueOf(item);
	}

	/** How many toasts showed this text since the test began. */
	static int toasts(String text) {
		int count = 0;
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			try {
				Field field = ShadowToast.class.getDeclaredField("text");
				field.setAccessible(true);
				count += text.equals(String.valueOf(field.get(Shadow.extract(toast)))) ? 1 : 0;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		return count;
	}

	static void waitToast(final String text) throws Exception {
		runUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return toasts(text) > 0;
			}
		});
	}
}
