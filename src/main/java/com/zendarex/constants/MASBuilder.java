package com.zendarex.constants;

import android.os.SystemClock;

import com.zendarex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named events of the app (e.g. "VIDEO_LOAD_TIME"): start(name) notes the moment, stop(name)
 * logs the milliseconds since then and forgets it. A stop without a start is ignored.
 */
public class MASBuilder {

	private static final Map<String, Long> starts = new HashMap<String, Long>();

	public static synchronized void start(String name) {
		starts.put(name, SystemClock.elapsedRealtime());
	}

	/** Returns the measured time in milliseconds, or -1 when name was not started. */
	public static synchronized long stop(String name) {
		Long start = starts.remove(name);
		if (start == null) {
			return -1;
		}
		long elapsed = SystemClock.elapsedRealtime() - start;
		MLog.i("MAS " + name + "=" + elapsed + "ms");
		return elapsed;
	}
}
