/*
 * Streaming scan callback: one item per update call, then completed with a flag telling whether
 * the scan finished.
 */
package com.fennelin.androidhelper.business.appmanger.callback;

import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosItemBean;

public interface IUpdateScanApkResult {
	public void update(ApkScanInfosItemBean apkScanInfosItemBean);

	public void completed(boolean isComplete);
}
