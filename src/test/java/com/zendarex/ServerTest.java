package com.zendarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Exchange;
import stub.server.StubServer;

/**
 * Base of the tests that run the app against the stand-in server: the server starts once per
 * JVM, before Robolectric creates the app for the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Runs the main looper in step with real time until the condition holds, so the app's
	 * background threads can reach the server and post their answers back. Fails after 10 s.
	 */
	public static void runUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int waited = 0; waited < 10000; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * The stand-in server's routes by host and path, so that a test can make it answer "nothing"
	 * or fail for one host while the app runs (remove the entry afterwards).
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, StubServer.Route> serverRoutes() throws Exception {
		Field field = StubServer.class.getDeclaredField("ROUTES");
		field.setAccessible(true);
		return (Map<String, StubServer.Route>) field.get(null);
	}

	/** Holds a stand-in server thread until the test counts the latch down, 10 s at most. */
	public static void hold(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Has the stand-in server hold each request on path that when accepts until release is
	 * counted down, then answer it as before. Returns the route to put back afterwards.
	 */
	public static StubServer.Route holdAnswers(String path, final Predicate<Exchange> when,
			final CountDownLatch release) throws Exception {
		Map<String, StubServer.Route> routes = serverRoutes();
		final StubServer.Route old = routes.get(path);
		routes.put(path, new StubServer.Route() {
			@Override
			public void handle(Exchange ex) throws IOException {
				if (when.test(ex)) {
					hold(release);
				}
				old.handle(ex);
			}
		});
		return old;
	}

	/** Builds the activity the intent names, as the system would start it. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity the screen started last, built from the intent it sent. */
	public static <T extends Activity> T next(Activity screen, Class<T> type) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		}
		return open(type, intent);
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	public static void giveResult(Activity starter, Activity started) {
		Intent request = shadowOf(starter).getNextStartedActivityForResult().intent;
		shadowOf(starter).receiveResult(request, shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	/** The first view of the type under root, root included, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Asks the stand-in server directly, as a check of what the app stored there. */
	public static String get(String url) throws Exception {
		return answer((HttpURLConnection) new URL(url).openConnection());
	}

	/** Posts a form to the stand-in server, as another screen or reader would; returns the answer. */
	public static String post(String url, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return answer(http);
	}

	private static String answer(HttpURLConnection http) throws Exception {
		try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		} finally {
			http.disconnect();
		}
	}

	/** Runs the main looper and real time together for the given time. */
	public static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
