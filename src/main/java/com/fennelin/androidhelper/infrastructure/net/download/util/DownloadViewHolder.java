package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 下载任务的界面持有者：DownloadCallback把下载进度和状态回调给它
 */
public abstract class DownloadViewHolder {

	/**
	 * 该持有者当前对应的下载任务
	 */
	public DownloadInfo downloadInfoSuper;

	/**
	 * This and the view-only constructor leave downloadInfoSuper null until update is called.
	 */
	public DownloadViewHolder() {
	}

	/**
	 * The view is ignored; subclasses keep their own references.
	 */
	public DownloadViewHolder(View view) {
	}

	public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
		this.downloadInfoSuper = downloadInfo;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfoSuper;
	}

	/**
	 * 换成新的下载任务（列表项复用时）
	 */
	public void update(DownloadInfo downloadInfo) {
		// Called when a list row is reused, so getDownloadInfo and the callbacks that follow refer
		// to the new task.
		this.downloadInfoSuper = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
