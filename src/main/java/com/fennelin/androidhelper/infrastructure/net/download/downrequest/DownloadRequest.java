/*
 * Static helpers that carry out a download request in one of two ways: handing an app bean to a
 * list-row view, or queuing a DownloadInfo with the shared DownloadManager.
 */
package com.fennelin.androidhelper.infrastructure.net.download.downrequest;

import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;

import org.xutils.x;

public class DownloadRequest {

	/**
	 * 下载
	 * 
	 * @param url
	 * @param dataview
	 * @param bean
	 * @see com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView
	 */
	public static void downRequest(String url, ListItemDownView dataview, Object bean) {

		// The url is not read here, and bean must be an AppsChildBean or the cast throws
		// ClassCastException.
		dataview.updateDownInfo((AppsChildBean) bean);
	}
	
	/**
	 * 下载
	 * 
	 * @param downloadInfo
	 */
	public static void downRequestByDownInfo(DownloadInfo downloadInfo) {
		// A null DownloadInfo is ignored; otherwise it is queued using the application context
		// from x.app(), with a holder that has no view.
		if(null != downloadInfo){
			DownloadService.getDownloadManager(x.app()).addNewDownload(downloadInfo, false, new DefaultDownloadViewHolder(null, downloadInfo));			
		}
	}
}
