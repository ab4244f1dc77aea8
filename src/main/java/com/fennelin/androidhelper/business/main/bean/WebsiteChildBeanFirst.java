/*
 * First level under a website section: a title, a loc value and its second-level children.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WebsiteChildBeanFirst implements Serializable {
	public String title;
	public int loc;
	public ArrayList<WebsiteChildBeanSecond> children;
}
