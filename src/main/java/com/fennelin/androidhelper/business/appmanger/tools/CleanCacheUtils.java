/*
 * Scans the cache size of each user-installed app and clears all caches, reporting progress to one
 * IUpdateCacheSize listener held in a static field. getAppCacheInformation builds a bean per app
 * and asks the hidden getPackageSizeInfo, called through reflection, for its size. Each answer
 * arrives later on a PkgSizeObserver callback, which adds it to totalSize and pushes the running
 * total, the app's size and the raw stats to the listener. clearCache calls the hidden
 * freeStorageAndNotify through reflection. unReferenceUpdateCacheSize swaps in a no-op listener,
 * so later callbacks reach nothing.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.appmanger.bean.AppCacheInformationBean;
import com.fennelin.androidhelper.business.appmanger.callback.IUpdateCacheSize;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CleanCacheUtils {
    /**
     * Running sum of cache bytes from successful size callbacks; it is reset at the start of each
     * scan and added to from the observer callbacks.
     */
    private long totalSize;
    private List<AppCacheInformationBean> appCacheInformationBeans;
    private static CleanCacheUtils instances;
    /**
     * Static, so there is one listener for all callers; the most recent getInstance call replaces
     * it.
     */
    private static IUpdateCacheSize updateCacheSize;
    private static PackageManager pm;
    private Context context;

    private CleanCacheUtils(Context context){
        this.context = MyApplication.getContextObject();
    }

    /**
     * The PackageManager is taken only on the first call; each call makes its listener the current
     * listener.
     */
    public static CleanCacheUtils getInstance(Context context, IUpdateCacheSize updateCacheSizes){
        updateCacheSize = updateCacheSizes;
        if(instances == null) {
            instances = new CleanCacheUtils(context);
            pm = context.getPackageManager();
        }
        return instances;
    }

    /**
     * 描述：获取手机中用户安装的软件信息，初始化并且开始扫描缓存
     * @return 软件数量
     */
    public int getAppCacheInformation(){
        // Reset before the loop so that a rescan does not add onto the previous total.
        totalSize = 0;
        appCacheInformationBeans = new ArrayList<>();
        List<ApplicationInfo> aInfos = ApplicationInfoUtils.getInstance(context).getUserApplicationInfos();
        for(ApplicationInfo aInfo : aInfos){
            AppCacheInformationBean bean = new AppCacheInformationBean();
            String name = aInfo.loadLabel(pm).toString();
            String packageName = aInfo.packageName;
            Drawable icon = aInfo.loadIcon(pm);
            bean.setPackageName(packageName);
            bean.setName(name);
            bean.setIcon(icon);
            appCacheInformationBeans.add(bean);
            // Only issues the request; the size for this bean arrives after this method has
            // returned.
            getAppCahcheSize(bean);
        }
        // Reports the app count as soon as all requests are issued, before their sizes come back;
        // clearCache reports -1 through the same method.
        updateCacheSize.removeChacheComplted(appCacheInformationBeans.size());
        return appCacheInformationBeans.size();
    }

    /**
     * 描述：获得缓存
     * @param bean
     */
    private void getAppCahcheSize(AppCacheInformationBean bean){
        String packageName = bean.getPackageName();
        if(!TextUtils.isEmpty(packageName)){
            Method method;
            try {
                // If the method lookup or the invoke fails, the exception is printed and this
                // bean's cache size is never set.
                method = pm.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                method.invoke(pm, packageName, new PkgSizeObserver(bean));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述：清理所有应用缓存
     */
    public void clearCache() {
        try {
            PackageManager packageManager = context.getPackageManager();
            Method method = packageManager.getClass().getMethod("freeStorageAndNotify",long.class,IPackageDataObserver.class);
            // Asks for the whole data partition minus one byte to be free, which cannot be reached
            // while data occupies it, so the system deletes as much cache as it can. For example,
            // 4096-byte blocks × 8,000,000 blocks gives 32,768,000,000 bytes, and 32,767,999,999
            // is requested.
            Long specialSize = getEnvironmentSize() - 1;
            method.invoke(packageManager, specialSize,
                    new IPackageDataObserver.Stub() {

                        @Override
                        public void onRemoveCompleted(String packageName,
                                                      boolean succeeded) throws RemoteException {
                            // -1 marks "clear finished" rather than an app count.
                            updateCacheSize.removeChacheComplted(-1);
                            Utils.V( "cleanCacheUtils  onRemoveCompleted ");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：获取data分区总大小
     */
    private static long getEnvironmentSize() {
        File localFile = Environment.getDataDirectory();
        String path = localFile.getPath();
        StatFs localStatFs = new StatFs(path);
        long size1 = localStatFs.getBlockSize();
        long size2 = localStatFs.getBlockCount();
        // Both factors are already longs, so the product cannot overflow as int arithmetic would
        // on large partitions.
        long size = size2 * size1;
        return size;
    }

    public void unReferenceUpdateCacheSize(){
        // Uses a no-op listener instead of null, so size callbacks still in flight can call it
        // without failing.
        updateCacheSize = new IUpdateCacheSize() {
            @Override
            public void updateCacheTotalSize(long size) {

            }

            @Override
            public void updateCacheStatus(PackageStats packageStats) {

            }

            @Override
            public void updateCacheSize(long size) {

            }

            @Override
            public void removeChacheComplted(int size) {

            }
        };
    }

    /**
     * 描述： 获取指定包名的缓存大小
     */
    private class PkgSizeObserver extends IPackageStatsObserver.Stub {

        private AppCacheInformationBean bean;

        public PkgSizeObserver(AppCacheInformationBean bean) {
            this.bean = bean;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            long cachesize = pStats.cacheSize;

            // Failed stats change nothing: the total and the bean's size stay as they were, and
            // the listener is not told.
            if(succeeded){
                totalSize += cachesize;
                bean.setCacheSize(cachesize);
                updateCacheSize.updateCacheTotalSize(totalSize);
                updateCacheSize.updateCacheSize(cachesize);
                updateCacheSize.updateCacheStatus(pStats);
            }
        }
    }

}
