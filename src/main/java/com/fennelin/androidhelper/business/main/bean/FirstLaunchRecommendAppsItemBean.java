package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 首次启动推荐安装的一个应用
 */
public class FirstLaunchRecommendAppsItemBean implements Serializable {

	/**
	 * A primitive long, so an unset ID reads as 0.
	 */
	private long sign;// 软件ID
	private String title;
	private String icon;
	private String pkgName;
	private String dlUrl;// 下载地址
	private String sc;
	private String createUser;
	/**
	 * When non-null, AppDetailFieldsBean must also be Serializable, or writing this bean throws
	 * NotSerializableException.
	 */
	private AppDetailFieldsBean fields;

	public long getSign() {
		return sign;
	}

	public void setSign(long sign) {
		this.sign = sign;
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

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public AppDetailFieldsBean getFields() {
		return fields;
	}

	public void setFields(AppDetailFieldsBean fields) {
		this.fields = fields;
	}
}
