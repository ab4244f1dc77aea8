package com.fennelin.androidhelper.business.appmanger.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app and the cache size its package stats report.
 */
public class AppCacheInformationBean {

	private String packageName;
	private String name;
	private Drawable icon;
	private long cacheSize;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

}
