package com.fennelin.amlib.utils.proc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Display names of installed packages.
 */
public class AppNames {

	public static String getLabel(PackageManager pm, PackageInfo info) {
		// loadLabel falls back to the package name when the app has no label.
		return info.applicationInfo.loadLabel(pm).toString();
	}

}
