package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 没有界面的下载任务使用的持有者，回调不做界面更新
 */
public class DefaultDownloadViewHolder extends DownloadViewHolder {

	/**
	 * The view is not kept; DownloadViewHolder stores only the task.
	 */
	public DefaultDownloadViewHolder(View view, DownloadInfo downloadInfo) {
		super(view, downloadInfo);
	}

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current) {
	}

	@Override
	public void onSuccess(File result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}
}
