/*
 * Turns every regular file whose name ends in .apk into a record holding its label, package name
 * and whether that same version is installed. Launcher activities on the device are queried once
 * at construction, so installs or removals during the scan are not seen. Each record goes to an
 * optional listener and is then appended to the list returned by getData.
 */
package com.fennelin.amlib.file.processor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FilePackageStatus;
import com.fennelin.amlib.file.interfaces.IFileOnPackageUpdateListener;
import com.fennelin.amlib.utils.ApplicationProxyTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装包文件处理器类
 *
 * 将符合条件的安装包文件，通过与View交互的数据类传送给UI层
 *
 */
public class PackageFileProcessor extends FileProcessor {

	private List<FilePackageBean> mData;
	private PackageManager mPM;
	private IFileOnPackageUpdateListener mFileOnPackageUpdateListener;
	private List<ResolveInfo> mInstalledAppInfos;
	
	public PackageFileProcessor() {
		mData = new ArrayList<FilePackageBean>(); //初始化
		mPM = ApplicationProxyTool.getContext().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only apps with a launcher activity appear here, so a package installed without one is
		// reported as not installed.
		mInstalledAppInfos = mPM.queryIntentActivities(mainIntent, 0); //查询已安装程序，并一次性保存
	}
	
	//获取最终符合条件的文件列表
	public List<FilePackageBean> getData() {
		return mData;
	}

	@Override
	public void update(File file) {
		// 过滤非必要文件类型
		if (isFile(file) && file.getName().endsWith(".apk")) {

			// 文件基本信息重构
			FilePackageBean data = new FilePackageBean();
			// Name, path and size are filled before parsing, so even invalid archives carry them.
			commonResolve(file, data);

	        //解析安装包信息
	        resolvePackageInfo(file, data);

	        //callback
	        if(mFileOnPackageUpdateListener != null) {
	        	mFileOnPackageUpdateListener.onUpdate(data);
	        }

			//数据进行填充
			mData.add(data);
		}
	}
	
	public void setUpdatePackageFileListener(IFileOnPackageUpdateListener e) {
		mFileOnPackageUpdateListener = e;
	}

    private void resolvePackageInfo(File file, FilePackageBean data) {
        // Returns null when the file cannot be parsed as a package archive, which leads to the
        // invalid branch.
        PackageInfo pkgInfo = mPM.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            data.packagename = pkgInfo.packageName;
            // The archive's applicationInfo gets its source path set here, so labels stored as
            // resources can resolve.
            pkgInfo.applicationInfo.sourceDir = file.getPath();
            pkgInfo.applicationInfo.publicSourceDir = file.getPath();
            // The label comes from the archive's own resources, resolved through the source paths
            // set just above.
            data.appName = mPM.getApplicationLabel(pkgInfo.applicationInfo).toString();

            //是否已安装(兼容多版本)
            boolean isNewApk = false;
            // A package with several launcher activities appears more than once, but the first
            // match ends the loop either way.
            for (ResolveInfo app : mInstalledAppInfos) {
                String packageName = app.activityInfo.packageName;
                if (packageName.equals(pkgInfo.packageName)) {
                    try {
                        PackageInfo pi = mPM.getPackageInfo(packageName, 0);
                        int versionCode = pi.versionCode;
                        String versionName = pi.versionName;
                        // Counts as installed only when versionCode and versionName both match;
                        // e.g. an archive with code 5 against an installed code 6 is reported as
                        // not installed.
                        if (pkgInfo.versionCode == versionCode && TextUtils.equals(pkgInfo.versionName, versionName)) {
                            isNewApk = true;
                            break;
                        }
                        isNewApk = false;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package removed after the launcher query lands here and keeps the
                        // not-installed status.
                        e.printStackTrace();
                    }
                    break;
                }
            }

            data.status = isNewApk ? FilePackageStatus.install : FilePackageStatus.unInstall;
            
        } else {
            // Unparseable files fall back to the file name as label and leave packagename null.
            data.appName = file.getName();
            data.status = FilePackageStatus.invalid;
        }
    }
}
