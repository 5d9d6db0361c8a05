package com.zendarex.ask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.manager.SystemManager;
import com.zendarex.activity.fragment.JinZhengFragment;
import com.zendarex.activity.ui.JinZhengActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The 金政 tab's list with refresh and more; the help button of its topic card. */
public class JinZhengTest extends AskTest {

	private static JinZhengFragment openTab() throws Exception {
		// The app refetches a list only some time after its last fetch, which an earlier test of
		// this JVM may have done: this starts as a fresh app would.
		SystemManager.getInstance().setItemNewsInterval("tagId70", 0L);
		final JinZhengActivity tab = open(JinZhengActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinZhengActivity.class));
		final JinZhengFragment fragment = (JinZhengFragment) tab.getSupportFragmentManager()
				.findFragmentById(R.id.jinzheng_content);
		waitRows(fragment, 10);
		return fragment;
	}

	private static void waitRows(final JinZhengFragment fragment, final int rows) throws Exception {
		runUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getAdapter() != null && fragment.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void listsTheChannelWithMoreAndRefresh() throws Exception {
		JinZhengFragment fragment = openTab();
		ListView list = fragment.getListView().getListView();
		// A pull at the foot loads the rest; a second one finds no more and keeps one footer.
		fragment.getMoreController().getData();
		waitRows(fragment, 13);
		run(300);
		int footers = list.getFooterViewsCount();
		fragment.getMoreController().getData();
		run(1000);
		assertEquals(13, fragment.getAdapter().getCount());
		assertEquals(footers, list.getFooterViewsCount());
		// A pull at the top starts again from the first page.
		fragment.getWebController().getData();
		waitRows(fragment, 10);
	}

	@Test
	public void helpButtonOnTopicCardSendsItsLike() throws Exception {
		JinZhengFragment fragment = openTab();
		View card = fragment.getAdapter().getView(0, null, fragment.getListView().getListView());
		final TextView count = (TextView) card.findViewById(R.id.praise_count);
		assertEquals("12", count.getText().toString());
		card.findViewById(R.id.iv_help).performClick();
		assertEquals("13", count.getText().toString());
		runUntil("like on the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get("http://api.example/v2/content/getdetail?articleid=7013").contains("\"likes_count\":\"13\"");
			}
		});
	}
}
