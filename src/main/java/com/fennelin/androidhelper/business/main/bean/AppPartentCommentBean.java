package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用详情评论列表返回JSON
 */
public class AppPartentCommentBean implements Serializable {

	public int status;// 0表示正常
	public int total;// 评论总数
	public AppChildComentInfoBean comment;// 评分统计
	/**
	 * Starts empty, so a new bean never holds a null list.
	 */
	public ArrayList<AppChildCommentBean> comments = new ArrayList<AppChildCommentBean>();
}
