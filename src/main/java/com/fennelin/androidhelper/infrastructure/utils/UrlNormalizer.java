package com.fennelin.androidhelper.infrastructure.utils;

/**
 * 补全网址：去掉首尾空白，没有协议头时加上 http://
 */
public class UrlNormalizer {

	public static String normalizeUrl(String url) {
		if (url == null) {
			return null;
		}
		String result = url.trim();
		if (!result.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			result = "http://" + result;
		}
		return result;
	}
}
