package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 小说列表中的一本小说
 */
public class HotNovelChildBean implements Serializable {

	/**
	 * A fixed UID lets saved instances read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public long gid;
	public long nid;
	public String name;// 书名
	public String author;
	public String classes;// 分类及状态
	public String category;
	public String imgUrl;// 封面
	public String lastChapterName;
	public long lastTime;// 最近更新时间(毫秒)
}
