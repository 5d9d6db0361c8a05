package com.zendarex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats a duration in milliseconds with a date pattern such as "mm:ss".
 */
public class DateUtils {

	public static String transferLongToDate(String dateFormat, long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// A duration, not a wall-clock time: no zone offset may shift it.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(millSec));
	}
}
