package com.zendarex.http.asynctask;

import android.os.Handler;
import android.os.Looper;

import com.zendarex.utils.MLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's own AsyncTask: the same calls as android.os.AsyncTask, but every task runs at once on
 * a shared thread pool instead of waiting behind the others. onPreExecute runs on the calling
 * thread, doInBackground on the pool, and onPostExecute (or onCancelled) on the main thread.
 * An exception thrown by doInBackground is logged and the task ends with a null result.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			// A worker does not keep the process alive on its own.
			Thread thread = new Thread(runnable, "async-task");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;
	private boolean executed;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	/**
	 * After this, onCancelled is called instead of onPostExecute. A running doInBackground is
	 * left to finish.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		boolean wasCancelled = cancelled;
		cancelled = true;
		return !wasCancelled;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		synchronized (this) {
			if (executed) {
				throw new IllegalStateException("Cannot execute task: the task has already been executed");
			}
			executed = true;
		}
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				if (!cancelled) {
					try {
						result = doInBackground(params);
					} catch (RuntimeException e) {
						MLog.printStackTrace(e);
					}
				}
				final Result finalResult = result;
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(finalResult);
						}
					}
				});
			}
		});
		return this;
	}
}
