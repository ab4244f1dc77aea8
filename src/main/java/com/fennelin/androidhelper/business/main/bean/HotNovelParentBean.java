/*
 * Serializable hot novel response: a status, a list of child items and an overall total.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotNovelParentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int status;
	public List<HotNovelChildBean> items = new ArrayList<HotNovelChildBean>();
	/**
	 * Held as a long, separate from the size of items.
	 */
	public long allTotal;
}
