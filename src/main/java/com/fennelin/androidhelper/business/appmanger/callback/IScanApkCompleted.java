/*
 * Callback that receives the whole scan result in one call.
 */
package com.fennelin.androidhelper.business.appmanger.callback;

import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosBean;

public interface IScanApkCompleted {
	public void onCompleted(ApkScanInfosBean apkScanInfosBean);
}
