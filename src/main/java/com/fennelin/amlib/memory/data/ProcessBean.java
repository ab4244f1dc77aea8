package com.fennelin.amlib.memory.data;

import android.graphics.drawable.Drawable;

/**
 * 运行中的进程信息类
 */
public class ProcessBean {

	private String processName;
	private String appName;
	private Drawable icon;
	/**
	 * Bytes: resident memory when read from /proc, APK length when read through ActivityManager.
	 */
	private long size;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * The package part of the process name, e.g. "com.a.b:push" gives "com.a.b".
	 */
	public String getPackageName() {
		// Everything before the first ':' is kept. A name without ':' comes back whole, and an
		// empty name gives an empty string.
		return processName == null ? null : processName.split(":")[0];
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
