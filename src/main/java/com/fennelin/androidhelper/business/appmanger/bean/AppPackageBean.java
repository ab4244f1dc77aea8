package com.fennelin.androidhelper.business.appmanger.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed user app shown in the uninstall list; size is code + data + cache in bytes.
 */
public class AppPackageBean {

	private String packageName;
	private String name;
	private Drawable icon;
	private String version;
	/**
	 * Sum in bytes, e.g. 10 MB code, 2 MB data and 1 MB cache give 13 MB.
	 */
	private long size;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

}
