package com.fennelin.androidhelper.infrastructure.utils.event;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，应用启动时由MyApplication设置
 */
public class ScreenInfo {

	private static int width;

	public static void set(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
	}

	/**
	 * Stays 0 until set has been called.
	 */
	public static int getWidth() {
		return width;
	}
}
