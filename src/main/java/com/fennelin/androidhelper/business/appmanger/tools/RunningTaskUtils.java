/*
 * Collects the running processes that belong to installed non-system apps other than this one, and
 * can later kill those same processes. A single shared instance holds the last scan in
 * runningTaskList. So killAllTask acts only on what the most recent getRunAppInformationBeans call
 * found. The nested PackageInfo helper snapshots installed applications once per scan and maps a
 * process name to its ApplicationInfo.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fennelin.androidhelper.business.appmanger.bean.AppInformationBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RunningTaskUtils {

    private static RunningTaskUtils instance = null;
    private ArrayList<AppInformationBean> runningTaskList;
    private Context context;
    private PackageManager pm;
    private ActivityManager am;

    /**
     * The stored context comes from MyApplication; the argument only supplies the PackageManager
     * and ActivityManager.
     */
    private RunningTaskUtils(Context context) {
        this.context = MyApplication.getContextObject();
        pm = context.getPackageManager();
        am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Lazily creates the one instance; the context passed on later calls is ignored.
     */
    public static RunningTaskUtils getInstance(Context context) {
        if (instance == null) {
            instance = new RunningTaskUtils(context);
        }
        return instance;
    }

    /**
     * Matches each running process by name against the installed applications' process names. The
     * reported size is the length of the app's public APK file, not its data. An exception part
     * way through is logged, and the entries gathered so far are returned.
     */
    public ArrayList<AppInformationBean> getRunAppInformationBeans() {
        runningTaskList = new ArrayList<AppInformationBean>();
        PackageInfo pInfo = null;

        /*
         * 源码解释getRunningAppProcesses - 得到当前正在运行的应用程序进程的一个列表。 每一个条目都代表一个独立的正在运行的当前Android设备上的进程的IPC接口。
         * 注意，这不是一个完整的进程列表（对公共进程没有）但是允许应用程序找到各种正在运行的进程的状态的一些信息。 对大多数应用程序而言，
         * 这只是获取你自己的状态。
         */
        try {
            pInfo = new PackageInfo(context);
            List<RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
            for (int i = 0; i < runningTasks.size(); i++) {
                // A process whose name matches no installed app's default process name, such as a
                // secondary process, gets no entry.
                if (pInfo.getInfo(runningTasks.get(i).processName) != null) {
                    //过滤掉自己的应用和系统的应用
                    if (!runningTasks.get(i).processName.equals(context.getPackageName())
                            && (pInfo.getInfo(runningTasks.get(i).processName).flags&ApplicationInfo.FLAG_SYSTEM)==0) {
                        String dir = pInfo.getInfo(
                                runningTasks.get(i).processName).publicSourceDir;
                        File file = new File(dir);
                        long size = file.length();
                        AppInformationBean bean = new AppInformationBean();
                        bean.setIcon(pInfo.getInfo(
                                        runningTasks.get(i).processName).loadIcon(pm));
                        bean.setName(pInfo.getInfo(
                                        runningTasks.get(i).processName).loadLabel(pm)
                                .toString());
                        String packageName = runningTasks.get(i).processName
                                .toString();
                        bean.setSize(size);
                        bean.setProcessName(packageName);
                        runningTaskList.add(bean);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return runningTaskList;
    }

    /**
     * Kills each process from the last scan through both ActivityManager calls, then clears the
     * list, so a second call does nothing until the next scan; with no prior scan it does nothing.
     */
    @SuppressWarnings("deprecation")
    public void killAllTask() {
        if (runningTaskList != null) {
            for (AppInformationBean task : runningTaskList) {
                am.killBackgroundProcesses(task.getProcessName());
                am.restartPackage(task.getProcessName());
            }
            runningTaskList = null;
        }
    }

    class PackageInfo {
        private List<ApplicationInfo> appList;

        /**
         * GET_UNINSTALLED_PACKAGES also includes apps removed with their data kept, so the
         * snapshot can hold more than the currently installed apps.
         */
        public PackageInfo(Context c) {
            appList = c.getApplicationContext().getPackageManager()
                    .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        }

        /**
         * Linear search by process name; it returns null for a null name or no match, and the
         * caller repeats it for each field it reads.
         */
        public ApplicationInfo getInfo(String packageName) {
            if (packageName != null) {
                for (ApplicationInfo info : appList) {
                    if (packageName.equals(info.processName)) {
                        return info;
                    }
                }
            }

            return null;
        }
    }

}
