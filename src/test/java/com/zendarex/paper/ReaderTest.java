package com.zendarex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.PaperFragment;
import com.zendarex.activity.ui.ReadPaperActivity;
import com.zendarex.base.App;

import org.junit.Test;

/** Job 1: the reader from tab 3, its two papers by button and by swipe. */
public class ReaderTest extends ServerTest {

	@Test
	public void switchesPapersByButtonsAndSwipeEachWithItsOwnIssue() throws Exception {
		PaperScreens.freshProcess();
		ReadPaperActivity reader = PaperScreens.openReader();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(PaperScreens.TIANJIN, App.getInstance().getPaperType());

		// Each paper shows its own latest issue: tjrb's of 3 March has three pages, rmrb's two.
		PaperFragment tianjin = PaperScreens.paper(reader, 0);
		PaperFragment people = PaperScreens.paper(reader, 1);
		PaperScreens.waitForPages(tianjin, 3);
		PaperScreens.waitForPages(people, 2);
		assertEquals("1001", PaperScreens.firstArticle(PaperScreens.TIANJIN));
		assertEquals("20102", PaperScreens.firstArticle(PaperScreens.PEOPLE));
		assertEquals("01版", PaperScreens.label(tianjin).getText().toString());

		reader.findViewById(R.id.rb_people).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(PaperScreens.PEOPLE, App.getInstance().getPaperType());

		pager.setCurrentItem(0); // the swipe back
		run(100);
		assertTrue(((RadioButton) reader.findViewById(R.id.rb_tianjin)).isChecked());
		assertEquals(PaperScreens.TIANJIN, App.getInstance().getPaperType());
	}
}
