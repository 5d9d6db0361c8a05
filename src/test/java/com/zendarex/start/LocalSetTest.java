/*
 * Opens an institution page for id 9001, waits until its details can be read back from the
 * institution file, then follows the about button to the card screen and uses the card's buttons.
 * The subscribe button is tapped twice and must flip SubscribeManager's state, then flip it back,
 * whatever the state was at the start. Saving the QR code needs mounted external storage, which
 * the test sets first, and writes a PNG named after the institution under DCIM/Camera. The
 * shortcut button must broadcast an install-shortcut intent that reopens the page for the same id.
 */
package com.zendarex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.ui.LocalDetailActivity;
import com.zendarex.activity.ui.LocalSet;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.utils.FileUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The institution card, opened from the institution page. */
public class LocalSetTest extends StartCase {

	@Test
	public void cardSubscribesSavesItsQrCodeSharesAndAddsAShortcut() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// External storage must be mounted before the QR code can be saved under DCIM.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final LocalDetailActivity page = open(LocalDetailActivity.class, new Intent(app, LocalDetailActivity.class)
				.putExtra("institution_id", "9001").putExtra("institution_name", "天津市人民政府")
				.putExtra("institution_url", "http://api.example/gov/index.html#/org/9001"));
		// The page stores its details in this file, so the wait ends once they can be read back.
		runUntil("the institution's details", new Callable<Boolean>() {
			public Boolean call() {
				return FileUtils.unserializeObject(FileUtils.getInstitutionAboutFilePath("9001")) != null;
			}
		});
		page.findViewById(R.id.img_about).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LocalSet.class.getName(), next.getComponent().getClassName());
		LocalSet card = open(LocalSet.class, next);
		assertEquals("天津市人民政府", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

		// The starting state is read rather than assumed, so the test holds whether or not 9001 is
		// already subscribed.
		final boolean before = SubscribeManager.getInstance().query("9001");
		card.findViewById(R.id.img_sub).performClick();
		runUntil("the subscription toggled", new Callable<Boolean>() {
			public Boolean call() {
				return SubscribeManager.getInstance().query("9001") != before;
			}
		});
		card.findViewById(R.id.img_sub).performClick();
		runUntil("the subscription toggled back", new Callable<Boolean>() {
			public Boolean call() {
				return SubscribeManager.getInstance().query("9001") == before;
			}
		});

		card.findViewById(R.id.img_download).performClick();
		File qr = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Camera/天津市人民政府.png");
		// Any non-empty file counts as the saved QR code.
		assertTrue(qr.length() > 0);

		card.findViewById(R.id.img_share).performClick();
		// Sharing shows a dialog; no other screen is started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		card.findViewById(R.id.img_shortcuts).performClick();
		Intent shortcut = null;
		// If several matching broadcasts were sent, the last one is kept.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent;
			}
		}
		assertNotNull(shortcut);
		assertEquals("天津市人民政府", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut's intent must reopen the institution page for the same id.
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LocalDetailActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("9001", opens.getStringExtra("institution_id"));
	}
}
