/*
 * Serializable holder of five string fields: sign, createUser, ucCode, AppresType and appType.
 * Each is public and paired with a getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 推荐json解析
 */
public class AppsChildAttachmentBean implements Serializable {
	public String sign;
	public String createUser;
	public String ucCode;
	public String AppresType;
	public String appType;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	public String getUcCode() {
		return ucCode;
	}
	public void setUcCode(String ucCode) {
		this.ucCode = ucCode;
	}
	public String getAppresType() {
		return AppresType;
	}
	/**
	 * The parameter is lowercase appresType while the field starts with a capital A, so the
	 * assignment needs no this qualifier.
	 */
	public void setAppresType(String appresType) {
		AppresType = appresType;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
}
