package com.fennelin.androidhelper.infrastructure.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;

import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.ApplicationLocationBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本机应用信息：已安装应用、版本比较、未安装apk的信息、正在运行的应用、界面是否打开
 */
public class VersionUtils {

	/**
	 * 最近一次getRunningProcess的结果
	 */
	public static List<ApplicationLocationBean> appTaskList = new ArrayList<ApplicationLocationBean>();
	/**
	 * 最近一次getApplicationLocationBeans(Context)的结果
	 */
	public static List<ApplicationLocationBean> beans = new ArrayList<ApplicationLocationBean>();

	/**
	 * 是否为用户安装的应用（含升级过的系统应用）
	 */
	private static boolean isUserApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
				|| (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	/**
	 * 用户安装的应用，同时把包名列表交给AppSession
	 */
	public static List<PackageInfo> getAllInstalledApps(Context context) {
		List<PackageInfo> all = context.getPackageManager().getInstalledPackages(0);
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		ArrayList<String> names = new ArrayList<String>();
		for (PackageInfo info : all) {
			if (info.applicationInfo != null && isUserApp(info.applicationInfo)) {
				apps.add(info);
				names.add(info.packageName);
			}
		}
		AppSession.get(context).setInstalledApps(names);
		return apps;
	}

	/**
	 * 全部已安装的包（含系统应用），用于判断扫描到的apk是否已安装
	 */
	public static List<PackageInfo> getAllInstalledAppsForApk(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	public static PackageInfo getPakageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 已安装版本名，未安装返回null
	 */
	public static String getVersionName(Context context, String packageName) {
		PackageInfo info = getPakageInfo(context, packageName);
		return info == null ? null : info.versionName;
	}

	/**
	 * 已安装且本机版本号低于versionCode（有更新）时为true
	 */
	public static boolean apkIsInstallOrUpdate(Context context, String packageName, int versionCode) {
		PackageInfo info = getPakageInfo(context, packageName);
		return info != null && info.versionCode < versionCode;
	}

	/**
	 * 未安装，或已安装但版本号低于versionCode时为true
	 */
	public static boolean apkRecomendInstallOrUpdate(Context context, String packageName, int versionCode) {
		PackageInfo info = getPakageInfo(context, packageName);
		return info == null || info.versionCode < versionCode;
	}

	/**
	 * 已安装应用的安装包路径（增量更新合成时的旧包），未安装返回null
	 */
	public static String apkSourch(Context context, String packageName) {
		PackageInfo info = getPakageInfo(context, packageName);
		return info == null ? null : info.applicationInfo.sourceDir;
	}

	/**
	 * 用户安装的应用：名称、包名、版本、签名MD5、是否系统应用
	 */
	public static List<ApplicationLocationBean> getApplicationLocationBeans(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> all = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		List<ApplicationLocationBean> list = new ArrayList<ApplicationLocationBean>();
		for (PackageInfo info : all) {
			if (info.applicationInfo == null || !isUserApp(info.applicationInfo)) {
				continue;
			}
			ApplicationLocationBean bean = new ApplicationLocationBean();
			bean.appName = info.applicationInfo.loadLabel(pm).toString();
			bean.pkgName = info.packageName;
			bean.versionCode = info.versionCode;
			bean.versionName = info.versionName;
			bean.MD5 = getSignatureMD5(info.signatures);
			bean.system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			list.add(bean);
		}
		return list;
	}

	/**
	 * 已安装应用的图标，未安装返回null
	 */
	public static Drawable getApplicationIcon(String packageName) {
		PackageManager pm = MyApplication.getContextObject().getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 用户安装的应用的包名和版本，每项含 pkgName、versionCode、versionName
	 */
	public static ArrayList<HashMap<String, String>> getApplicationLocationVersion(Context context) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.applicationInfo == null || !isUserApp(info.applicationInfo)) {
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pkgName", info.packageName);
			map.put("versionCode", String.valueOf(info.versionCode));
			map.put("versionName", info.versionName);
			list.add(map);
		}
		return list;
	}

	/**
	 * 读取未安装apk文件的信息（名称、图标、包名、版本、大小），不是有效apk时返回null
	 */
	public static ApplicationLocationBean getDownloadedApkBeans(Context context, File apkFile) {
		PackageManager pm = context.getPackageManager();
		String path = apkFile.getAbsolutePath();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;
		ApplicationLocationBean bean = new ApplicationLocationBean();
		bean.appName = appInfo.loadLabel(pm).toString();
		bean.icon = appInfo.loadIcon(pm);
		bean.pkgName = info.packageName;
		bean.versionCode = info.versionCode;
		bean.versionName = info.versionName;
		bean.pkgSize = apkFile.length();
		return bean;
	}

	/**
	 * 同getDownloadedApkBeans，参数为apk路径
	 */
	public static ApplicationLocationBean getApplicationUninstallBeans(Context context, String apkPath) {
		return getDownloadedApkBeans(context, new File(apkPath));
	}

	/**
	 * 正在运行的应用（按包名去重）
	 */
	public static List<ApplicationLocationBean> getRunningProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		List<ApplicationLocationBean> list = new ArrayList<ApplicationLocationBean>();
		List<String> added = new ArrayList<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return list;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				if (added.contains(pkg)) {
					continue;
				}
				PackageInfo info = getPakageInfo(context, pkg);
				if (info == null) {
					continue;
				}
				ApplicationLocationBean bean = new ApplicationLocationBean();
				bean.appName = info.applicationInfo.loadLabel(pm).toString();
				bean.pkgName = pkg;
				bean.versionCode = info.versionCode;
				bean.versionName = info.versionName;
				list.add(bean);
				added.add(pkg);
			}
		}
		return list;
	}

	/**
	 * 主界面MainHelperActivity是否已打开
	 */
	public static boolean isOpenActivity(Context context) {
		return isOpenActivity(context, MainHelperActivity.class);
	}

	/**
	 * 该界面是否在本应用的任务栈中（栈底或栈顶）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isOpenActivity(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		String name = cls.getName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.baseActivity != null && name.equals(task.baseActivity.getClassName()))
					|| (task.topActivity != null && name.equals(task.topActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击推送时主界面是否已打开，打开时可直接进入推送的目标界面
	 */
	public static boolean isOpenToPushActivity(Context context) {
		return isOpenActivity(context, MainHelperActivity.class);
	}

	private static String getSignatureMD5(Signature[] signatures) {
		if (signatures == null || signatures.length == 0) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
