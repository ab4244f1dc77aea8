/*
 * Serializable status and version pair, with the version held as a long.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class CheckBean implements Serializable {
	public static final long serialVersionUID = 1L;
	/**
	 * 返回数据状态
	 */
	public int status;

	public long version;
}
