package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 版本更新返回
 * 
 */
public class UpdateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 means success and 1 means failure; check this before reading the other fields.
	 */
	public int status; // 状态码0成功，1失败

	public String message; // 提示信息

	public String versionName; // 新版本名称

	public int versionCode; // 新版本号

	public boolean newer; // 是否为最新版本(true是最新,false不是最新)

	/**
	 * 1 marks a forced update and 0 an optional one.
	 */
	public int need; // 是否强制更新 0否，1是

	public String url; // 新版本的地址

	public String content; // 更新descript
	
}
