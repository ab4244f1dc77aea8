/*
 * Groups website links under one type name; unlike WebsiteChildBean, it is not Serializable.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.util.List;

public class WebsiteChildItem {

	public String type;// 地址名称
	public List<WebsiteChildBean> childs;// 地址列表
}
