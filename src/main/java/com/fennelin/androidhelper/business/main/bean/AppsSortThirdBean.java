package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 分类页中的一个分类
 */
public class AppsSortThirdBean implements Serializable {

	public String icon;
	public String title;
	public String color;// 标题颜色, 如 #ff7800
	/**
	 * Null until set. getItems returns this same array, not a copy.
	 */
	public String[] items;// 子分类名

	public String[] getItems() {
		return items;
	}
}
