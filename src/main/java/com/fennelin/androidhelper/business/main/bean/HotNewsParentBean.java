package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表返回JSON
 */
public class HotNewsParentBean implements Serializable {

	public int status;// 0表示正常
	/**
	 * Initialised empty, so a new bean's news list is never null.
	 */
	public ArrayList<HotNewsChildBean> news = new ArrayList<HotNewsChildBean>();
}
