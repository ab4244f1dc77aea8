/*
 * Serializable holder of an app detail's click URL, charge URL, app type, creator, developer, sc
 * value, version name and version code. Every field is private and is reached only through its
 * plain getter and setter, which do no validation or conversion.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 
 * @Description 应用详情 相关信息
 *
 */
public class AppDetailFieldsBean  implements Serializable  {
	//广告点击地址
	private String clickUrl;
	//app收费 粘贴URL用的
	private String chargeUrl;
	
	/**
	 * Held as a long here, whereas AppsChildAttachmentBean keeps appType as a String.
	 */
	private long appType;
	
	private String createUser;
	/**
	 * 开发者
	 */
	private String developer;
	

	/**
	 * 筛查
	 */
	private String sc;
	/**
	 * 版本
	 */
	private String versionName;
	/**
	 * 编码
	 */
	private int verCode;
	
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getSc() {
		return sc;
	}
	public void setSc(String sc) {
		this.sc = sc;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public String getChargeUrl() {
		return chargeUrl;
	}
	public long getAppType() {
		return appType;
	}
	public void setChargeUrl(String chargeUrl) {
		this.chargeUrl = chargeUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public void setAppType(long appType) {
		this.appType = appType;
	}
	
	/**
	 * verCode and versionName are set independently, so nothing in this class keeps the numeric
	 * code and the display name in step.
	 */
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	
	
	
	
		
}
