/*
 * Singleton DownloadApp implementation that forwards download requests to DownloadRequest.
 * View-based requests are forwarded only when the observer is a ListItemDownView, and DownloadInfo
 * requests are passed straight through. Both delegating methods are synchronized on the instance,
 * so those calls run one at a time.
 */
package com.fennelin.androidhelper.infrastructure.net.download.downrequest;

import android.view.View;

import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.infrastructure.net.download.DownloadApp;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downview.DownViewObs;

public class DownloadAppImpl implements DownloadApp {

	private static DownloadAppImpl instance;
	private static final Object lockObjct = new Object();

	/**
	 * The unlocked null test skips locking after the first call, and the second test inside the
	 * lock keeps two threads from each building an instance.
	 */
	public static DownloadAppImpl getInstance() {
		if (instance == null) {
			synchronized (lockObjct) {
				if (instance == null) {
					instance = new DownloadAppImpl();
				}
			}
		}

		return instance;
	}

	@Override
	public void download(String url) {

	}
	
	@Override
	public void downloadByView(Object object, View view) {		

	}
	@Override
	public synchronized void downloadByView(String url, DownViewObs view, Object bean) {
		
		// Any other DownViewObs subclass is ignored, and url and bean go unused for it.
		if(view instanceof ListItemDownView){		
			
			DownloadRequest.downRequest(url, (ListItemDownView)view, bean);
		}
	}

	@Override
	public synchronized void downloadByDownloadInfo(DownloadInfo downloadInfo) {
		
		DownloadRequest.downRequestByDownInfo(downloadInfo);
	}

}
