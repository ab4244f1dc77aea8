/*
 * DownloadManager calls updateCount whenever a task with no callback is added.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

public interface UpdateDownloadingCountCall {
	void updateCount();

	//刷新下载管理的本地列表信息
	void updateLocalList();
}
