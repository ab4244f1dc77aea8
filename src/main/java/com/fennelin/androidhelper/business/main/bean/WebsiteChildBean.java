/*
 * One website link: a numeric id, name and url, plus super_type and sub_type strings.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class WebsiteChildBean implements Serializable {
	private static final long serialVersionUID = 5530741401538179063L;
	public int id;
	public String name, url, super_type, sub_type;
}
