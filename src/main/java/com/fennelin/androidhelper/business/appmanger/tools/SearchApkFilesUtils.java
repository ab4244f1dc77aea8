/*
 * Walks internal storage and, when mounted, the external SD card looking for .apk files. Each
 * parsed file is reported to an IUpdateScanApkResult as an ApkScanInfosItemBean marked installed
 * or not. The installed package list is fetched once per scan and shared down the recursion. The
 * top level of each root goes through getRootFiles, which skips hidden entries and a few fixed
 * folder names; every subfolder is then searched by getAllFiles, which skips only hidden entries.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fennelin.amlib.utils.SdCardTool;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosItemBean;
import com.fennelin.androidhelper.business.appmanger.callback.IUpdateScanApkResult;
import com.fennelin.androidhelper.business.main.bean.ApplicationLocationBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;

import java.io.File;
import java.util.List;

public class SearchApkFilesUtils {

	/**
	 * Read at the entry of every directory walk and before each top-level entry; inside
	 * getAllFiles, the files of a directory already being listed are still processed after a stop.
	 */
	private boolean mIsStoped = false;

	public void setIsStoped(boolean isStoped) {
		mIsStoped = isStoped;
	}

	/**
	 * Runs the scan synchronously on the calling thread and finishes with completed(true) if at
	 * least one root existed, even when stopped early.
	 */
	public void scanApkFiles(IUpdateScanApkResult callback) {
		List<PackageInfo> pInfos = new PackageInfoUtils(
				MyApplication.getContextObject(), null).getPackageInfos();
		File cacheFile = MyApplication.getContextObject().getCacheDir();
		boolean isInternalStorageScaned = false;
		boolean isSdcardScanded = false;
		String primaryPath = SdCardTool.getInternalSdcardPath(MyApplication.getContextObject());
		if (!TextUtils.isEmpty(primaryPath)) {
			File primaryFile = new File(primaryPath);
			if (primaryFile.exists()) {
				getRootFiles(primaryFile, cacheFile, pInfos, callback);
				isInternalStorageScaned = true;
			}
		}

		String sdcardPath = SdCardTool.getExternalSdcardPath(MyApplication.getContextObject());
		if (!TextUtils.isEmpty(sdcardPath)
				&& SdCardTool.isExternalSdcardPathMounted(MyApplication
						.getContextObject())) {
			File sdcardFile = new File(sdcardPath);
			if (sdcardFile.exists()) {
				getRootFiles(sdcardFile, cacheFile, pInfos, callback);
				isSdcardScanded = true;
			}
		}

		// With neither root scanned, a Looper is prepared so the Toast can be shown from this
		// thread. Looper.loop then keeps the thread running its message queue, so the method does
		// not return until that looper quits. Looper.prepare throws if the thread already has one.
		if (!isInternalStorageScaned && !isSdcardScanded) {
			Looper.prepare();
			Toast.makeText(MyApplication.getContextObject(), "没有SD卡",
					Toast.LENGTH_LONG).show();
			callback.completed(false);
			Looper.loop();
		} else {
			callback.completed(true);
		}
	}

	private void getRootFiles(File root, File cachePath,
			List<PackageInfo> pInfos, IUpdateScanApkResult callback) {
		if (mIsStoped) {
			return;
		}
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (mIsStoped) {
					return;
				}
				String fileName = f.getName();
				// These folder names are excluded only at the root's top level; the same names
				// deeper down are still searched.
				if (!f.isHidden() && !fileName.equals("Android")
						&& !fileName.equals("MIUI") && !fileName.equals("data")
						&& !fileName.equals("libs")
						&& !fileName.equals("backups")
						&& !fileName.equals("VPN")) {
					if (f.isFile() && f.getName().endsWith(".apk")) {
						Log.e("apkscan", f.getAbsolutePath());
						ApkScanInfosItemBean bean = new ApkScanInfosItemBean();
						ApplicationLocationBean apkBean = VersionUtils
								.getDownloadedApkBeans(
										MyApplication.getContextObject(), f);
						// A file that VersionUtils cannot turn into a bean yields null and is
						// skipped with no callback.
						if (apkBean != null) {
							File cacheIconFile = new File(cachePath,
									apkBean.getPkgName() + ".png");
							bean.setPath(f.getPath());// download file path
							bean.setIcon(apkBean.getIcon());
							bean.setAppName(apkBean.getAppName());// name of app
																	// apk file
							bean.setPkgName(apkBean.getPkgName());// package
																	// name
																	// of app
							bean.setPkgSize(apkBean.getPkgSize());// pkg size
																	// of app
																	// apk file
							bean.setVersionName(apkBean.getVersionName());// version
																			// name
																			// of
																			// app
							bean.setVersionCode(apkBean.getVersionCode());// version
																			// code
																			// of
																			// app

							boolean isInstalled = false;
							// Counts as installed only when package name, version code and version
							// name all match one installed package; e.g. an APK of version code 5
							// for an app installed at code 4 stays not installed.
							for (PackageInfo pInfo : pInfos) {
								if (bean.getPkgName().equals(pInfo.packageName)
										&& (bean.getVersionCode() == pInfo.versionCode)
										&& (bean.getVersionName()
												.equals(pInfo.versionName))) {
									isInstalled = true;
									break;
								}
							}
							bean.setInstalled(isInstalled);// Is installed
															// for download
															// file/Is have
															// installed this
															// app
							callback.update(bean);
						}
					} else if (f.isDirectory()) {
						getAllFiles(f, cachePath, pInfos, callback);
					}
				}
			}
		}
	}

	/**
	 * Recursive search below a root's top level; it returns immediately when stopped, or when
	 * listFiles gives null, as for an unreadable folder.
	 */
	private void getAllFiles(File root, File cachePath,
			List<PackageInfo> pInfos, IUpdateScanApkResult callback) {
		if (mIsStoped) {
			return;
		}
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				// Hidden files and folders are skipped at every depth, and the recursion goes as
				// deep as the directory tree itself.
				if (!f.isHidden()) {
					if (f.isDirectory()) {
						getAllFiles(f, cachePath, pInfos, callback);
					} else {
						if (f.getName().endsWith(".apk")) {
							Log.e("apkscan", f.getAbsolutePath());
							ApkScanInfosItemBean bean = new ApkScanInfosItemBean();
							ApplicationLocationBean apkBean = VersionUtils
									.getDownloadedApkBeans(
											MyApplication.getContextObject(), f);
							if (apkBean != null) {
								bean.setPath(f.getPath());// download file path
								bean.setIcon(apkBean.getIcon());
								bean.setAppName(apkBean.getAppName());// name of
																		// app
																		// apk
																		// file
								bean.setPkgName(apkBean.getPkgName());// package
																		// name
																		// of
																		// app
								bean.setPkgSize(apkBean.getPkgSize());// pkg size
																		// of app
																		// apk
																		// file
								bean.setVersionName(apkBean.getVersionName());// version
																				// name
																				// of
																				// app
								bean.setVersionCode(apkBean.getVersionCode());// version
																				// code
																				// of
																				// app
								boolean isInstalled = false;
								for (PackageInfo pInfo : pInfos) {
									if (bean.getPkgName().equals(
											pInfo.packageName)
											&& (bean.getVersionCode() == pInfo.versionCode)
											&& (bean.getVersionName()
													.equals(pInfo.versionName))) {
										isInstalled = true;
										break;
									}
								}
								bean.setInstalled(isInstalled);// Is installed
																// for download
																// file/Is have
																// installed
																// this app
								callback.update(bean);
							}
						}
					}

				}
			}
		}
	}
}
