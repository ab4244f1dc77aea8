/*
 * Answers two questions about the running app through ActivityManager: whether this process has a
 * given name, and whether another package's activity is on top.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * Throwing here also stops reflective calls from building an instance.
     */
    private AppUtils() {
        /**
         * cannot be instantiated
         **/
        throw new AssertionError();
    }

    /**
     * 判断当前进程是否为指定名称的进程
     */
    public static boolean isNamedProcess(Context context, String processName) {
        boolean valid = false;
        // A null context returns false; only the entry whose pid equals this process's pid can
        // match, and then its name must equal processName.
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager processInfoSrvMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfoList = processInfoSrvMgr.getRunningAppProcesses();
            if (!ListUtils.isEmpty(processInfoList)) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    if (processInfo != null && processInfo.pid == pid
                            && ObjectUtils.isEquals(processName, processInfo.processName)) {
                        valid = true;
                        break;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * 此程序是否在后台运行
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested; true means its top activity belongs to another
        // package, while an empty list or a missing top activity reads as foreground.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
