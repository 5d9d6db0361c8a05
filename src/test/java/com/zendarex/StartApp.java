package com.zendarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.zendarex.activity.R;
import com.zendarex.start.StartCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The start example (not a test of its own; run it with the README's start command): starts the
 * stand-in server, builds the launcher activity from the manifest, lets the app's own timers and
 * handlers run, follows the activities the app starts itself, then prints the visible texts of
 * the screen it reached and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		warmUpNativeGraphics();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(intent);
		for (int hops = 0; hops < 5; hops++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				ViewPager guide = screen.findViewById(R.id.guide);
				if (guide == null) {
					break;
				}
				passGuide(screen, guide);
				next = shadowOf(screen).getNextStartedActivity();
				if (next == null) {
					break;
				}
			}
			screen = open(next);
		}
		System.out.println("Screen reached: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/**
	 * What a person does on the first-run guide: swipes left to its last page, then taps the
	 * button shown there.
	 */
	static void passGuide(Activity screen, ViewPager guide) throws Exception {
		int last = guide.getAdapter().getCount() - 1;
		for (int i = 0; i < last && guide.getCurrentItem() < last; i++) {
			StartCase.swipeLeft(guide);
		}
		View page = guide.getChildAt(0);
		for (int i = 0; i < guide.getChildCount(); i++) {
			View child = guide.getChildAt(i);
			if (child.getLeft() - guide.getScrollX() == 0) {
				page = child;
			}
		}
		System.out.println("Guide: page " + (guide.getCurrentItem() + 1) + " of " + (last + 1)
				+ ", tapping its button");
		page.findViewById(R.id.guide_btn).performClick();
		run(screen, 500);
	}

	/**
	 * Robolectric's native graphics set up their JNI constants on the first decode of a file; done
	 * by the app's image threads at once, that set-up can abort the JVM. One decode on the main
	 * thread first does it safely.
	 */
	static void warmUpNativeGraphics() throws Exception {
		File probe = File.createTempFile("probe", ".png");
		try (FileOutputStream out = new FileOutputStream(probe)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try {
			BitmapFactory.decodeFile(probe.getPath());
		} catch (RuntimeException e) {
			// closing the file needs --add-opens java.base/java.io; the set-up is done by then
		}
		probe.delete();
	}

	/** Builds the activity the intent names and lets its timers and background work run. */
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		run(activity, 4000);
		return activity;
	}

	/** Runs the main looper in step with real time, so background threads can answer. */
	static void run(Activity activity, long millis) throws InterruptedException {
		for (long t = 0; t < millis && !activity.isFinishing(); t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void printTexts(View view) {
		// Views hidden, or outside the window (the pager's pages beside the current one), show
		// nothing.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
