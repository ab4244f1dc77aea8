package com.fennelin.androidhelper.infrastructure.net.download.holder;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 列表项下载持有者的基类：子类在各回调中先调用父类，再用refresh()按下载状态重画
 */
public abstract class ViewHolderImp extends DownloadViewHolder {

	public ViewHolderImp(View view, DownloadInfo downloadInfo) {
		super(view, downloadInfo);
	}

	/**
	 * 按当前下载状态刷新界面
	 */
	public abstract void refresh();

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
