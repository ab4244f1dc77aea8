package com.fennelin.androidhelper.infrastructure.net.download.holder;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;

/**
 * 列表项下载持有者的基类：子类在各回调中先调用父类，再用refresh()按下载状态重画
 */
public abstract class ViewHolderImp extends DefaultDownloadViewHolder {

	/**
	 * Passes the task up, so getDownloadInfo works before any update.
	 */
	public ViewHolderImp(View view, DownloadInfo downloadInfo) {
		super(view, downloadInfo);
	}

	/**
	 * 按当前下载状态刷新界面
	 */
	public abstract void refresh();
}
