package com.zendarex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** Runs the main looper and real time together for the given time. */
	public static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
