package com.fennelin.androidhelper.business.appmanger.bean;

import android.graphics.drawable.Drawable;

/**
 * A running app process as listed by RunningTaskUtils.
 */
public class AppInformationBean {

	private String processName;
	private String name;
	private Drawable icon;
	private long size;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
