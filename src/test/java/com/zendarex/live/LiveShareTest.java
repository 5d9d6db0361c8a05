/*
 * Checks the room's share and collect buttons. Sharing to WeChat is expected to fail, yet it still
 * writes a Share record to the LitePal database with the room's id, title and platform. Collecting
 * switches the button text and the CollectManager entry, and reopening the room shows the same
 * collected state, which a second tap removes.
 */
package com.zendarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LiveRoomActivity;
import com.zendarex.base.App;
import com.zendarex.manager.CollectManager;
import com.zendarex.manager.controlstatistics.dbbeen.Share;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room shared (the share service is not available here) and collected. */
public class LiveShareTest extends LiveTest {

	@Test
	public void shareReportsTheServiceFailureAndCollectIsKept() throws Exception {
		LiveRoomActivity room = LiveRoomTest.openRoom("1010");
		// The share button has to be enabled once the room's detail has loaded.
		assertTrue(room.findViewById(R.id.text_comment_share).isEnabled());
		room.findViewById(R.id.text_comment_share).performClick();
		// The share choices open as a dialog, which ShadowDialog exposes as the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.share_dialog_wechat).performClick();
		runUntil("share failure", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return App.getInstance().getString(R.string.share_fail).equals(
						ShadowToast.getTextOfLatestToast());
			}
		});
		// The last stored Share row is taken as the one this share just wrote.
		List<Share> shares = DataSupport.findAll(Share.class);
		Share share = shares.get(shares.size() - 1);
		assertEquals("1010", share.getShare_id());
		assertEquals("两会代表在线访谈直播", share.getTitle());
		assertEquals("TENCENT.WX", share.getIdentifier());

		final TextView collect = (TextView) room.findViewById(R.id.iv_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		// The wait ends only once the button is enabled again and shows the new text.
		awaitText(collect, "已收藏");
		// The collected state is also checked in CollectManager, not only on screen.
		assertTrue(CollectManager.getInstance().query("1010"));
		// The room opened again shows it collected; a tap takes it out.
		final TextView again = (TextView) LiveRoomTest.openRoom("1010").findViewById(R.id.iv_collect);
		assertEquals("已收藏", again.getText().toString());
		again.performClick();
		awaitText(again, "收藏");
		assertFalse(CollectManager.getInstance().query("1010"));
	}

	/**
	 * This waits for both the enabled state and the text, so a button still busy with its request
	 * does not count as done.
	 */
	private static void awaitText(final TextView view, final String text) throws Exception {
		runUntil(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.isEnabled() && text.equals(view.getText().toString());
			}
		});
	}
}
