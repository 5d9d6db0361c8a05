/*
 * Drives DetailsDispatcher from the home screen, a channel screen and direct calls, and checks
 * which activity each news_link starts and which extras it carries. The tests that tap rows first
 * wait with runUntil until the list adapter holds rows. The link-code test builds intents through
 * the intent helper and turns each component name into a class with screen. Started activities are
 * read from the Robolectric shadow one at a time, so each tap is checked before the next one.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.listener.DetailsDispatcher;
import com.zendarex.activity.listener.IClickItemListener;
import com.zendarex.activity.ui.AdWebActivity;
import com.zendarex.activity.ui.AskDetailActivity;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.activity.ui.LifeServiceActivity;
import com.zendarex.activity.ui.ListenSubjectListActivity;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.activity.ui.LoadingAdWebActivity;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.activity.ui.NewsDetailActivity;
import com.zendarex.activity.ui.PictureDetailActivity;
import com.zendarex.activity.ui.SecondNewsListActivity;
import com.zendarex.activity.ui.SubjectActivity;
import com.zendarex.base.App;
import com.zendarex.manager.SystemManager;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tapped row opens the screen its news_link names, through DetailsDispatcher. */
public class ListRouterTest extends ServerTest {

	@Test
	public void tappingARowOpensTheArticleTheLiveRoomOrThePhotoSet() throws Exception {
		HomeActivity home = ListChannelTest.openHome();
		// Page 0 of home's pager is the fragment whose rows are tapped below.
		final BaseListFragment list = ListChannelTest.page(home, 0);
		runUntil("the rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The test needs at least ten rows so that position 8 exists. The check uses >=
				// because the exact size of the first page is not pinned here.
				return list.getAdapter().getCount() >= 10;
			}
		});
		ListView rows = list.getListView().getListView();
		// The first laid-out child is article 1001 in category 1, so its intent targets
		// NewsDetailActivity.
		rows.getChildAt(0).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only
		// activities started after this one.
		Intent article = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1001", article.getStringExtra("articleid"));
		assertEquals("1", article.getStringExtra("categoryid"));

		// Row 8 is the live interview 1010; taps within 200 ms of the last are dropped.
		run(300);
		// Position 8 may lie outside the laid-out children, so its view is built from the adapter
		// with getView and clicked directly.
		list.getAdapter().getView(8, null, rows).performClick();
		Intent live = shadowOf(home).getNextStartedActivity();
		assertEquals(LiveRoomActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1010", live.getStringExtra("articleid"));

		// The picture channel's first row is the photo set 3001; its title opens it at the start.
		run(300);
		SecondNewsListActivity pictures = ListChannelTest.openChannel("3", "图片");
		// The channel screen hosts its list fragment in fragment_lay, and that fragment is found
		// by that id.
		final BaseListFragment pictureList = (BaseListFragment) pictures.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_lay);
		runUntil("the photo sets", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The picture channel's first page must hold exactly three photo sets.
				return pictureList.getAdapter().getCount() == 3;
			}
		});
		// This lets the list lay out after the count reaches three, before its first child is
		// read.
		run(100);
		pictureList.getListView().getListView().getChildAt(0).findViewById(R.id.pics_type_title).performClick();
		Intent photos = shadowOf(pictures).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("3001", photos.getStringExtra("articleid"));
		// start_position is passed as the string "0", not an int.
		assertEquals("0", photos.getStringExtra("start_position"));
	}

	@Test
	public void aColumnRowMovesHomeToItsChannelAndAnInstitutionRowOpensItsPage() throws Exception {
		// As in a new process: channel 2 has not been loaded yet.
		SystemManager.getInstance().getNewsInterval().remove("tagId2");
		HomeActivity home = ListChannelTest.openHome();
		final BaseListFragment list = ListChannelTest.page(home, 1);
		runUntil("the rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Channel 2's first page must hold exactly seven rows, so positions 4 and 5 below
				// are the column and the institution.
				return list.getAdapter().getCount() == 7;
			}
		});
		ListView rows = list.getListView().getListView();
		// Row 4 is the column "1|3": the picture channel, home's third page.
		list.getAdapter().getView(4, null, rows).performClick();
		// Link 1|3 switches home's pager to index 2 instead of starting an activity, so no intent
		// is queued.
		assertEquals(2, home.getPager().getCurrentItem());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Row 5 links institution 9001 ("4|9001"); its page shows the institution's header.
		list.getAdapter().getView(5, null, rows).performClick();
		// The queued intent is replayed into a real LocalDetailActivity. Its header text arrives
		// after setup, so the test waits on tv_name.
		final LocalDetailActivity page = Robolectric.buildActivity(LocalDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		runUntil("the institution's name", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "天津市人民政府".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString());
			}
		});
	}

	@Test
	public void eachLinkCodeNamesItsScreen() {
		Context app = App.getInstance();
		// Each link is code|target. Code 1 with type ask picks AskDetailActivity, and an
		// unrecognised type falls back to NewsDetailActivity.
		assertEquals(AskDetailActivity.class, screen(intent("1|501", "ask", null)));
		assertEquals(NewsDetailActivity.class, screen(intent("1|77", "unknown", null)));
		Intent gov = intent("1|7001", "government", null);
		assertEquals(NewsDetailActivity.class, screen(gov));
		// Type government keeps NewsDetailActivity but adds a gov_detail extra whose value is its
		// own key.
		assertEquals("gov_detail", gov.getStringExtra("gov_detail"));

		HashMap<String, String> web = new HashMap<String, String>();
		web.put("id", "88");
		// For code 3 the part after the bar is the whole URL, sent as jump_url. The id from the
		// extension map becomes articleid.
		Intent page = intent("3|http://www.example/a.html", "web", web);
		assertEquals(AdWebActivity.class, screen(page));
		assertEquals("http://www.example/a.html", page.getStringExtra("jump_url"));
		assertEquals("88", page.getStringExtra("articleid"));

		Intent institution = intent("4|301", "org", null);
		assertEquals(LocalDetailActivity.class, screen(institution));
		assertEquals("301", institution.getStringExtra("articleid"));
		assertEquals(SubjectActivity.class, screen(intent("5|7001", "subject", null)));
		Intent listen = intent("6|7003", "audio", null);
		assertEquals(ListenSubjectListActivity.class, screen(listen));
		// The audio subject passes the full news_link, code included, under newsLink.
		assertEquals("6|7003", listen.getStringExtra("newsLink"));
		assertEquals(LoadingAdWebActivity.class, screen(intent("31|http://ad.example/", "ad", null)));
		assertEquals(LifeServiceActivity.class, screen(intent("32|water", "service", null)));

		// Code 2 opens the system browser itself; links without a known code open nothing.
		assertNull(intent("2|http://www.example/", "web", null));
		Intent browser = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example/", browser.getDataString());
		// A link with no bar, an unknown code such as x, or an empty link all yield null.
		assertNull(intent("1001", "news", null));
		assertNull(intent("x|1001", "news", null));
		assertNull(intent("", "news", null));

		// Video and audio codes start nothing and go to the caller's listener.
		final StringBuilder heard = new StringBuilder();
		// doJump hands code 10 to the listener's onClickVideo and starts nothing. The builder
		// records which callback fired.
		DetailsDispatcher.doJump(app, "1", "10|http://v.example/a.mp4", "video", "", null,
				new IClickItemListener() {
					@Override
					public void onClickVideo() {
						heard.append("video");
					}

					@Override
					public void onClickAudio() {
						heard.append("audio");
					}

					@Override
					public void onNone() {
						heard.append("none");
					}

					@Override
					public void onJumpWebOutter(String url) {
					}
				});
		assertEquals("video", heard.toString());
		assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
	}

	@Test
	public void aSubjectLinkOpensTheTopicsList() throws Exception {
		Intent intent = intent("5|7001", "subject", null);
		// The subject intent is replayed into SubjectActivity. Its list fills after setup, so the
		// test waits for four items before checking that the list is visible.
		final SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
		final ListView rows = (ListView) subject.findViewById(R.id.subject_list);
		runUntil("the topic's items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 4;
			}
		});
		assertTrue(rows.getVisibility() == View.VISIBLE);
	}

	private static Intent intent(String link, String type, HashMap<String, String> extension) {
		// Every call shares category "1" and one title, and always passes false as the last
		// argument.
		return DetailsDispatcher.getDetailIntent(App.getInstance(), "1", link, type, "标题", extension, false);
	}

	/**
	 * Turns the component's class name into a Class so that assertions compare types. An unknown
	 * name becomes an AssertionError, and a null intent throws NullPointerException at
	 * getComponent.
	 */
	private static Class<?> screen(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
