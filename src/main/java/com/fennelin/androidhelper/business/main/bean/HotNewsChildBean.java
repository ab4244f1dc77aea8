package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 新闻列表中的一条新闻, 也缓存在本地数据库
 */
public class HotNewsChildBean implements Serializable {

	/**
	 * Null when no thumbnails were set, so check it before indexing.
	 */
	public String[] thumbs; // 缩略图
	public int comment_size; // 评论数
	public String title; // 标题
	public String source; // 来源
	public String nid; // news id
	public String sign_type; // 标识
	/**
	 * Kept as a String while sort_time is a long, so parse it before comparing times.
	 */
	public String ntime; // 发布时间(毫秒)
	public long sort_time; // 排序时间
	public String url; // 跳转H5 url
	public int item_type; // 0，文章；1，视频； 2, 图集
	public String imageUrl; // 大图
	public int stars;
	/**
	 * Defaults to 0, so a bean that never had isRead set counts as unread.
	 */
	public int isRead; // 1表示已读, 仅本地数据库使用

	public void setThumbs(String[] thumbs) {
		this.thumbs = thumbs;
	}

	public void setComment_size(int comment_size) {
		this.comment_size = comment_size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setNtime(String ntime) {
		this.ntime = ntime;
	}

	public void setSort_time(long sort_time) {
		this.sort_time = sort_time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
