/*
 * Website response: status, msg, and a category list that stays null until assigned.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WebsiteBean implements Serializable{
	private static final long serialVersionUID = 758610208133299901L;
	public int status;
	public String msg;
	public ArrayList<CategoryBean> category;
}
