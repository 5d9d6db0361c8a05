package com.zendarex.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendarex.utils.MLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs an action off the main thread and hands its answers to the listener on the main thread.
 * File actions run one at a time in order, so a save and a later read of the same cache file
 * do not overlap; web actions run side by side. The listener may be null. Both may be called
 * from any thread.
 */
public class ActionController {

	private static final ExecutorService FILE_EXECUTOR = Executors
			.newSingleThreadExecutor(daemonThreads("action-file"));
	private static final ExecutorService WEB_EXECUTOR = Executors
			.newCachedThreadPool(daemonThreads("action-web"));

	public static void postFile(Context context, Class<? extends BaseAction> actionClass,
			Map<String, Object> params, IResultListener listener) {
		post(FILE_EXECUTOR, context, actionClass, params, listener);
	}

	public static void postWeb(Context context, Class<? extends BaseAction> actionClass,
			Map<String, Object> params, IResultListener listener) {
		post(WEB_EXECUTOR, context, actionClass, params, listener);
	}

	/** Worker threads that do not keep the process alive on their own. */
	private static ThreadFactory daemonThreads(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, name);
				thread.setDaemon(true);
				return thread;
			}
		};
	}

	private static void post(ExecutorService executor, final Context context,
			Class<? extends BaseAction> actionClass, final Map<String, Object> params,
			IResultListener listener) {
		final BaseAction action;
		try {
			action = actionClass.newInstance();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return;
		}
		final IResultListener mainListener = new MainThreadListener(listener);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					action.execute(context, params, mainListener);
				} catch (Exception e) {
					MLog.printStackTrace(e);
				}
			}
		});
	}

	/**
	 * Passes each answer on to the wrapped listener on the main thread, in the order given, and
	 * drops them when there is no listener.
	 */
	private static class MainThreadListener implements IResultListener {

		private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

		private final IResultListener listener;

		MainThreadListener(IResultListener listener) {
			this.listener = listener;
		}

		private void deliver(Runnable runnable) {
			if (listener == null) {
				return;
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				runnable.run();
			} else {
				MAIN_HANDLER.post(runnable);
			}
		}

		@Override
		public void onStart() {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
				}
			});
		}

		@Override
		public void onFinish(final Map<String, Object> result) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onFinish(result);
				}
			});
		}

		@Override
		public void onFail(final int statusCode) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.onFail(statusCode);
				}
			});
		}

		@Override
		public void isHasMoreData(final boolean hasMoreData) {
			deliver(new Runnable() {
				@Override
				public void run() {
					listener.isHasMoreData(hasMoreData);
				}
			});
		}
	}
}
