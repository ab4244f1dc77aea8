package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 资源浏览历史(本地数据库res_history表的一行)
 */
public class ResourceHisotryBean implements Serializable {

	/**
	 * Only the values 0 through 4 are resource types.
	 */
	public int type;// 资源类型 0~4
	public String content;
	public String tag;
	public long time;// 浏览时间(毫秒)
}
