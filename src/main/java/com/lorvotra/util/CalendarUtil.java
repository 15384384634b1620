package com.lorvotra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") and their display labels.
 */
public class CalendarUtil {
	/** Full time stamp, the format of every posttime: "yyyy-MM-dd HH:mm:ss". */
	public static SimpleDateFormat YMDHMS_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	private static final String YMD = "yyyy-MM-dd";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * Label for a post time, relative to now:
	 * less than a minute ago "刚刚", less than an hour "N分钟前", earlier today "N小时前",
	 * yesterday "昨天 HH:mm", earlier this year "MM-dd HH:mm", other years "yyyy-MM-dd".
	 * A time in the future counts as "刚刚". Text that is not a time stamp ("yyyy-MM-dd HH:mm:ss",
	 * or "yyyy-MM-dd HH:mm", or "yyyy-MM-dd") is returned unchanged; null gives "".
	 */
	public static String getBrowsingHistoryTime(String postTime) {
		if (postTime == null) {
			return "";
		}
		Date date = parse(postTime.trim());
		if (date == null) {
			return postTime;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (isSameDay(now, then)) {
			if (diff < HOUR) {
				return (diff / MINUTE) + "分钟前";
			}
			return (diff / HOUR) + "小时前";
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(yesterday, then)) {
			if (diff < HOUR) {
				return (diff / MINUTE) + "分钟前";
			}
			return "昨天 " + format("HH:mm", date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format(YMD, date);
	}

	/** Today's date as "yyyy-MM-dd", the date part of a posttime. */
	public static String getToday() {
		return format(YMD, new Date());
	}

	/** Yesterday's date as "yyyy-MM-dd". */
	public static String getYesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return format(YMD, c.getTime());
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String text) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", YMD };
		for (String pattern : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			sdf.setLenient(false);
			try {
				return sdf.parse(text);
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		return null;
	}
}
