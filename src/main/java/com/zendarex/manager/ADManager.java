package com.zendarex.manager;

/**
 * Advert statistics state. IsStatisticFirstChannel is true while the advert views of the first
 * channel (category "3", shown at start without a page change) still have to be recorded on
 * leaving the app; selecting that channel records them and clears the flag.
 */
public class ADManager {

	public static boolean IsStatisticFirstChannel = true;
}
