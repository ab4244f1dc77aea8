/*
 * Serializable hot news item: title, source, description, URL, position, thumbnail and publish
 * time.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HotNewBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String source;
	public String desc;
	public String url;
	public int    loc;
	public String thumb;
	public String publish_time;
}
