package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 应用详情页单条评论
 */
public class AppChildCommentBean implements Serializable {

	/**
	 * Holds HTML markup, not plain text.
	 */
	public String content;// 评论内容(html)
	public int stars;// 星级
	public String userName;// 评论人
	public long time;// 评论时间(毫秒)
}
