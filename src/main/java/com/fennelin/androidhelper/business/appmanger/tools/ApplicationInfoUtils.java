/*
 * Lists installed packages through a lazily created singleton, using the PackageManager of the
 * application context. It returns either every package or only those without FLAG_SYSTEM set. The
 * constructor ignores its context argument and uses MyApplication.getContextObject instead.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ApplicationInfoUtils {

	private Context ctx;
	private static ApplicationInfoUtils instance;

	private ApplicationInfoUtils(Context context){
		ctx = MyApplication.getContextObject();
	}

	public static ApplicationInfoUtils getInstance(Context context){
		if(instance == null) instance = new ApplicationInfoUtils(context);
		return instance;
	}

	/**
	 * 描述：获取用户安装软件信息
	 * 
	 * @return 返回用户软件信息列表
	 **/
	public List<ApplicationInfo> getUserApplicationInfos() {
		List<ApplicationInfo> applicationInfos = new ArrayList<ApplicationInfo>();
		try {
			// 获得所有安装的软件信息
			List<PackageInfo> apps = ctx.getPackageManager()
					.getInstalledPackages(
							PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
			ApplicationInfo ainfo;
			for (PackageInfo info : apps) {
				ainfo = info.applicationInfo;
				// Keeps only packages whose FLAG_SYSTEM bit is clear, so preinstalled apps are
				// left out even when they have been updated.
				if ((ainfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// 不是系统应用添加到列表中
					applicationInfos.add(ainfo);
				}
			}
		} catch (Exception ex) {
			// Any failure is printed and the apps collected so far are returned, possibly none.
			ex.printStackTrace();
		}

		return applicationInfos;
	}

	/**
	 * 描述：获取全部安装软件信息
	 * @return 返回用户软件信息列表
	 **/
	public List<ApplicationInfo> getAllApplicationInfos() {
		List<ApplicationInfo> applicationInfos = new ArrayList<ApplicationInfo>();
		// 获得所有安装的软件信息
		List<PackageInfo> apps = ctx.getPackageManager().getInstalledPackages(
				PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
		ApplicationInfo ainfo;
		for (PackageInfo info : apps) {
			ainfo = info.applicationInfo;
			applicationInfos.add(ainfo);
		}
		return applicationInfos;
	}
}
