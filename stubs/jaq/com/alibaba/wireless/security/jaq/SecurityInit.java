/*
 * Stand-in for the JAQ security SDK: set-up. The work is done on javax.crypto and
 * SharedPreferences, which need none, so a valid context is all that is checked.
 */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityInit {

	/**
	 * 0 when ready.
	 */
	public static int Initialize(Context context) throws JAQException {
		if (context == null) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no context", null);
		}
		return 0;
	}
}
