package com.fennelin.amlib.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息工具类
 */
public class MemoryTool {

	/**
	 * 当前系统内存信息(availMem、totalMem 等，单位字节)
	 */
	public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// getMemoryInfo fills the passed object in place rather than returning a new one.
		am.getMemoryInfo(info);
		return info;
	}

}
