package com.fennelin.androidhelper.infrastructure.utils;

import java.util.List;

public  class TextUtils {
	/**
	 * 
	 * @param str
	 *            待判断的字符串
	 * @return 如果是null或者空字符串{@code ""}，返回{@code true}，否则返回{@code false}
	 */
	public static boolean isEmpty(String str) {
		// A string of only whitespace is not treated as empty.
		if (str == null || str.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 检查列表参数是为空。
	 * 
	 * @param arg
	 *            列表变量
	 * @return boolean true-空 false-非空
	 */
	public static boolean isEmptyList(List<?> arg) {
		return (arg == null || arg.size() <= 0);
	}

	/**
	 * 检查列表参数是非为空。
	 * 
	 * @param arg
	 *            列表变量
	 * @return boolean true-非空 false-空
	 */
	public static boolean isNoEmptyList(List<?> arg) {
		return !isEmptyList(arg);
	}
}
