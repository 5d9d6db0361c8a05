package com.zendarex.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Time labels for comments, audio, live rooms and the paper calendar.
 */
public class TimeUtils {

	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * A comment time relative to now: "刚刚" under a minute, "n分钟前", "n小时前" today, "昨天 HH:mm",
	 * "MM-dd HH:mm" this year, else "yyyy-MM-dd".
	 */
	public static String format(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Date date = new Date(time);
		if (isToday(date)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (isYesyday(date)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		c.setTime(date);
		if (c.get(Calendar.YEAR) == thisYear) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatCommentTime(long time) {
		return format(time);
	}

	/**
	 * Accepts "yyyy-MM-dd HH:mm[:ss]" or epoch digits (10 digits are seconds, more are
	 * milliseconds). Anything else is returned as given.
	 */
	public static String formatCommentTime(String time) {
		if (CheckUtils.isEmptyStr(time))
			return "";
		String t = time.trim();
		try {
			if (t.matches("\\d+")) {
				long value = Long.parseLong(t);
				return format(t.length() <= 10 ? value * 1000 : value);
			}
			String pattern = t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
			return format(new SimpleDateFormat(pattern).parse(t).getTime());
		} catch (Exception e) {
			return time;
		}
	}

	/** Milliseconds as "mm:ss". */
	public static String toTime(int time) {
		int seconds = time / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A media length in seconds ("125") as "02:05"; other text is returned as given. */
	public static String getUITime(String time) {
		if (CheckUtils.isEmptyStr(time))
			return "00:00";
		String t = time.trim();
		if (!t.matches("\\d+"))
			return t;
		long seconds = Long.parseLong(t);
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm". */
	public static String getFormatNumTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** A live start time in epoch milliseconds as "MM-dd HH:mm". */
	public static String getFormatNumTimeForLive(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/** A live message time in epoch milliseconds: "HH:mm" today, "MM-dd HH:mm" otherwise. */
	public static String getTimeDisplayForLive(long time) {
		Date date = new Date(time);
		if (isToday(date)) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	public static boolean isToday(Date date) {
		return sameDay(date, 0);
	}

	public static boolean isYesyday(Date date) {
		return sameDay(date, -1);
	}

	/** Saturday or Sunday. */
	public static boolean isWeekend(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	/** "周一" … "周日". */
	public static String getWeekName(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The day of the month, two digits. */
	public static String getDay(Date date) {
		return new SimpleDateFormat("dd").format(date);
	}

	/**
	 * Groups "yyyy-MM-dd" dates by month, keeping their order: a new group starts whenever the
	 * month (the first seven characters) changes.
	 */
	public static ArrayList<ArrayList<String>> getDateList(List<String> dates) {
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		if (dates == null)
			return groups;
		ArrayList<String> current = null;
		String currentMonth = null;
		for (String date : dates) {
			if (date == null)
				continue;
			String month = date.length() >= 7 ? date.substring(0, 7) : date;
			if (current == null || !month.equals(currentMonth)) {
				current = new ArrayList<String>();
				groups.add(current);
				currentMonth = month;
			}
			current.add(date);
		}
		return groups;
	}

	private static boolean sameDay(Date date, int dayOffset) {
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DAY_OF_YEAR, dayOffset);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) == target.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
	}
}
