/*
 * Serializable progress snapshot for one download: total and downloaded byte counts plus a title.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class DownloadBean implements Serializable {
	private static final long serialVersionUID = -6378834820015985433L;
	
	/**
	 * int byte counts overflow past 2147483647 bytes.
	 */
	public int byteTotal;
	public int byteDownload;
	public String tilte;
}
