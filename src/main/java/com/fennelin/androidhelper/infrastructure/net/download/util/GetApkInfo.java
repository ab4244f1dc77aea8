/*
 * Reads the versionName of an APK file on disk or of an installed package through PackageManager;
 * both methods return null when the version can't be read.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GetApkInfo {

	public static String getApkVersionNameByFilePath(Context context, String fileSavePath) {
		String version = null;
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null for a file it can't parse, which leaves the version
		// null.
		PackageInfo info = pm.getPackageArchiveInfo(fileSavePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			version = info.versionName;
		}
		return version;
	}

	//根据包名去获取版本号	
	public static String getAppVersionNameByPackagename(Context context, String packagename) {
		String versionName;
		try {
			// An unknown package throws NameNotFoundException, which is caught and turned into
			// null.
			PackageInfo info = context.getPackageManager().getPackageInfo(packagename, 0);
			versionName = info.versionName;
		} catch (Exception e) {
			versionName = null;
			e.printStackTrace();
		}
		return versionName;
	}
}
