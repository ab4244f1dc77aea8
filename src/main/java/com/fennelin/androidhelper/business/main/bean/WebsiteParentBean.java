/*
 * Website tree response: a status plus the list of top-level sections, which starts empty.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WebsiteParentBean implements Serializable{
	public int status ;
	public ArrayList<WebsiteItemsBean> data = new ArrayList<WebsiteItemsBean>();

}
