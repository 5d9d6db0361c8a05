package com.zendarex.constants;

import com.zendarex.entry.GuideCityData;

/**
 * Values shared across screens.
 */
public class AppConstants {

	/** Recommended cities fetched by the guide page for GuideCityChooseActivity. */
	public static GuideCityData DATA;
}
