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
import com.zendarex.start.StartCase;

import org.junit.Test;

/** The reader from tab 3, its two papers by button and by swipe. */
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

		// A swipe on the first page of an issue turns to the other paper.
		StartCase.swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) reader.findViewById(R.id.rb_people)).isChecked());
		assertEquals(PaperScreens.PEOPLE, App.getInstance().getPaperType());

		reader.findViewById(R.id.rb_tianjin).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(PaperScreens.TIANJIN, App.getInstance().getPaperType());
	}
}
