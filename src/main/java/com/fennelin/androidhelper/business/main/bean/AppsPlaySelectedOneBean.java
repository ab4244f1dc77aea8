/*
 * Serializable record for one entry: id, name, package, type code, logo, signature and download
 * link.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsPlaySelectedOneBean implements Serializable {
	/**
	 * Fixed serialVersionUID keeps already serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String apkPackage;
	public int type; // 0:软件 1:游戏 2:电子书
	public String logoUrl;
	public String appSign;
	public String downloadUrl;
}
