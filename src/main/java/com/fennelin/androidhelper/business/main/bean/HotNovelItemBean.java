/*
 * Serializable hot novel item: titles, chapter, image, time, content and type.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HotNovelItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
    public String title;
    public String small_title;
	public String chapter;
	public String image;
	public long   time;
	public String content;
	public String type;
}
