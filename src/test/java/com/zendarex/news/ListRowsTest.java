/*
 * Feeds hand-built NewsGroup rows to a channel's NewsSingleItemAdapter and reads the views getView
 * returns, checking which template each group_style and item type picks. Groups are parsed from
 * JSON text with the app's own Gson instance through group. Each test first opens a channel screen
 * with open, which waits for the real first page. Most tests then replace that page with their own
 * groups. The help test keeps the loaded rows, taps help, and polls the like count through
 * getDataCounts.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.NewsSingleItemAdapter;
import com.zendarex.activity.fragment.BaseListFragment;
import com.zendarex.activity.ui.SecondNewsListActivity;
import com.zendarex.entry.BaseResult;
import com.zendarex.entry.DataCount;
import com.zendarex.entry.NewsGroup;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The row templates of a news list, the help row's like, and the id the next page follows. */
public class ListRowsTest extends ServerTest {

	/**
	 * A JSON string literal, quotes included, so it can be spliced straight into any image array.
	 */
	private static final String IMAGE = "\"http://api.example/images/r.png?w=30&h=20\"";

	@Test
	public void eachKindOfRowIsDrawnByItsTemplate() throws Exception {
		BaseListFragment list = open("8", "体育");
		NewsSingleItemAdapter adapter = (NewsSingleItemAdapter) list.getAdapter();
		ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();
		groups.add(group("group_style1", "{\"id\":\"t1\",\"short_title\":\"文字新闻\",\"type\":\"news\"}"));
		groups.add(group("group_style2", "{\"id\":\"p1\",\"short_title\":\"一组图片\",\"type\":\"img\",\"img_count\":\"3\","
				+ "\"image\":[" + IMAGE + "," + IMAGE + "," + IMAGE + "]}"));
		// Style 3 with type audio gives the audio row. medias_times 65 is shown as 01:05, one
		// minute and five seconds, both zero-padded.
		groups.add(group("3", "{\"id\":\"a1\",\"short_title\":\"听新闻\",\"type\":\"audio\",\"medias_times\":\"65\"}"));
		groups.add(group("group_style1", "{\"id\":\"l1\",\"short_title\":\"现场直播\",\"type\":\"live\","
				+ "\"view_type\":\"live_1\",\"status_live\":2}"));
		groups.add(group("group_style1", "{\"id\":\"i1\",\"short_title\":\"在线访谈\",\"type\":\"interview\","
				+ "\"view_type\":\"interview_1\",\"authors\":\"张局长\",\"status_live\":1}"));
		groups.add(group("group_style1", "{\"id\":\"h1\",\"short_title\":\"帮顶募书\",\"type\":\"help\","
				+ "\"view_type\":\"help_1\",\"status_help\":2}"));
		adapter.setNewsGroups(groups);
		// setNewsGroups swaps the data, and notifyDataSetChanged lets the ListView pick up the new
		// count.
		adapter.notifyDataSetChanged();
		// Every getView below passes a null convertView, so each row is built fresh and no
		// recycled view carries old text.
		ListView parent = list.getListView().getListView();

		assertEquals("文字新闻", text(adapter.getView(0, null, parent), R.id.tv_title));
		assertEquals("一组图片", text(adapter.getView(1, null, parent), R.id.pics_type_title));
		View audio = adapter.getView(2, null, parent);
		assertEquals("听新闻", text(audio, R.id.base_type_audio8_title));
		assertEquals("01:05", text(audio, R.id.base_type_audio8_time));
		View live = adapter.getView(3, null, parent);
		// A live item with status_live 2 shows the live name and the in-progress tag. The
		// interview at status_live 1 shows the preview tag instead.
		assertEquals("直播", text(live, R.id.tv_name));
		assertEquals("直播中", text(live, R.id.tv_tag));
		View interview = adapter.getView(4, null, parent);
		assertEquals("访谈", text(interview, R.id.tv_name));
		assertEquals("张局长", text(interview, R.id.tv_subTitle2));
		assertEquals("预告", text(interview, R.id.tv_tag));
		// status_help 2 puts the success label where the help row's count would be.
		assertEquals("募集成功", text(adapter.getView(5, null, parent), R.id.praise_count));

		// The ask gallery header keeps the page it was swiped to when it is drawn again.
		groups.add(0, group("focus_ask", "{\"id\":\"f1\",\"short_title\":\"第一问\",\"image\":[" + IMAGE + "]},"
				+ "{\"id\":\"f2\",\"short_title\":\"第二问\",\"image\":[" + IMAGE + "]}"));
		// The gallery group goes in at index 0, so the earlier rows each move down one place.
		adapter.setNewsGroups(groups);
		View header = adapter.getView(0, null, parent);
		assertEquals("第一问", text(header, R.id.pic1_type3_title));
		((ViewPager) header.findViewById(R.id.pic1_type3_viewPager)).setCurrentItem(1);
		// A new view for position 0 restores the swiped page: the second item's title, and a
		// one-based counter reading 2.
		View again = adapter.getView(0, null, parent);
		assertEquals("第二问", text(again, R.id.pic1_type3_title));
		assertEquals("2", text(again, R.id.pic1_type3_gallery_text1));
	}

