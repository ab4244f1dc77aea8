package com.fennelin.androidhelper.infrastructure.utils;

import android.util.Patterns;

/**
 * 判断输入的文字是否是网址
 */
public class UrlExtractor {

	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		// Leading and trailing blanks are ignored, but the whole trimmed text must match, not just
		// part of it.
		return Patterns.WEB_URL.matcher(text.trim()).matches();
	}
}
