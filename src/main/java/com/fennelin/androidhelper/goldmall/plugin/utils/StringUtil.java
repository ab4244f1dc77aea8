package com.fennelin.androidhelper.goldmall.plugin.utils;

import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 11-digit mainland mobile number: 1, then 3-9, then nine digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Puts the text on one line for the scrolling notice: line breaks and tabs become spaces.
	 */
	public static String format(String str) {
		// Each run of line breaks and tabs becomes one space: "a\r\n\tb" gives "a b". str must not
		// be null.
		return str.replaceAll("[\\r\\n\\t]+", " ");
	}

	public static boolean isMobileNO(String mobile) {
		// mobile must not be null; Pattern.matcher throws on null.
		return MOBILE.matcher(mobile).matches();
	}
}