	/** A carousel of two items repeats them on pages 3 and 4, and those pages open their items too. */
	@Test
	public void eachPageOfATwoItemCarouselOpensItsItem() throws Exception {
		BaseListFragment list = open("8", "体育");
		NewsSingleItemAdapter adapter = (NewsSingleItemAdapter) list.getAdapter();
		ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();
		groups.add(group("focus_ask", "{\"id\":\"c1\",\"short_title\":\"第一幅\",\"type\":\"news\",\"news_link\":\"1|c1\","
				+ "\"image\":[" + IMAGE + "]},{\"id\":\"c2\",\"short_title\":\"第二幅\",\"type\":\"news\","
				+ "\"news_link\":\"1|c2\",\"image\":[" + IMAGE + "]}"));
		adapter.setNewsGroups(groups);
		ViewPager carousel = (ViewPager) adapter.getView(0, null, list.getListView().getListView())
				.findViewById(R.id.pic1_type3_viewPager);
		// Page p opens item p % 2. Pages 0 and 2 open c1, and pages 1 and 3 open c2; for example 3
		// % 2 = 1 gives c2.
		for (int page = 0; page < 4; page++) {
			((View) carousel.getAdapter().instantiateItem(carousel, page)).performClick();
			Intent opened = shadowOf(list.getActivity()).getNextStartedActivity();
			// A page that opens nothing compares null against the expected id and fails with its
			// page number.
			assertEquals("page " + (page + 1), page % 2 == 0 ? "c1" : "c2",
					opened == null ? null : opened.getStringExtra("articleid"));
			// A second jump within 200 ms of the last one is dropped.
			run(250);
		}
	}

	@Test
	public void theNextPageFollowsTheLastItemOfTheLastRowThatHasOne() throws Exception {
		NewsSingleItemAdapter adapter = (NewsSingleItemAdapter) open("8", "体育").getAdapter();
		ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();
		groups.add(group("group_style1", "{\"id\":\"31\"},{\"id\":\"32\"}"));
		adapter.setNewsGroups(groups);
		// addMoreData appends after the first row, so the adapter ends with three rows: ids 31 and
		// 32, ids 41 and 42, and none.
		adapter.addMoreData(Collections.singletonList(group("group_style1", "{\"id\":\"41\"},{\"id\":\"42\"}")));
		adapter.addMoreData(Collections.singletonList(group("group_style1", "")));
		assertEquals(3, adapter.getCount());
		// getMaxId skips the empty last row and takes the last id of the row before it, 42.
		assertEquals("42", adapter.getMaxId());
		adapter.setNewsGroups(null);
		// After the groups are cleared with null, getMaxId returns an empty string instead of
		// failing.
		assertEquals("", adapter.getMaxId());
	}

	@Test
	public void tappingHelpOnAHelpRowCountsTheLikeHereAndOnTheServer() throws Exception {
		// The test waits for iv_help on the first child rather than for a count, so the help
		// template is laid out before it taps.
		final BaseListFragment list = open("70", "津政");
		runUntil("the help row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView rows = list.getListView().getListView();
				return rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.iv_help) != null;
			}
		});
		View row = list.getListView().getListView().getChildAt(0);
		final String id = ((NewsGroup) list.getAdapter().getItem(0)).getGroup_data().get(0).getId();
		// The count is read before the tap, and its label must parse as an integer.
		final int before = Integer.parseInt(text(row, R.id.praise_count));
		row.findViewById(R.id.iv_help).performClick();
		// The view adds the like at once, before the server has answered.
		assertEquals(String.valueOf(before + 1), text(row, R.id.praise_count));
		runUntil("the like on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return likes(id) == before + 1;
			}
		});
	}

	/**
	 * Asks the server for one id's counts and returns the number from the entry of type like, or
	 * -1 if there is none. The call blocks until the result is returned.
	 */
	private static int likes(String id) {
		BaseResult counts = new HttpRequestUtils().getDataCounts(Collections.singletonList(id));
		for (Object count : (List<?>) counts.getData()) {
			if ("like".equals(((DataCount) count).getType())) {
				return ((DataCount) count).getNum();
			}
		}
		return -1;
	}

	private static BaseListFragment open(String id, String name) throws Exception {
		SecondNewsListActivity screen = ListChannelTest.openChannel(id, name);
		final BaseListFragment list = (BaseListFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_lay);
		runUntil("the channel's first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// After the first page arrives, the helper runs 100 ms more before it returns the list
		// fragment.
		run(100);
		return list;
	}

	/**
	 * Wraps the items as the group_data array of one group. An empty string gives an empty array,
	 * which the third row in the max-id test needs.
	 */
	private static NewsGroup group(String style, String items) {
		return HttpParseUtils.getGsonInstance().fromJson(
				"{\"group_style\":\"" + style + "\",\"group_data\":[" + items + "]}", NewsGroup.class);
	}

	private static String text(View row, int id) {
		// A missing view fails with NullPointerException, and a view that is not a TextView fails
		// with ClassCastException.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
