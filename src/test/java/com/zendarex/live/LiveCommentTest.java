/*
 * Tests for commenting in a live room. liveRoom opens a room and fires the status service's alarm,
 * because the room accepts comments only once that polled status says it is live. After a click
 * opens the comment editor, write drives that editor and hands its result back to the room, and
 * awaitSent waits for the sent toast. rowOf and shownRow reach chat and feed rows so their reply
 * and like buttons can be tapped. The last test drains earlier activity starts, then checks that a
 * room that is not live shows a toast and starts no editor.
 */
package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.ChatRoomFragment;
import com.zendarex.activity.fragment.LiveRoomFragment;
import com.zendarex.activity.ui.CommentEditActivity;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.base.App;
import com.zendarex.service.LiveStatusPollingService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A comment and a reply written in a room, and a like that counts once. */
public class LiveCommentTest extends LiveTest {

	/** The room once the status service has told it is live (only then it takes comments). */
	static LiveRoomActivity liveRoom(String articleId) throws Exception {
		// openRoom returns once the room's detail is loaded, but the status comes only from the
		// polling service. So the alarm is fired here, and the helper waits for the status text to
		// change.
		final LiveRoomActivity room = LiveRoomTest.openRoom(articleId);
		fireAlarm(LiveStatusPollingService.class);
		runUntil("live status", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LiveRoomTest.text(room, R.id.live_room_status).startsWith("直播中");
			}
		});
		return room;
	}

	/** Writes the text in the editor the room opened and hands the editor's answer back. */
	static CommentEditActivity write(LiveRoomActivity room, String text) {
		// This takes the next queued activity start. It must follow exactly one click that opened
		// the editor; an earlier start still in the queue would be taken instead.
		ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(CommentEditActivity.COMMENT_EDIT_REQUEST_CODE, started.requestCode);
		// The editor is built from the room's own intent, so it sees every extra the room put in,
		// such as the id of the comment being answered.
		CommentEditActivity editor = Robolectric.buildActivity(CommentEditActivity.class,
				started.intent).setup().get();
		((EditText) editor.findViewById(R.id.edit)).setText(text);
		editor.findViewById(R.id.save).performClick();
		// Robolectric does not carry an activity's result back by itself. This passes the editor's
		// result code and intent to the room, as the system would when the editor closes.
		shadowOf(room).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		// The editor is returned so a caller can inspect the intent it was started with.
		return editor;
	}

	/**
	 * Waits until the latest toast is the app's comment-sent string.
	 */
	static void awaitSent() throws Exception {
		runUntil("comment sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getInstance().getString(R.string.newsdetail_comment_sent).equals(
						ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing the toasts keeps a later awaitSent from being satisfied at once by this same
		// toast.
		ShadowToast.reset();
	}

	/** The row the list view builds for the position. */
	static View rowOf(android.support.v4.app.Fragment tab, int position) {
		// Passing a null convertView makes the adapter build a fresh row that is not attached to
		// the list. That is enough for clicking its buttons, but not for checking layout or
		// visibility; shownRow does that.
		return LiveTabsTest.adapter(tab).getView(position, null,
				LiveTabsTest.list(tab).getRefreshableView());
	}

	/** The row the feed shows on screen for the position, once the list is laid out. */
	static View shownRow(LiveRoomFragment feed, final int position) throws Exception {
		final ListView list = LiveTabsTest.list(feed).getRefreshableView();
		runUntil("row " + position + " laid out", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List positions count header views. With one header, item 1 is list position 2,
				// so the wait lasts until layout is done and the last visible position reaches 2.
				return !list.isLayoutRequested()
						&& list.getLastVisiblePosition() >= list.getHeaderViewsCount() + position;
			}
		});
		// Child indexes start at the first visible list position. Example: with one header, item 1
		// and first visible position 0, the row is child 1 + 1 - 0 = 2.
		View row = list.getChildAt(
				list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		assertTrue("row " + position + " has no height", row.getHeight() > 0);
		assertTrue("row " + position + " is not on screen", row.getGlobalVisibleRect(new Rect()));
		return row;
	}

	@Test
	public void commentAndReplyArePostedAndShownInTheChat() throws Exception {
		LiveRoomActivity room = liveRoom("1010");
		room.findViewById(R.id.comment_edit_layout).performClick();
		write(room, "期待下一位嘉宾");
		awaitSent();
		// The comment entry must still be enabled after a send, so the reply below can be started
		// from it.
		assertTrue(room.findViewById(R.id.comment_edit_layout).isEnabled());

		// The chat tab brings the comment, newest first; its reply button opens the editor on it.
		room.findViewById(R.id.live_room_hot_sort).performClick();
		// The chat fragment is looked up only after the tab switch, which brings it in.
		final ChatRoomFragment chat = LiveTabsTest.tab(room, ChatRoomFragment.class);
		runUntil("own comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LiveTabsTest.adapter(chat).getCount() > 0 && "期待下一位嘉宾".equals(
						LiveTabsTest.adapter(chat).getItem(0).getContent());
			}
		});
		// The top row's id is kept to prove that the reply editor is opened on this comment.
		String commentId = LiveTabsTest.adapter(chat).getItem(0).getComment_id();
		// Clicking the reply button starts the editor for a result, which the following write call
		// picks up.
		rowOf(chat, 0).findViewById(R.id.live_item_reply).performClick();
		CommentEditActivity editor = write(room, "我也是");
		// The reply's target travels as the REPCOMMENTID extra on the editor's intent.
		assertEquals(commentId, editor.getIntent().getStringExtra(CommentEditActivity.REPCOMMENTID));
		awaitSent();

		// Opened again, the room's chat shows the reply under the comment.
		LiveRoomActivity again = LiveRoomTest.openRoom("1010");
		again.findViewById(R.id.live_room_hot_sort).performClick();
		final ChatRoomFragment chat2 = LiveTabsTest.tab(again, ChatRoomFragment.class);
		// The second room must reach the row count of the first room's chat before row 0 is
		// compared.
		LiveTabsTest.waitForCount(chat2, LiveTabsTest.adapter(chat).getCount());
		TextView quote = (TextView) rowOf(chat2, 0).findViewById(R.id.live_item_quote);
		assertEquals(View.VISIBLE, quote.getVisibility());
		assertEquals("网友：我也是", quote.getText().toString());
	}

	@Test
	public void aLikeCountsOnceAndIsRemembered() throws Exception {
		LiveRoomActivity room = liveRoom("1010");
		final LiveRoomFragment feed = LiveTabsTest.tab(room, LiveRoomFragment.class);
		room.findViewById(R.id.live_room_new_sort).performClick();
		// Selecting the feed tab is followed by an explicit refresh, so the wait below does not
		// depend on the poll's alarm.
		feed.refreshData();
		LiveTabsTest.waitForCount(feed, 10);
		// 1010_f11, liked 3 times so far.
		assertEquals("1010_f11", LiveTabsTest.adapter(feed).getItem(1).getComment_id());
		// shownRow is used here rather than rowOf, because the like is tapped on the row the list
		// actually displays.
		final TextView praise = (TextView) shownRow(feed, 1).findViewById(R.id.live_item_praise);
		assertEquals("赞 3", praise.getText().toString());
		praise.performClick();
		// Two taps in a row must still count only once: the count is expected to move from 3 to 4,
		// not to 5.
		praise.performClick();
		runUntil("like counted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait checks the adapter's data, whose like count is a string.
				return "4".equals(LiveTabsTest.adapter(feed).getItem(1).getLike_num());
			}
		});
		// The row is fetched again, because the list may have rebuilt it after the data changed.
		TextView liked = (TextView) shownRow(feed, 1).findViewById(R.id.live_item_praise);
		assertEquals("赞 4", liked.getText().toString());
		// The selected state marks the row as liked by this user.
		assertTrue(liked.isSelected());
		liked.performClick();
		// A third tap on a liked row gets time for any request it sends before the room is
		// reopened.
		run(500);

		// The server counted it once; the room opened again shows it liked.
		LiveRoomActivity again = LiveRoomTest.openRoom("1010");
		final LiveRoomFragment feed2 = LiveTabsTest.tab(again, LiveRoomFragment.class);
		feed2.refreshData();
		LiveTabsTest.waitForCount(feed2, 10);
		// The reopened room reads the count from the server again, so 4 shows the server took a
		// single like.
		assertEquals("4", LiveTabsTest.adapter(feed2).getItem(1).getLike_num());
		TextView shown = (TextView) shownRow(feed2, 1).findViewById(R.id.live_item_praise);
		assertEquals("赞 4", shown.getText().toString());
		assertTrue(shown.isSelected());
	}

	/** Before the start (and after the end) the room takes no comment and says why. */
	@Test
	public void aRoomThatIsNotLiveTakesNoComment() throws Exception {
		// Article 1011 is a room whose polled status reads as not yet live.
		final LiveRoomActivity room = LiveRoomTest.openRoom("1011");
		fireAlarm(LiveStatusPollingService.class);
		runUntil("preview status", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LiveRoomTest.text(room, R.id.live_room_status).contains("预");
			}
		});
		// The queue of started activities is emptied, so the assertNull checks below see only what
		// the taps start.
		while (shadowOf(room).getNextStartedActivityForResult() != null) {
			// What was started before.
		}
		room.findViewById(R.id.comment_edit_layout).performClick();
		assertEquals("直播未开始，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(room).getNextStartedActivityForResult());
		// setLiveState changes the room's state directly, without another poll, to test the ended
		// case.
		room.setLiveState("直播结束");
		room.findViewById(R.id.comment_edit_layout).performClick();
		assertEquals("直播已结束，感谢您的参与", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(room).getNextStartedActivityForResult());
	}
}
