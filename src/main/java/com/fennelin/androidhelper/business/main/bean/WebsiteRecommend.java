/*
 * Recommended website entry with intro text, a url and a thumb, under a fixed serialVersionUID.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class WebsiteRecommend implements Serializable {

	private static final long serialVersionUID = 5947296674929129321L;
	public String intro;
	public String url;
	public String thumb;

}
