/*
 * Holds a list of ResourceHisotryBean entries with a getter and setter. The list is null until
 * set.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class ResouceHistoryListBean implements Serializable {

	public List<ResourceHisotryBean> list;

	public List<ResourceHisotryBean> getList() {
		return list;
	}

	public void setList(List<ResourceHisotryBean> list) {
		this.list = list;
	}

}
