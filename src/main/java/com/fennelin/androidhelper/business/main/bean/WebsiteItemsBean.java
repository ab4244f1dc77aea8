/*
 * Top level of the website tree: one titled section with a loc value and its first-level children.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WebsiteItemsBean implements Serializable {
	public String title;
	public int loc;
	public ArrayList<WebsiteChildBeanFirst> children;
}
