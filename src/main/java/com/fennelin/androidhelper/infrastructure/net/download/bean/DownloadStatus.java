/*
 * Defines the state strings stored in a download task's state column, plus a holder for a save
 * path and a status string.
 */
package com.fennelin.androidhelper.infrastructure.net.download.bean;

public class DownloadStatus {

	// 下载状态，注意，这个状态比较多，如果根据状态切换界面的话需要处理几个case来让界面的显示没问题。

	public static String WAITING = "WAITING";
	public static String STARTED = "STARTED";
	/**
	 * Several values differ from their names (FINISHED is SUCCESS, STOPPED is CANCELLED, ERROR is
	 * FAILURE); the fields are not final, so checks use their value at call time.
	 */
	public static String FINISHED = "SUCCESS";
	public static String STOPPED = "CANCELLED";
	public static String STOPPEDING = "STOPPEDING"; // 暂停中状态
	public static String LOADING = "LOADING";
	public static String ERROR = "FAILURE";
	public static String INSTALLED = "INSTALLED";
	public static String INSTALL = "INSTALL";
	public static String UPDATE = "UPDATE";
	/** 安装状态 */
	public static String INSTALLATION = "installation";

	/**
	 * 文件保存路径
	 */
	private String fileSavePath;

	private String statu;

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}
}
