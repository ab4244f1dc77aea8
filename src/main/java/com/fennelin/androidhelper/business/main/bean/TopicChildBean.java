package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 发现页中的专题
 */
public class TopicChildBean implements Serializable {

	public long sign;// 专题ID
	public String topicName;
	public String picUrl;
	public String desc;
	/**
	 * A String here but an int in TopicListChildBean, so convert it before comparing the two.
	 */
	public String niceNum;// 点赞数
	public String subModule;
}
