package com.fennelin.amlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 已安装包工具类
 */
public class PackageTool {

	/**
	 * 获取所有已安装的包
	 */
	public static List<PackageInfo> getInsatalledPackages(Context context) {
		// Flags 0 means no extra details, such as signatures or permissions, are filled in.
		return context.getPackageManager().getInstalledPackages(0);
	}

}
