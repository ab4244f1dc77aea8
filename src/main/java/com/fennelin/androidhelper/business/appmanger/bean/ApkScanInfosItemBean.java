package com.fennelin.androidhelper.business.appmanger.bean;

import android.graphics.drawable.Drawable;

/**
 * One apk file found on storage by SearchApkFilesUtils.
 */
public class ApkScanInfosItemBean {

	public String path;
	public Drawable icon;
	public String appName;
	public String pkgName;
	public long pkgSize;
	public String versionName;
	public int versionCode;
	/** The same package, version code and version name is installed. */
	public boolean isInstalled;
	/** Selected for deletion in the list. */
	public boolean isCheck;

	public void setPath(String path) {
		this.path = path;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public long getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(long pkgSize) {
		this.pkgSize = pkgSize;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
