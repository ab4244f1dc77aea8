package com.fennelin.androidhelper.goldmall.plugin.utils;

import android.content.Context;

/**
 * The plugin's own copies of the application values; MyApplication fills them at start.
 */
public class MyAppLicationUtil {
	public static Context context;
	/**
	 * Empty rather than null, so reads before MyApplication sets them get "".
	 */
	public static String cid = "";
	public static String version = "";

	public static Context getContextObject() {
		return context;
	}
}
