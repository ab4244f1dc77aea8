/*
 * Hot website entry that holds its icon as an in-memory Bitmap, with title, url and _id; it is not
 * Serializable.
 */
package com.fennelin.androidhelper.business.main.bean;

import android.graphics.Bitmap;

public class WebsiteHotBean {
	public String title,url;
	public Bitmap icon;
	public int _id;
}
