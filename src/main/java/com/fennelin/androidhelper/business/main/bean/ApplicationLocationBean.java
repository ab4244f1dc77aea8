package com.fennelin.androidhelper.business.main.bean;

import android.graphics.drawable.Drawable;

/**
 * 本机已安装应用或本地apk文件的信息
 */
public class ApplicationLocationBean {

	public String appName;// 应用名
	public String pkgName;// 包名
	public int versionCode;
	public String versionName;
	public long pkgSize;// 安装包大小(字节)
	public String MD5;// 安装包md5
	public boolean system;// 是否系统应用
	/**
	 * A Drawable is not Serializable, so this bean cannot travel as a Serializable extra.
	 */
	public Drawable icon;

	public String getAppName() {
		return appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public long getPkgSize() {
		return pkgSize;
	}

	public Drawable getIcon() {
		return icon;
	}
}
