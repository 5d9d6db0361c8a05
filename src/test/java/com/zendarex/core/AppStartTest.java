/*
 * Checks what App.onCreate starts: the start-up handler, focus images from the server, the first
 * page of the first visible channel written to its file, and an open LitePal database with a
 * topchannel table. The later results are awaited with runUntil because they appear after onCreate
 * has returned.
 */
package com.zendarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendarex.ServerTest;
import com.zendarex.base.App;
import com.zendarex.entry.NewsGroup;
import com.zendarex.entry.TopChannel;
import com.zendarex.manager.FocusImgManager;
import com.zendarex.manager.TopChannelManager;
import com.zendarex.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.litepal.tablemanager.Connector;

/** The host creates App from the manifest; App.onCreate runs its start-up against the server. */
public class AppStartTest extends ServerTest {

	@Test
	public void startUpFetchesFocusImagesPrefetchesNewsAndOpensTheDatabase() throws Exception {
		App app = App.getInstance();
		assertNotNull("the start-up thread handler", app.myHandler);

		runUntil("focus images from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return FocusImgManager.getInstance().getFocusData() != null;
			}
		});
		NewsGroup focus = FocusImgManager.getInstance().getFocusData();
		assertFalse(focus.getGroup_data().isEmpty());

		// The news prefetch keeps the first visible channel's first page where its list reads it.
		List<TopChannel> channels = TopChannelManager.getInstance().getTopChannelByAssest();
		// If no channel is visible, first stays null and the path is built with the text null, so
		// no prefetched page would be found.
		String first = null;
		for (TopChannel channel : channels) {
			if (channel.isVisible()) {
				first = channel.getCategory_id();
				break;
			}
		}
		// For example, category id 5 gives the arguments pDir5 and tagId5.
		final File page = new File(FileUtils.getFileUrl("pDir" + first, "tagId" + first));
		runUntil("the prefetched news page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.length() > 0;
			}
		});

		SQLiteDatabase db = Connector.getDatabase();
		assertTrue(db.isOpen());
		// The table name is bound as a parameter, and exactly one matching row means the table
		// exists.
		Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?",
				new String[] { "topchannel" });
		try {
			assertEquals(1, tables.getCount());
		} finally {
			// The cursor is closed in finally, so a failed count does not leave it open.
			tables.close();
		}
	}
}
