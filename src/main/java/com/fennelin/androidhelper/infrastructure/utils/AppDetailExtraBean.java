/*
 * Serializable holder for an app's display data, filled from an AppsChildBean or left empty by the
 * default constructor. The copy constructor copies fields and the child's preformatted size and
 * download strings. Each getter formats its string only while the cached private field is empty,
 * then reuses it.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.text.TextUtils;

import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;

import java.io.Serializable;

public class AppDetailExtraBean implements Serializable{
	public String title = "";
	public String icon = "";
	public String pkgSize = "";
	public String sign = "";
	public String pkgName = "";
	public String sc = "";
	public int dlCount;
	public int ds;
	public String editorRemark;
	public String adSeqid;
	public String cnsite;
	public boolean fromsign;
	
	private String pkgSizeString;
	private String dlCountString;
	public AppDetailExtraBean() {
	}
	
	public AppDetailExtraBean(AppsChildBean mChildBean) {
		title = mChildBean.title;
		icon = mChildBean.icon;
		pkgSize = mChildBean.pkgSize;
		dlCount = mChildBean.dlCount;
		// The child's sign is turned into text with String.valueOf.
		sign = String.valueOf(mChildBean.sign);
		pkgName = mChildBean.pkgName;
		sc = mChildBean.fields.sc;
		// Copying the preformatted strings lets the getters return them without formatting again.
		pkgSizeString = mChildBean.getPkgSizeString();
		dlCountString = mChildBean.getDlCountString();
		editorRemark = mChildBean.getEditorRemark();
		adSeqid = mChildBean.getFields().adSeqid;
		cnsite = mChildBean.getFields().cnsite;
	}
	
	public String getPkgSizeString() {
		if(TextUtils.isEmpty(pkgSizeString)){
			// pkgSize must be numeric text; Long.parseLong throws NumberFormatException otherwise.
			pkgSizeString = GetFileSizes.formatFileSize(Long.parseLong("" + pkgSize));
		}
		return pkgSizeString;
	}
	
	public String getDlCountString() {
		if(TextUtils.isEmpty(dlCountString)){
			// The tests are strictly greater and use integer division: 25000 gives "2万下载", while
			// exactly 10000 gives "10000下载".
			if (dlCount > 100000000) {
				dlCountString = (dlCount / 100000000) + "亿下载";
			} else if (dlCount > 10000) {
				dlCountString = (dlCount / 10000) + "万下载";
			} else {
				dlCountString = dlCount + "下载";
			}
		}
		return dlCountString;
	}
	
	//app banner等
	public PushMapBean pushMap;

	public boolean isSingleTask;
	
	//自推在列表界面启动应用详情
	public boolean fromSplash;
	
	
	
}
