package com.fennelin.androidhelper.infrastructure.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * 判断输入的文字是否是网址
 */
public class UrlExtractor {

	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		return Patterns.WEB_URL.matcher(text.trim()).matches();
	}

	/**
	 * The lower-case host of an http or https address; null for anything else.
	 */
	public static String webHost(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return null;
		}
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return null;
		}
		return host.toLowerCase(Locale.US);
	}
}
