/*
 * Result of an APK scan: installed-app totals plus installed and not-installed item lists, both
 * starting empty rather than null.
 */
package com.fennelin.androidhelper.business.appmanger.bean;

import java.util.ArrayList;
import java.util.List;

public class ApkScanInfosBean {
	// 已安装app的总大小
	public Long size;
	// 已安装app的总数
	public Integer count;
	// 已安装的apk列表
	public List<ApkScanInfosItemBean> installed = new ArrayList<ApkScanInfosItemBean>();
	// 未安装的apk列表
	public List<ApkScanInfosItemBean> notInstalled = new ArrayList<ApkScanInfosItemBean>();
}
