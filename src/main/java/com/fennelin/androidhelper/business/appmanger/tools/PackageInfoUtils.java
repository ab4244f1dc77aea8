/*
 * Lists user-installed apps other than this one as AppPackageBean entries, filling each with its
 * label, icon, version and total storage size. The size comes from PackageManager's hidden
 * getPackageSizeInfo, called by reflection with an IPackageStatsObserver. The calling thread waits
 * on a per-request lock until the observer stores the size and notifies. So the list is built one
 * package at a time, and the optional IUpdatePackageSize callback fires as each size arrives.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.appmanger.bean.AppPackageBean;
import com.fennelin.androidhelper.business.appmanger.callback.IUpdatePackageSize;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageInfoUtils {

    private Context context;
    private PackageManager pm;
    private IUpdatePackageSize updatePackageSize;
    private ArrayList<AppPackageBean> beans;

    /**
     * The stored context always comes from MyApplication, while the argument is used only to get
     * the PackageManager.
     */
    public PackageInfoUtils(Context context, IUpdatePackageSize callback) {
        this.context = MyApplication.getContextObject();
        this.updatePackageSize = callback;
        pm = context.getPackageManager();
    }

    /**
     * Rebuilds the beans field on every call; because each size query blocks until its answer, the
     * method returns only after every listed app has been measured or its query has failed.
     */
    public List<AppPackageBean> getAppPackageBeans() {
        beans = new ArrayList<AppPackageBean>();
        List<PackageInfo> infos = getPackageInfos();
        String seftPackageName = context.getPackageName();
        if (infos != null) {
            for (PackageInfo info : infos) {
                ApplicationInfo ainfo = info.applicationInfo;
                if (ainfo != null) {
                    // Skips this app's own package by comparing against the stored context's
                    // package name.
                    if (ainfo.packageName.equals(seftPackageName)) {
                        continue;
                    }
                    if (    // 过滤出系统的应用程序
                            (ainfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppPackageBean bean = new AppPackageBean();
                        bean.setName(ainfo.loadLabel(pm).toString());
                        bean.setPackageName(ainfo.packageName);
                        bean.setIcon(ainfo.loadIcon(pm));
                        bean.setVersion(info.versionName);
                        getAppPackageSize(bean);
                        beans.add(bean);
                    }
                }
            }
        }
        return beans;
    }

    private void getAppPackageSize(final AppPackageBean bean) {
        String packageName = bean.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // 使用Java反射机制，得到PackageManager类对象的隐藏的getPackageSizeInfo方法
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
                        new Class[]{String.class, IPackageStatsObserver.class});

                final Object lock = new Object();

                // The lock is held from the request to the wait, so the observer's notify can only
                // come once this thread waits.
                synchronized (lock) {
                    getPackageSizeInfo.invoke(pm, new Object[]{packageName, new PkgSizeObserver(bean, lock)});
                    // wait() releases the lock, letting the observer's synchronized block run and
                    // wake this thread.
                    lock.wait();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public List<PackageInfo> getPackageInfos() {
        List<PackageInfo> packinfos = VersionUtils.getAllInstalledAppsForApk(context);
        return packinfos;
    }

    private class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private AppPackageBean bean;
        private Object lock;

        public PkgSizeObserver(AppPackageBean bean, Object lock) {
            this.bean = bean;
            this.lock = lock;
        }

        /***
         * 回调函数， pStats:返回的数据类，里面有软件的缓存大小，数据大小，应用程序大小
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // The total is the sum of code, cache and data bytes, e.g. 10 MB of code plus 2 MB of
            // cache plus 3 MB of data gives 15 MB; it is stored only when the query succeeded.
            long size = pStats.codeSize + pStats.cacheSize + pStats.dataSize;
            if (succeeded) {
                bean.setSize(size);
                if (updatePackageSize != null) {
                    updatePackageSize.updatePackageSize();
                }
            }
            // Notifies even on failure, so the thread waiting in getAppPackageSize resumes
            // whatever the outcome.
            synchronized (lock) {
                lock.notify();
            }
        }

    }

}
