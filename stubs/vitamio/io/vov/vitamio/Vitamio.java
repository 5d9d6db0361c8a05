/*
 * Stand-in for the Vitamio video library: this stand-in plays through Android's own media
 * player, so there are no native libraries to unpack and it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
