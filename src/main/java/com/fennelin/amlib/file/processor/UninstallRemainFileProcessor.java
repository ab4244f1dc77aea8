/*
 * Finds directories left behind by apps that are no longer installed, using the known app
 * cache-directory records read once at construction. Each record's folders become storage-relative
 * keys in a lookup map, and each visited directory's path, minus the internal or external root, is
 * looked up there. A match whose package is set and absent from the installed packages becomes a
 * record with the folder's total content size, sent to the listener and kept in a list. The
 * installed-package list is also read once, so installs during the scan are not seen.
 */
package com.fennelin.amlib.file.processor;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.interfaces.IFileOnUninstallRemainUpdateListener;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.FileAppCacheDirNameDataTool;
import com.fennelin.amlib.utils.FileTool;
import com.fennelin.amlib.utils.PackageTool;
import com.fennelin.amlib.utils.SdCardTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 残留文件处理器类
 * <p/>
 *
 */
public class UninstallRemainFileProcessor extends FileProcessor {

    private IFileOnUninstallRemainUpdateListener mFileOnUninstallRemainUpdateListener;

    /**
     * When two records list the same folder, the later record replaces the earlier one.
     */
    private HashMap<String, FileAppCacheDirNameBean.FileAppCacheDirNameItemBean> mFileAppCacheDirNameBeanQuicklyMap;
    private FileAppCacheDirNameBean mFileAppCacheDirNameBean;
    private List<FileUninstallRemainBean> mFileUninstallRemainBean;
    private List<PackageInfo> mPackageInfos;

    private String mInPath;
    private String mSdcardPath;

    public UninstallRemainFileProcessor() {
        //以去掉首尾"/"的相对路径为键，建立快速查找表
        mFileAppCacheDirNameBeanQuicklyMap = new HashMap<String, FileAppCacheDirNameBean.FileAppCacheDirNameItemBean>();
        mFileAppCacheDirNameBean = FileAppCacheDirNameDataTool.read();
        if (checkFileAppCacheDirNameBeanValid()) {
            Iterator<FileAppCacheDirNameBean.FileAppCacheDirNameItemBean> iterator = mFileAppCacheDirNameBean.dirs.iterator();
            while (iterator.hasNext()) {
                FileAppCacheDirNameBean.FileAppCacheDirNameItemBean addBean = iterator.next();
                // Records marked -1 are removed from the read data itself, so if all are removed
                // later validity checks fail and update does nothing.
                if (addBean.status == -1) {
                    iterator.remove();
                } else {
                    for (String key : addBean.apkDirs) {
                        // Strips a single slash at each end, e.g. "/app/cache/" becomes
                        // "app/cache".
                        if (key.endsWith("/")) {
                            key = key.substring(0, key.length() - 1);
                        }
                        if (key.startsWith("/")) {
                            key = key.substring(1, key.length());
                        }
                        mFileAppCacheDirNameBeanQuicklyMap.put(key, addBean);
                    }
                }
            }
        }
        
        //获取已安装包
       mPackageInfos = PackageTool.getInsatalledPackages(ApplicationProxyTool.getContext());

        mFileUninstallRemainBean = new ArrayList<FileUninstallRemainBean>();

        // The trailing separator makes the prefix cut in checkIsUninstallRemainDir remove the
        // slash too, leaving keys in the same form as the map.
        mInPath = SdCardTool.getInternalSdcardPath(ApplicationProxyTool.getContext()) + File.separator;
    	// Used only for paths that do not contain the internal root.
    	mSdcardPath = SdCardTool.getExternalSdcardPath(ApplicationProxyTool.getContext()) + File.separator;
    }

    //获取最终符合条件的文件列表
    public List<FileUninstallRemainBean> getFileUninstallRemainBean() {
        return mFileUninstallRemainBean;
    }

    @Override
    public void update(File file) {
        // Only directories are considered, and nothing matches while the record list is missing or
        // empty.
        if (!isDiretory(file) || !checkFileAppCacheDirNameBeanValid()) {
            return;
        }

        // 文件过滤
        FileAppCacheDirNameBean.FileAppCacheDirNameItemBean selectBean = checkIsUninstallRemainDir(file);
        // Records without a package name are ignored, since their install state cannot be checked.
        if (selectBean == null || TextUtils.isEmpty(selectBean.apkPackage) || checkAppInstalled(selectBean)) {
            return;
        }

        // 文件基本信息重构
        FileUninstallRemainBean fileUninstallRemainBean = new FileUninstallRemainBean();
        commonResolve(file, fileUninstallRemainBean);

        // 额外处理
        fileUninstallRemainBean.appName = selectBean.apkName;
        fileUninstallRemainBean.appPackageName = selectBean.apkPackage;
        // Holds the folder's content total from FileTool, separate from the fileSize filled by
        // commonResolve.
        fileUninstallRemainBean.appCacheFolderContentsize = FileTool.getFolderContentSize(file);

        //callback
        if (mFileOnUninstallRemainUpdateListener != null) {
            mFileOnUninstallRemainUpdateListener.onUpdate(fileUninstallRemainBean);
        }

        //数据进行填充
        mFileUninstallRemainBean.add(fileUninstallRemainBean);
    }

    //检查包名是否已安装
    private boolean checkAppInstalled(FileAppCacheDirNameBean.FileAppCacheDirNameItemBean fileAppCacheDirNameItemBean) {
        if (mPackageInfos != null && mPackageInfos.size() > 0) {
            String packageName = fileAppCacheDirNameItemBean.apkPackage;
            for (PackageInfo packageInfo : mPackageInfos) {
                // Exact, case-sensitive package name comparison against the list read at
                // construction.
                if (packageName.equals(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //设置监听
    public void setOnUpdateUninstallRemainFileListener(IFileOnUninstallRemainUpdateListener e) {
        mFileOnUninstallRemainUpdateListener = e;
    }

    //按相对于存储根目录的路径查找对应的缓存目录记录
    private FileAppCacheDirNameBean.FileAppCacheDirNameItemBean checkIsUninstallRemainDir(File file) {
        FileAppCacheDirNameBean.FileAppCacheDirNameItemBean result = null;

        // An empty map means no removable records, so every lookup misses.
        if (mFileAppCacheDirNameBeanQuicklyMap.size() < 1) return result;

        String filePath = file.getPath();
        // A path containing the internal root loses that many leading characters, e.g. root
        // "/storage/emulated/0/" turns "/storage/emulated/0/x/cache" into key "x/cache"; any other
        // path is cut by the external root's length.
        if (filePath.contains(mInPath)) {
            result = mFileAppCacheDirNameBeanQuicklyMap.get(filePath.substring(mInPath.length()));
        } else {
            result = mFileAppCacheDirNameBeanQuicklyMap.get(filePath.substring(mSdcardPath.length()));
        }
        return result;
    }

    private boolean checkFileAppCacheDirNameBeanValid() {
        // Null data, a null list or an empty list all count as invalid.
        if (mFileAppCacheDirNameBean == null || mFileAppCacheDirNameBean.dirs == null || mFileAppCacheDirNameBean.dirs.size() < 1) {
            return false;
        }
        return true;
    }
}
