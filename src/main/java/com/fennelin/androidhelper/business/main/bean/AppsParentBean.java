package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 应用列表(搜索结果、二级分类列表等)返回JSON
 */
public class AppsParentBean implements Serializable {

	public int status;// 0表示正常
	public int total;// 结果总数
	/**
	 * Not initialised, so it stays null until set.
	 */
	public List<AppsChildBean> apks;

	public int getTotal() {
		return total;
	}
}
