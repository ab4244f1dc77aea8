/*
 * Loads the native library named monitor and asks its initMonitor function to watch a service of
 * this app, then logs the integer it returns.
 */
package com.fennelin.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 守护进程
 */
public class DaemonUtil {

    static {
        System.loadLibrary("monitor");
    }


    /**
     * 启动守护进程
     * @param context
     * @param targetService 要守护的服务名称  包名后的部分
     */
    public static void startMonitor(Context context, String targetService) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            // For the package com.example and the targetService service.Worker, the watched string
            // is com.example/service.Worker.
            int rez = DaemonUtil.initMonitor(packageName, packageName + "/" + targetService);
            Log.e("DaemonUtil", "rez: " + rez);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private native static int initMonitor(String targetPackage, String watchedService);

}
