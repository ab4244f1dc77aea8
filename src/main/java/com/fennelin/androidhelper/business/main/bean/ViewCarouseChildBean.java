package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * Gets any shared fields from EntityBase.
 */
public class ViewCarouseChildBean extends EntityBase implements Serializable {
	/**
	 * The value decides how the entry is shown: 3 is a topic and 4 an activity.
	 */
	public int item_type; // 0，文章；1，视频； 2, 图集; 3专题；4活动
	public long nid; // news id
	public long ntime; // 发布时间
	public long sort_time; // 排序时间
	public String imageUrl; // 大图
	public String sign_type; // 标识
	public String url; // 所跳转H5 url,帖子详情也是直接跳转H5
	public String title; // 标题
	/**
	 * An array, so it can be null or empty.
	 */
	public String[] thumbs; // 缩略图
	public String sorce; // 来源
	public int comment_size; // 评论数
}
