package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * patchSize is text, so it must be parsed before use in arithmetic.
 */
public class UpgradeInfo implements Serializable {
	
	public String pkgName;//包的名
	
	public String versionName;// 更新版本名
	
	public int versionCode;// 更新版本号
	
	public String patchUrl;// 下载补丁的url
	
	public String patchSize;// 补丁大小
	
	public String pid  ;// 升级编号
	
	public String name ;// 更新的apk名称
}
