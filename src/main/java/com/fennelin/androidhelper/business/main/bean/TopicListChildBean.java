package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 专题列表中的一个专题
 */
public class TopicListChildBean implements Serializable {

	public long sign;// 专题ID
	public String topicName;
	public String picUrl;
	public String desc;
	/**
	 * A primitive int, so a missing count reads as 0.
	 */
	public int niceNum;// 点赞数
	public String subModule;

	public long getSign() {
		return sign;
	}

	public int getNiceNum() {
		return niceNum;
	}
}
