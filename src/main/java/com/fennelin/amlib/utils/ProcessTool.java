/*
 * Lists running third-party apps, kills them, and reads total and available memory. getProcess
 * uses ProcTool on Lollipop and later, and otherwise the ActivityManager path, which matches
 * running processes to installed apps through the private PackageInfo lookup and builds
 * ProcessBeans with icon, label and APK size. killAllTask uses the context in
 * ApplicationProxyTool, which must be set first.
 */
package com.fennelin.amlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.utils.proc.ProcTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessTool {

    public static void killAllTask(List<ProcessBean> runningTaskList) {
        // A null list does nothing; each bean's process name is passed as the package name to both
        // kill calls.
        if (runningTaskList != null) {
            ActivityManager am = (ActivityManager) ApplicationProxyTool.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ProcessBean task : runningTaskList) {
                am.killBackgroundProcesses(task.getProcessName());
                am.restartPackage(task.getProcessName());
            }

        }
    }

    public static List<ProcessBean> getProcess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ProcTool.getProcesses(context);
        } else {
            return getProcessWithSystemApi(context);
        }
    }

    public static List<ProcessBean> getProcessWithSystemApi(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ProcessBean bean;
        List<ProcessBean> mRunningTaskList = new ArrayList<ProcessBean>();
        PackageManager pm = context.getPackageManager();
        try {
            // The installed-app list is loaded once here and then searched linearly for every
            // running process.
            PackageInfo pInfo = new PackageInfo(context);
            List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
            for (int i = 0; i < runningTasks.size(); i++) {
                // Lookup is by exact processName, so for example com.example:remote does not match
                // an app whose processName is com.example and is skipped.
                if (pInfo.getInfo(runningTasks.get(i).processName) == null)
                    continue;
                // Leaves out this app's own process.
                if (runningTasks.get(i).processName.equals(context.getPackageName()))
                    continue;
                int flag = pInfo.getInfo(runningTasks.get(i).processName).flags;
                pInfo.getInfo(runningTasks.get(i).processName);
                // Only apps without FLAG_SYSTEM become beans.
                if ((flag & ApplicationInfo.FLAG_SYSTEM) == 0) {// 判断是否系统应用
                    String sourceDir = pInfo.getInfo(runningTasks.get(i).processName).publicSourceDir;
                    File sourceFile = new File(sourceDir);
                    // The size reported is the length in bytes of the APK at publicSourceDir, not
                    // memory use.
                    long sourceLen = sourceFile.length();

                    bean = new ProcessBean();
                    bean.setIcon(pInfo.getInfo(runningTasks.get(i).processName).loadIcon(pm));
                    bean.setAppName(pInfo.getInfo(runningTasks.get(i).processName).loadLabel(pm).toString());
                    String procName = runningTasks.get(i).processName.toString();
                    bean.setSize(sourceLen);
                    bean.setProcessName(procName);

                    mRunningTaskList.add(bean);
                }
            }

        } catch (Exception ex) {
            // Any failure ends the loop, and the beans collected so far are still returned.
            ex.printStackTrace();
        }
        return mRunningTaskList;
    }


    // 读取meminfo文件，返回系统总内存大小
    public static long getTotalMemorySize() {
        String dir = "/proc/meminfo";
        String line_temp = null;
        long arrayTotalMem = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(dir), 8);
            String line;
            if ((line = br.readLine()) != null) {
                line_temp = line;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first line is read, e.g. MemTotal: 3809036 kB; the text between the colon and
        // the first k is 3809036, which is parsed and multiplied by 1024 to give 3,900,452,864
        // bytes.
        int begin = line_temp.indexOf(':');
        int end = line_temp.indexOf('k');
        arrayTotalMem = Integer.parseInt(line_temp.substring(begin + 1, end).trim());
        return 1024 * arrayTotalMem;
    }

    /**
     * 获取android当前可用内存大小
     *
     * @param context
     * @return
     */
    public static long getAvailMeorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        am.getMemoryInfo(mi);
        // availMem is in bytes, as filled in by the system's MemoryInfo.
        long MEM_UNUSED = mi.availMem;

        return MEM_UNUSED;
    }

    public final static class NotAndroidAppProcessException extends
            Exception {

        public NotAndroidAppProcessException(int pid) {
            // The message embeds the pid, e.g. The process 1234 does not belong to any
            // application.
            super(String.format("The process %d does not belong to any application", pid));
        }
    }

    /**
     * Private lookup from a process name to the installed ApplicationInfo with the same
     * processName; GET_UNINSTALLED_PACKAGES also lists apps that were removed but kept their data.
     */
    private static class PackageInfo {
        /**
         * 已安装应用程序列表
         */
        private List<ApplicationInfo> appList;

        public PackageInfo(Context context) {
            appList = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        }

        /**
         * Linear scan that returns the first match; it returns null for a null name or when
         * nothing matches.
         */
        public ApplicationInfo getInfo(String packName) {
            if (packName != null) {
                for (ApplicationInfo appInfo : appList) {
                    if (packName.equals(appInfo.processName)) {
                        return appInfo;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }
}
