package com.zendarex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.ui.HomeActivity;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.channel.ChannelDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the start area's tests. Each test is a new process of the app: the channel lists that
 * ChannelDataUtils keeps in memory start empty, as they do after a real start.
 */
public abstract class StartCase extends ServerTest {

	@Before
	public void newProcess() {
		ChannelDataUtils channels = ChannelDataUtils.getInstance();
		channels.setChannels(null);
		channels.setClassifys(null);
		channels.setLocals(null);
		channels.setGov(null);
		channels.setMedia(null);
		channels.setList(null);
		channels.setCurrentTopChannel((TopChannel) null);
	}

	/** Starts home and waits until the server's channel list is stored. */
	static HomeActivity home() throws Exception {
		HomeActivity home = open(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		run(500);
		return home;
	}

	/** The class of the activity the screen started last, or null. */
	static String started(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The texts of the shown TextViews under the view, in screen order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** The view under root showing exactly this text, or null. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The names of the channels, in list order. */
	static List<String> names(List<TopChannel> channels) {
		List<String> names = new ArrayList<String>();
		for (TopChannel channel : channels) {
			names.add(channel.getName());
		}
		return names;
	}

	/** A finger dragged from the right edge of the view to its left edge. */
	public static void swipeLeft(View view) throws Exception {
		int w = view.getWidth();
		int y = view.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.95f, y, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					w * (0.95f - 0.09f * step), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, w * 0.05f, y, 0));
		settle(view);
	}

	/**
	 * Lets a smooth scroll end: Robolectric draws no frames, so the view's scroller is stepped as
	 * drawing would step it.
	 */
	static void settle(View view) throws Exception {
		for (int i = 0; i < 20; i++) {
			run(50);
			view.computeScroll();
		}
	}
}
