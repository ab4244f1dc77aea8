/*
 * Serializable model of one app entry in a topic's detail list, with public fields that are also
 * reachable through plain getter and setter pairs.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class TopicDetailChildBean implements Serializable {
	/**
	 * Starts at -1, not the int default of 0, so a bean whose status was never assigned reads as
	 * -1.
	 */
	public int status = -1;
	public int docNo;
	public String url;
	public String title ,summary ;
	public long sign ;
	public int stars ;
	public String icon;
	public String pkgName;
	/**
	 * The package size is held as text, so any unit or formatting is kept exactly as it was
	 * supplied.
	 */
	public String pkgSize;
	public int dlCount;
	public String dlUrl;
	public int official ;
	public String catalog;
	public String realDlUrl;// 下载的真实地址
	public long progress;// 下载进度
	/**
	 * Starts as an empty object, so getFields returns non-null unless setFields is given null.
	 */
	public AppsChildFieldsBean fields = new AppsChildFieldsBean();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDocNo() {
		return docNo;
	}

	public void setDocNo(int docNO) {
		this.docNo = docNO;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getSign() {
		return sign;
	}

	public void setSign(long sign) {
		this.sign = sign;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public String getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(String pkgSize) {
		this.pkgSize = pkgSize;
	}

	public int getDlCount() {
		return dlCount;
	}

	public void setDlCount(int dlCount) {
		this.dlCount = dlCount;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public int getOfficial() {
		return official;
	}

	public void setOfficial(int official) {
		this.official = official;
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

	public AppsChildFieldsBean getFields() {
		return fields;
	}

	/**
	 * Stores the given object itself, so later changes the caller makes to it also show through
	 * getFields.
	 */
	public void setFields(AppsChildFieldsBean fields) {
		this.fields = fields;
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

	/**
	 * Accepts any long; no range is enforced here.
	 */
	public void setProgress(long progress) {
		this.progress = progress;
	}

}
