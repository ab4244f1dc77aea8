package com.fennelin.androidhelper.infrastructure.utils;

/**
 * 防止同一个控件被快速重复点击
 */
public class ViewClickUtils {

	private static final long INTERVAL = 500;

	private static long lastClickTime;
	private static int lastViewId;

	/**
	 * 同一id在500毫秒内再次点击时返回true
	 */
	public static synchronized boolean isFastDoubleClick(int viewId) {
		long time = System.currentTimeMillis();
		// A click on another id is never fast. For example, the same id at 1000 and 1400 ms is
		// fast, but at 1600 ms it is not.
		boolean fast = viewId == lastViewId && time - lastClickTime < INTERVAL;
		// The time is updated even for a rejected click, so steady tapping every 400 ms stays
		// rejected.
		lastClickTime = time;
		lastViewId = viewId;
		return fast;
	}
}
