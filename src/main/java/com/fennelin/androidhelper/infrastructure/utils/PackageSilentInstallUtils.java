/*
 * Chooses between a silent install and the normal install flow. The silent install is used only
 * when the "silent_install_on" preference is true and root is available. It returns an int code
 * that PackageInstallUtils forwards to its handler when below 1.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;

import com.fennelin.androidhelper.business.accessibilityservice.FennelinAccessibilityService;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;

class PackageSilentInstallUtils {

	public static int install(final Context context, final String apkFilePath,
			final DownloadInfo downloadInfo) {
		int result;
		if (context == null) {
			// A null context yields -1000000 without touching the download record.
			result = -1000000;
		} else {
			boolean isSilentInstallOn = (Boolean) SharedPreferencesUtils.get(
					context, "silent_install_on", false);
			if (isSilentInstallOn && ShellUtils.checkRootPermission()) {
				result = PackageUtils.installSilent(context, apkFilePath);
			} else {
				// Before launching, the normal path sets the record back to FINISHED, so the
				// caller's later revert finds no INSTALLATION state.
				if (downloadInfo != null && DownloadStatus.INSTALLATION.equals(downloadInfo.getState())) {
					downloadInfo.setState(DownloadStatus.FINISHED);
					DownloadService.getDownloadManager(context).saveDownload(downloadInfo);
				}
				FennelinAccessibilityService.INVOKE_TYPE = 2;
				// Returns 1 when installNormal reports true, otherwise -3.
				result = PackageUtils.installNormal(context, apkFilePath) ? 1 : -3;
			}
		}
		return result;
	}
}
