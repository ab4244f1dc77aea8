/*
 * Serializable record for one app row: vendor and official versions, package names, download URL,
 * icons and the status code that CottageViewHolder turns into a button label.
 */
package com.fennelin.androidhelper.business.appmanger.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class CottageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	//厂商版本
	public String cottageVersionName;
	//官方版本 versionName
	public String versionName;
	// 包大小
	public long pkgSize = 0;
	public String title;
	//方便点击卸载接口使用
	public String pkgName;
	public String oriPkgName;
	public String dlUrl;
	public String size;
	//本地图标
	public Drawable iconNative;
	//正常下载使用
	public String icon;
	public String progress="0";
	public String speed;
	public boolean replaceable;
	//0: 卸载; 1: 替换; 2: 暂停; 3: 继续下载; 4: 完成
	public int status;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	

}
