package com.zendarex.utils;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the thread pool, so several can run at once.
 */
public class CompatUtils {

	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
