package com.zendarex.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendarex.activity.R;
import com.zendarex.manager.SystemManager;
import com.zendarex.activity.adapter.AskListAdapter;
import com.zendarex.activity.adapter.HomePagerAdapter;
import com.zendarex.activity.fragment.AskListFragment;
import com.zendarex.activity.fragment.BaseFragment;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.entry.AskListHead;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.manager.AskManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.Exchange;
import stub.server.StubServer;

/** The ask channel on the home pager: header topic, question and topic rows, likes. */
public class AskChannelTest extends AskTest {

	/** Opens home and turns to the ask channel's page, as a swipe to it would. */
	static AskListFragment openChannel() throws Exception {
		// The app refetches a list only some time after its last fetch, which an earlier test of
		// this JVM may have done: this starts as a fresh app would.
		SystemManager.getInstance().setItemNewsInterval("tagId60", 0L);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		runUntil("channels", new Callable<Boolean>() {
			public Boolean call() {
				return askPage(home) >= 0;
			}
		});
		home.getPager().setCurrentItem(askPage(home));
		final AskListFragment fragment = (AskListFragment) ((HomePagerAdapter) home.getPager()
				.getAdapter()).getFragments().get(askPage(home));
		runUntil("ask list", new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getAdapter() != null && fragment.getAdapter().getCount() > 1;
			}
		});
		return fragment;
	}

	private static int askPage(HomeActivity home) {
		if (home.getPager() == null || home.getPager().getAdapter() == null) {
			return -1;
		}
		List<BaseFragment> pages = ((HomePagerAdapter) home.getPager().getAdapter()).getFragments();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i) instanceof AskListFragment) {
				return i;
			}
		}
		return -1;
	}

	static View row(AskListFragment fragment, int position) {
		return fragment.getAdapter().getView(position, null, fragment.getListView().getListView());
	}

	static int position(AskListAdapter adapter, String viewType) {
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof AskListQuestion && viewType.equals(((AskListQuestion) item).getView_type())
					&& !AskManager.getInstance().isAskSupport(((AskListQuestion) item).getQuestion_id())) {
				return i;
			}
		}
		throw new AssertionError("no " + viewType + " row");
	}

	@Test
	public void channelShowsRowsAndLikesReachTheServer() throws Exception {
		AskListFragment fragment = openChannel();
		AskListAdapter adapter = (AskListAdapter) fragment.getAdapter();
		// The header topic comes first, then question and topic rows.
		AskListHead head = (AskListHead) adapter.getItem(0);
		View header = row(fragment, 0);
		assertEquals(head.getTitle(), ((TextView) header.findViewById(R.id.header_title)).getText().toString());
		int topicRow = position(adapter, "asktopic");
		AskListQuestion topic = (AskListQuestion) adapter.getItem(topicRow);
		assertEquals(topic.getTitle(), ((TextView) row(fragment, topicRow).findViewById(R.id.header_title)).getText().toString());
		int questionRow = position(adapter, "ask");
		final AskListQuestion question = (AskListQuestion) adapter.getItem(questionRow);
		View questionView = row(fragment, questionRow);
		assertEquals(question.getTitle(), ((TextView) questionView.findViewById(R.id.title)).getText().toString());

		// Liking the question: the count goes up and the server keeps the like.
		final int before = Integer.parseInt(question.getLike_num());
		final TextView support = (TextView) questionView.findViewById(R.id.support);
		support.performClick();
		runUntil("question like", new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(before + 1).equals(support.getText().toString());
			}
		});
		assertTrue(AskManager.getInstance().isAskSupport(question.getQuestion_id()));
		assertTrue(get("http://api.dailyapp.example/v2/ask/detail?id=" + question.getQuestion_id())
				.contains("\"like_num\":\"" + (before + 1) + "\""));

		// Liking the header topic: its button turns off at once and then shows one more.
		final TextView headerSupport = (TextView) header.findViewById(R.id.header_support);
		final int headBefore = Integer.parseInt(head.getLike_num());
		headerSupport.performClick();
		assertFalse(headerSupport.isEnabled());
		runUntil("topic like", new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(headBefore + 1).equals(headerSupport.getText().toString());
			}
		});
		assertTrue(AskManager.getInstance().isAskSubjectSupport(head.getQuestion_id()));
	}

	/** A row of another view type, such as a news item, shows as a subject with its title. */
	@Test
	public void aRowOfAnotherViewTypeShowsItsTitle() throws Exception {
		// The app's host answers the server's own first page with a news row added at its end.
		Map<String, StubServer.Route> routes = serverRoutes();
		routes.put("api.example/v2/ask/list", new StubServer.Route() {
			public void handle(Exchange ex) throws IOException {
				JsonObject answer;
				try {
					answer = JsonParser.parseString(get("http://api.dailyapp.example/v2/ask/list?" + ex.query))
							.getAsJsonObject();
				} catch (Exception e) {
					throw new IOException(e);
				}
				answer.getAsJsonObject("data").getAsJsonArray("list").add(JsonParser.parseString(
						"{\"question_id\":\"n1001\",\"title\":\"问政栏目新增民生专题\",\"image\":\"\","
								+ "\"news_link\":\"1|1001\",\"view_type\":\"news\",\"showtitle\":\"1\"}"));
				ex.sendJson(200, answer);
			}
		});
		AskListFragment fragment;
		try {
			fragment = openChannel();
		} finally {
			routes.remove("api.example/v2/ask/list");
		}
		AskListAdapter adapter = (AskListAdapter) fragment.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			row(fragment, i);
		}
		View news = row(fragment, position(adapter, "news"));
		assertEquals("问政栏目新增民生专题", ((TextView) news.findViewById(R.id.header_title)).getText().toString());
	}

	/** Two quick taps on a question's like send one like: the shown and the server's count go up by one. */
	@Test
	public void tappingLikeTwiceBeforeTheAnswerLikesOnce() throws Exception {
		AskListFragment fragment = openChannel();
		AskListAdapter adapter = (AskListAdapter) fragment.getAdapter();
		int questionRow = position(adapter, "ask");
		AskListQuestion question = (AskListQuestion) adapter.getItem(questionRow);
		final int before = Integer.parseInt(question.getLike_num());
		final TextView support = (TextView) row(fragment, questionRow).findViewById(R.id.support);
		support.performClick();
		support.performClick();
		runUntil("question like", new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(before + 1).equals(support.getText().toString());
			}
		});
		run(1000);
		assertEquals(String.valueOf(before + 1), support.getText().toString());
		assertTrue(get("http://api.dailyapp.example/v2/ask/detail?id=" + question.getQuestion_id())
				.contains("\"like_num\":\"" + (before + 1) + "\""));
	}
}
