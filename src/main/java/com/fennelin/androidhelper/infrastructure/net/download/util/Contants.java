/*
 * Works out which directory downloads are saved in and builds DownloadInfo records for the
 * download queue from several kinds of app bean. getDownLoadSavePath tries three places in order:
 * the cached DOWNLOAD_BASEPATH, then an external card when the "setting_is_inside_paht" preference
 * is false, then the internal StorageUtils.FILE_ROOT. It writes the side it chose back to
 * preferences and to the cache. Every builder takes its save path from that method, so a record
 * points at whichever directory is current when it is built. Files are named by the bean's sign,
 * with ".patch" for incremental updates and ".apk" for full packages.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.amlib.utils.SdCardTool;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsItemBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

public class Contants {
	/**
	 * Cached base directory, stored without a trailing separator; it stays empty until
	 * getDownLoadSavePath first resolves a location, and other code can overwrite it.
	 */
	public static String DOWNLOAD_BASEPATH = "";

	public final static String DOWNLOAD = "download";
	public static final String TAG = "down";

	/**
	 * Created once when the class loads, so MyApplication's context must already exist by then;
	 * every call to getDownLoadSavePath shares this one editor.
	 */
	private static SharedPreferences.Editor editor = MyApplication.getContextObject()
			.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE).edit();

	// 设置为外置且外置可写时使用外置存储, 否则使用内置
	public static String getDownLoadSavePath() {
		// Fast path: reuse the cached directory while it is still writable, otherwise fall through
		// and resolve again, which overwrites the cache.
		if (!TextUtils.isEmpty(DOWNLOAD_BASEPATH)) {
			boolean isWriteSd = SdCardTool.checkFsWritable(DOWNLOAD_BASEPATH + File.separator);
			if (isWriteSd) {
				return DOWNLOAD_BASEPATH + File.separator;
			}
		}

		// The default of true means a key that was never written selects internal storage.
		boolean settingDownloadPath = MyApplication.getContextObject()
				.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE)
				.getBoolean("setting_is_inside_paht", true);

		if (!settingDownloadPath) {
			String sdPath = SdCardTool.getExternalSdcardPath(MyApplication.getContextObject());
			// External storage is used only when the card path is non-empty and writable;
			// otherwise control reaches the internal branch, which sets the preference back to
			// true, so an external choice is replaced when the card is missing.
			if (!TextUtils.isEmpty(sdPath) && SdCardTool.checkFsWritable(sdPath)) {
				File f = new File(sdPath, DOWNLOAD);
				if (!f.exists())
					f.mkdirs();

				editor.putBoolean("setting_is_inside_paht", false);
				editor.apply();
				// The cache holds the path without a separator but the return adds one, e.g.
				// "/x/download" is cached and "/x/download/" returned, so callers can append a
				// file name directly.
				DOWNLOAD_BASEPATH = f.getAbsolutePath();
				return f.getAbsolutePath() + File.separator;
			}
		}

		editor.putBoolean("setting_is_inside_paht", true);
		editor.apply();
		DOWNLOAD_BASEPATH = StorageUtils.FILE_ROOT;
		return StorageUtils.FILE_ROOT + File.separator;
	}

	/**
	 * Calls the resolver, so checking storage can also update preferences and the cache; it
	 * returns true when the resolved path does not begin with the internal card path.
	 */
	public static boolean isExStorage() {
		String path = getDownLoadSavePath();
		return !path.startsWith(SdCardTool.getInternalSdcardPath(MyApplication.getContextObject()));
	}

	/**
	 * A non-empty patchUrl selects a patch download whose size is optional; otherwise the full
	 * package is used and pkgSize goes through Long.parseLong, which throws NumberFormatException
	 * on null or non-numeric text. Example: sign 42 with a patch gives "<dir>42.patch".
	 */
	public static DownloadInfo getDownloadInfo(AppsChildBean childBean, String patchUrl, String patchSize,
			HashMap<String, UpgradeInfo> packageUpdateList) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDid("" + childBean.sign);
		if (!TextUtils.isEmpty(patchUrl)) { // 更新
			downloadInfo.setDownloadUrl(patchUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".patch");
			if (!TextUtils.isEmpty(patchSize)) {
				downloadInfo.setFileLength(Long.parseLong(patchSize));
			}
		} else {// 下载
			downloadInfo.setDownloadUrl(childBean.dlUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".apk");
			downloadInfo.setFileLength(Long.parseLong(childBean.pkgSize));
		}
		downloadInfo.setIconUrl(childBean.icon);
		downloadInfo.setAutoRename(false);
		downloadInfo.setAutoResume(true);
		downloadInfo.setFileName(childBean.title);
		if (childBean.fields != null) {
			downloadInfo.setSc(childBean.fields.sc);
			downloadInfo.setCreateUser(childBean.fields.createUser);
			downloadInfo.setClickUrl(childBean.fields.getClickUrl());
			downloadInfo.setChargeUrl(childBean.fields.getChargeUrl());
		}
		// isUpdate becomes "1" only when the package name is a key; otherwise it keeps
		// DownloadInfo's default.
		if (packageUpdateList != null && packageUpdateList.size() > 0) {
			if (packageUpdateList.containsKey(childBean.pkgName)) {
				downloadInfo.setIsUpdate("1");
			}
		}
		downloadInfo.setPackagename(childBean.pkgName);
		// Each builder here hands the record over already marked STARTED.
		downloadInfo.setState(DownloadStatus.STARTED);
		return downloadInfo;
	}

	/**
	 * Same flow as the AppsChildBean version, but a full download gets length 0, createUser is
	 * always "0", and appType is copied from fields as text.
	 */
	public static DownloadInfo getDownloadInfo(SuggestionHotwordDataBean.KeyPointWord childBean, String patchUrl, String patchSize,
			HashMap<String, UpgradeInfo> packageUpdateList) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDid("" + childBean.sign);
		if (!TextUtils.isEmpty(patchUrl)) { // 更新
			downloadInfo.setDownloadUrl(patchUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".patch");
			if (!TextUtils.isEmpty(patchSize)) {
				downloadInfo.setFileLength(Long.parseLong(patchSize));
			}
		} else {// 下载
			downloadInfo.setDownloadUrl(childBean.dlUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".apk");
			downloadInfo.setFileLength(0);
		}
		downloadInfo.setIconUrl(childBean.icon);
		downloadInfo.setAutoRename(false);
		downloadInfo.setAutoResume(true);
		downloadInfo.setFileName(childBean.title);
		downloadInfo.setSc(childBean.sc);
		downloadInfo.setCreateUser("0");
		if (packageUpdateList != null && packageUpdateList.size() > 0) {
			if (packageUpdateList.containsKey(childBean.pkgName)) {
				downloadInfo.setIsUpdate("1");
			}
		}
		if (childBean.fields != null) {
			downloadInfo.setClickUrl(childBean.fields.getClickUrl());
			downloadInfo.setChargeUrl(childBean.fields.getChargeUrl());
			downloadInfo.setAppType(childBean.fields.getAppType()+"");
		}
		downloadInfo.setPackagename(childBean.pkgName);
		downloadInfo.setState(DownloadStatus.STARTED);
		return downloadInfo;
	}

	/**
	 * Unlike the other builders, this one reads fields without a null check, so the detail bean
	 * must carry non-null fields.
	 */
	public static DownloadInfo getDownloadInfoByDetail(AppsDetailsChildBean childBean, String patchUrl, String patchSize,
			HashMap<String, UpgradeInfo> packageUpdateList) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDid("" + childBean.sign);
		if (!TextUtils.isEmpty(patchUrl)) { // 更新
			downloadInfo.setDownloadUrl(patchUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".patch");
			if (!TextUtils.isEmpty(patchSize)) {
				downloadInfo.setFileLength(Long.parseLong(patchSize));
			}
		} else {// 下载
			downloadInfo.setDownloadUrl(childBean.dlUrl);
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.sign + ".apk");
			downloadInfo.setFileLength(childBean.getPkgSize());
		}
		downloadInfo.setIconUrl(childBean.icon);
		downloadInfo.setAutoRename(false);
		downloadInfo.setAutoResume(true);
		downloadInfo.setFileName(childBean.title);
		downloadInfo.setSc(childBean.fields.getSc());
		downloadInfo.setCreateUser(childBean.fields.getCreateUser());
		downloadInfo.setClickUrl(childBean.fields.getClickUrl());
		downloadInfo.setChargeUrl(childBean.fields.getChargeUrl());
		if (packageUpdateList != null && packageUpdateList.size() > 0) {
			if (packageUpdateList.containsKey(childBean.pkgName)) {
				downloadInfo.setIsUpdate("1");
			}
		}
		downloadInfo.setPackagename(childBean.pkgName);
		downloadInfo.setState(DownloadStatus.STARTED);
		return downloadInfo;
	}

	/**
	 * A null bean yields a bare DownloadInfo with none of these values set; otherwise length
	 * starts at 0 and isUpdate is set to "0" outright rather than looked up.
	 */
	public static DownloadInfo getDownloadInfoByFirstLaunch(FirstLaunchRecommendAppsItemBean childBean) {
		DownloadInfo downloadInfo = new DownloadInfo();
		if (childBean != null) {
			downloadInfo.setDid(childBean.getSign() + "");
			downloadInfo.setDownloadUrl(childBean.getDlUrl());
			downloadInfo.setIconUrl(childBean.getIcon());
			downloadInfo.setAutoRename(false);
			downloadInfo.setAutoResume(true);
			downloadInfo.setFileName(childBean.getTitle());
			downloadInfo.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
			downloadInfo.setFileSavePath(getDownLoadSavePath() + childBean.getSign() + ".apk");
			downloadInfo.setFileLength(0);
			downloadInfo.setSc(childBean.getSc());
			downloadInfo.setCreateUser(childBean.getCreateUser());
			downloadInfo.setPackagename(childBean.getPkgName());
			downloadInfo.setIsUpdate("0");

			if (childBean.getFields() != null) {
				downloadInfo.setClickUrl(childBean.getFields().getClickUrl());
				downloadInfo.setChargeUrl(childBean.getFields().getChargeUrl());
				downloadInfo.setAppType(childBean.getFields().getAppType()+"");
			}

		}
		return downloadInfo;
	}

	/**
	 * 根据下载的信息,生成一个新的下载请求
	 */
	public static DownloadInfo getDownloadInfoByInfo(DownloadInfo downloadInfo) {
		// The save path is rebuilt from the current directory as did plus ".apk", so a record that
		// was a ".patch" download becomes a full-package path; state and appType are not carried
		// over.
		DownloadInfo downloadInfoNew = new DownloadInfo();
		downloadInfoNew.setDid(downloadInfo.getDid());
		downloadInfoNew.setDownloadUrl(downloadInfo.getDownloadUrl());
		downloadInfoNew.setIconUrl(downloadInfo.getIconUrl());
		downloadInfoNew.setAutoRename(false);
		downloadInfoNew.setAutoResume(true);
		downloadInfoNew.setFileName(downloadInfo.getFileName());
		downloadInfoNew.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
		downloadInfoNew.setFileSavePath(getDownLoadSavePath() + downloadInfo.getDid() + ".apk");
		downloadInfoNew.setFileLength(downloadInfo.getFileLength());
		downloadInfoNew.setSc(downloadInfo.getSc());
		downloadInfoNew.setCreateUser(downloadInfo.getCreateUser());
		downloadInfoNew.setPackagename(downloadInfo.getPackagename());
		downloadInfoNew.setClickUrl(downloadInfo.getClickUrl());
		downloadInfoNew.setChargeUrl(downloadInfo.getChargeUrl());
		downloadInfoNew.setIsUpdate(downloadInfo.getIsUpdate());
		return downloadInfoNew;
	}

}
