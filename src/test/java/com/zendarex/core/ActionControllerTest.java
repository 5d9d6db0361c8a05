/*
 * Checks how ActionController runs actions. With postWeb, an action runs off the main thread, and
 * its listener callbacks arrive on the main thread. With postFile, a null listener is accepted,
 * and a read posted after a save of the same directory and key gets the saved cover. ThreadAction
 * notes the thread it ran on, and Recorder notes each callback with its thread.
 */
package com.zendarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.zendarex.ServerTest;
import com.zendarex.action.file.GetCoverByFile;
import com.zendarex.action.file.SaveCoverByFile;
import com.zendarex.base.App;
import com.zendarex.controller.ActionController;
import com.zendarex.controller.BaseAction;
import com.zendarex.controller.IResultListener;
import com.zendarex.entry.Cover;
import com.zendarex.http.HttpParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ActionControllerTest extends ServerTest {

	/** Notes the thread an action runs on, then finishes. */
	public static class ThreadAction extends BaseAction {
		/**
		 * It is written on the worker thread and read by the test thread, hence volatile. It is
		 * static because the controller is given the class, not an instance, so the test resets it
		 * before posting.
		 */
		static volatile Thread ranOn;

		@Override
		public void executePrivate(Context context, Map<String, Object> params, IResultListener listener) {
			// Delegates to onExecute, so either entry point records the thread and answers.
			onExecute(context, params, listener);
		}

		@Override
		public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
			ranOn = Thread.currentThread();
			// A null listener is allowed, so the finish callback is skipped.
			if (listener != null) {
				listener.onFinish(params);
			}
		}
	}

	/** Records each callback with the thread it came on. */
	static class Recorder implements IResultListener {
		/**
		 * Both lists grow by one entry per callback, so calls and threads line up by index.
		 */
		final List<String> calls = new ArrayList<String>();
		final List<Thread> threads = new ArrayList<Thread>();
		Map<String, Object> finished;

		private void note(String call) {
			calls.add(call);
			threads.add(Thread.currentThread());
		}

		public void onStart() {
			note("start");
		}

		public void onFinish(Map<String, Object> result) {
			finished = result;
			note("finish");
		}

		public void onFail(int statusCode) {
			note("fail " + statusCode);
		}

		public void isHasMoreData(boolean hasMoreData) {
			note("more " + hasMoreData);
		}
	}

	@Test
	public void actionRunsOffTheMainThreadAndAnswersOnIt() throws Exception {
		final Recorder recorder = new Recorder();
		ThreadAction.ranOn = null;
		ActionController.postWeb(App.getInstance(), ThreadAction.class, new HashMap<String, Object>(), recorder);
		runUntil("the action's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.calls.contains("finish");
			}
		});
		assertNotSame(Looper.getMainLooper().getThread(), ThreadAction.ranOn);
		// Every recorded callback, not just the finish, must have come on the main thread.
		for (Thread thread : recorder.threads) {
			assertSame(Looper.getMainLooper().getThread(), thread);
		}
	}

	@Test
	public void nullListenerIsAllowedAndFileActionsRunInOrder() throws Exception {
		Cover cover = HttpParseUtils.getGsonInstance().fromJson("{\"name\":\"spring\"}", Cover.class);
		Map<String, Object> save = new HashMap<String, Object>();
		save.put("path_dir", "cover_test");
		save.put("key", "cover_key");
		save.put("detail_by_web", cover);
		// With no listener the save gives no sign of its end, so the read below is the only check
		// that it ran first.
		ActionController.postFile(App.getInstance(), SaveCoverByFile.class, save, null);

		Map<String, Object> read = new HashMap<String, Object>();
		read.put("path_dir", "cover_test");
		read.put("key", "cover_key");
		final Recorder recorder = new Recorder();
		ActionController.postFile(App.getInstance(), GetCoverByFile.class, read, recorder);
		runUntil("the saved cover read back", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.finished != null;
			}
		});
		// The read hands its cover back under detail_by_file.
		assertEquals("spring", ((Cover) recorder.finished.get("detail_by_file")).getName());
	}
}
