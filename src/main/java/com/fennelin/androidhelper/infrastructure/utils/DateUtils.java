package com.fennelin.androidhelper.infrastructure.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具，时间均为毫秒
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	/**
	 * DAY is 86,400,000 ms. Using long keeps 30 * DAY (2,592,000,000) from overflowing int.
	 */
	private static final long DAY = 24 * HOUR;

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm
	 */
	public static String convert(long time) {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date(time));
	}

	/**
	 * 毫秒时间字符串按给定格式输出；不是数字时返回null
	 */
	public static String formatToString(String time, String pattern) {
		try {
			long t = Long.parseLong(time);
			// An invalid pattern throws IllegalArgumentException, which is not caught here.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 距今时间的文字：刚刚、x分钟前、x小时前、x天前，超过30天为日期
	 */
	public static String getTimeFormatText(long time) {
		long diff = System.currentTimeMillis() - time;
		// A future time gives a negative diff and shows "刚刚". Counts are truncated: 119 minutes
		// gives "1小时前".
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 毫秒时间是否在今天
	 */
	public static boolean isToday(long time) {
		// Both calendars use the default time zone, so "today" means the device's local day.
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
	}
}
