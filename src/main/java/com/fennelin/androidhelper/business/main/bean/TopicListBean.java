package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专题列表返回JSON
 */
public class TopicListBean implements Serializable {

	public int status;// 0表示正常
	/**
	 * Not initialised, so it is null until set.
	 */
	public List<TopicListChildBean> data;
}
