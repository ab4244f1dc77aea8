/*
 * Leaf of the website tree: a title, a url and a loc value.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class WebsiteChildBeanSecond implements Serializable {
	public String title, url;
	public int loc;
}
