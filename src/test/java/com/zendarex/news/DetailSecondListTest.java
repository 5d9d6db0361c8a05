/*
 * Builds the Bundle that opens SecondNewsListActivity, with a TopChannel under TYPE_TOPCHANNEL and
 * the title under TYPE_TITLE. It then checks that the hosted NewsFragment fills from the server
 * with the channel's items and that the title bar shows the given title.
 */
package com.zendarex.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.activity.ui.SecondNewsListActivity;
import com.zendarex.base.App;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopChannel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** SecondNewsListActivity, started with the intent the home shortcuts build. */
public class DetailSecondListTest extends ServerTest {

	@Test
	public void showsTheChannelsList() throws Exception {
		// Only these four fields are set; the rest of TopChannel keeps its defaults.
		TopChannel channel = new TopChannel();
		channel.setCategory_id("5");
		channel.setCategory_type("audio");
		channel.setName("播报");
		channel.setSys_type("cms");
		Bundle bundle = new Bundle();
		bundle.putSerializable(SecondNewsListActivity.TYPE_TOPCHANNEL, channel);
		bundle.putString(SecondNewsListActivity.TYPE_TITLE, "津声");
		Intent intent = new Intent(App.getInstance(), SecondNewsListActivity.class).putExtras(bundle);
		SecondNewsListActivity screen = Robolectric.buildActivity(SecondNewsListActivity.class,
				intent).setup().get();

		// The list sits in fragment_lay and is looked up through the support fragment manager
		// after setup.
		final NewsFragment list = (NewsFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_lay);
		// This waits only for the first rows; the exact count is asserted afterwards.
		runUntil("rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The audio channel's three items, newest first.
		assertEquals(3, list.getAdapter().getCount());
		// Each adapter item is a NewsGroup, and the first entry of its group_data holds the row's
		// title.
		assertEquals("晚间新闻回顾",
				((NewsGroup) list.getAdapter().getItem(0)).getGroup_data().get(0).getShort_title());
		// The title bar shows TYPE_TITLE, not the channel's own name 播报.
		assertEquals("津声", ((TextView) screen.findViewById(R.id.uibase_title)).getText().toString());
	}
}
