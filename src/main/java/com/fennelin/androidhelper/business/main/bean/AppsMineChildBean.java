/*
 * Holds one app in the user's own app list, with download progress and separate download and
 * upgrade status codes. Every string starts empty rather than null and fields is created with the
 * object, so reads before assignment return "" or a usable AppsMineThirdBean.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsMineChildBean implements Serializable {

	public String title = "";
	public String icon = "";
	/**
	 * A string here, where AppsChildBean and AppsDetailsChildBean keep sign as a long.
	 */
	public String sign = "";
	public String dlUrl = "";
	public String catalog = "";
	public String pkgName = "";
	public String lastUpdateTime = "";
	/**
	 * An int, so it holds at most Integer.MAX_VALUE, where AppsDetailsChildBean uses a long.
	 */
	public int pkgSize;
	public String realDlUrl = "";

	// 应用下载状态，默认值为0
	public int status = 0;

	// 应用升级状态，默认值为0
	public int updateStatus = 0;

	/**
	 * No initializer, so progress is 0 until set.
	 */
	public long progress;

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public AppsMineThirdBean fields = new AppsMineThirdBean();

	public AppsMineThirdBean getFields() {
		return fields;
	}

	public void setFields(AppsMineThirdBean fields) {
		this.fields = fields;
	}

	public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(int pkgSize) {
		this.pkgSize = pkgSize;
	}

	public String getRealDlUrl() {
		return realDlUrl;
	}

	public void setRealDlUrl(String realDlUrl) {
		this.realDlUrl = realDlUrl;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

}
