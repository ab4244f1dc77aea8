package com.fennelin.androidhelper.infrastructure.utils;

import android.util.Log;

import com.fennelin.androidhelper.BuildConfig;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：调试日志开关及日志输出、当天日期、图标圆角大小
 */
public class Utils {

	private static final String TAG = "androidhelper";

	/**
	 * 调试开关，为false时E/V/D不输出
	 */
	public static boolean sDebug = BuildConfig.DEBUG_LOG;

	public static void E(String tag, String msg) {
		if (sDebug) {
			// The concatenation turns a null msg into the text "null", so Log never receives a
			// null message.
			Log.e(tag, "" + msg);
		}
	}

	public static void E(String msg) {
		E(TAG, msg);
	}

	public static void V(String msg) {
		if (sDebug) {
			Log.v(TAG, "" + msg);
		}
	}

	public static void D(String msg) {
		if (sDebug) {
			Log.d(TAG, "" + msg);
		}
	}

	/**
	 * 当天日期，如 2015-06-01
	 */
	public static String getTodayDateStr() {
		// The locale is fixed so the digits and separators do not follow the device setting. The
		// time zone is still the device's.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 应用图标的圆角半径（像素），10dp
	 */
	public static int getRoundedSize() {
		return PixelUtils.dip2px(MyApplication.getContextObject(), 10);
	}
}
