package com.fennelin.androidhelper.infrastructure.utils;

/**
 * 字符串工具：字符串数组与以“;”分隔的字符串互转、分类查找、网址还原、去空白
 */
public class StringUtils {

	private static final String SEPARATOR = ";";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 数组拼成以“;”分隔的字符串，如 {"a","b"} 得 "a;b"；null 得空串
	 */
	public static StringBuilder getString(String[] strs) {
		StringBuilder sb = new StringBuilder();
		if (strs != null) {
			for (int i = 0; i < strs.length; i++) {
				if (i > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(strs[i]);
			}
		}
		return sb;
	}

	/**
	 * 以“;”分隔的字符串拆成数组；null或空串得空数组
	 */
	public static String[] getStrings(String str) {
		if (isEmpty(str)) {
			return new String[0];
		}
		// ";" is not a regex metacharacter, so it splits literally. Trailing empty parts are
		// dropped: "a;b;" gives {"a","b"}, but ";a" gives {"","a"}.
		return str.split(SEPARATOR);
	}

	/**
	 * 二级分类字段（以“;”分隔）拆成分类数组
	 */
	public static String[] getAppSortStrings(String subCatalog) {
		return getStrings(subCatalog);
	}

	/**
	 * 所选分类在分类页中的位置。分类页最前面多一个“全部”，所以找到时返回下标加1，找不到时返回0（“全部”）
	 */
	public static int getStringInStringsPosition(String[] strs, String str) {
		if (strs != null && str != null) {
			for (int i = 0; i < strs.length; i++) {
				if (str.equals(strs[i])) {
					// Example: {"x","y"} with "y" gives 2.
					return i + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * 网址中转义的“&amp;”还原为“&”
	 */
	public static String replaceUrl(String url) {
		if (url == null) {
			return null;
		}
		// Each pass replaces every match once, so "&amp;amp;" becomes "&amp;".
		return url.replace("&amp;", "&");
	}

	/**
	 * 去掉空格、制表符、回车和换行
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		// \s also matches vertical tab and form feed. null gives "", unlike replaceUrl, which
		// returns null.
		return str.replaceAll("\\s", "");
	}
}
