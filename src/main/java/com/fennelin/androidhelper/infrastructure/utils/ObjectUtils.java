package com.fennelin.androidhelper.infrastructure.utils;

public class ObjectUtils {

	/**
	 * 两个对象是否相等，都为null时相等
	 */
	public static boolean isEquals(Object actual, Object expected) {
		// Identity is checked first, so the same instance is equal without calling equals.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}
}
