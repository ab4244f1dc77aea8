package com.fennelin.androidhelper.infrastructure.utils;

import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * TextView.getMaxLines for releases before API 16, read from TextView's private fields.
 */
public class TextViewCompatDonut {
	/**
	 * TextView's internal mode value meaning the maximum is counted in lines.
	 */
	private static final int LINES = 1;

	/**
	 * @return the maximum line count, or -1 when the limit is not in lines or cannot be read
	 */
	public static int getMaxLines(TextView textView) {
		try {
			// If a release lacks these private fields, the lookup throws and -1 is returned.
			Field maxModeField = TextView.class.getDeclaredField("mMaxMode");
			// setAccessible is needed because both fields are private.
			maxModeField.setAccessible(true);
			if (maxModeField.getInt(textView) == LINES) {
				Field maximumField = TextView.class.getDeclaredField("mMaximum");
				maximumField.setAccessible(true);
				return maximumField.getInt(textView);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// -1 is also returned when the maximum is set as a height in pixels rather than in lines.
		return -1;
	}
}
