/*
 * Serializable home page response bundling status, a version number, hot words, websites, news,
 * novels and book lists.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HomePageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int status;
	public int wsversion;
	public ListHostwordBean hostword;
	public WebsiteBean website;
	public PersonalizeNewsListBean indexNews;
	public PersonalizeNovelListBean novel;
	public MyRecourseNovelParentBean bookLists;
}
