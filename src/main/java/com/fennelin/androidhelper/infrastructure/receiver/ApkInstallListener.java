/*
 * Reacts to the platform's package-added and package-removed broadcasts by matching the package
 * name against the download manager's records, updating and saving each matching record's state,
 * and updating the app session's installed list. onReceive is static and the class is not a
 * receiver itself, so a caller must pass in the context and the intent. On install it also reports
 * stats, may delete the downloaded APK depending on a preference, and marks records INSTALL. On
 * removal it sets matching records back to SUCCESS. getPackagename reads the package name out of
 * an APK file on disk.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;

public class ApkInstallListener {
    /**
     * Static and reassigned from DownloadService on each handled broadcast, so it holds whichever
     * manager the latest call fetched.
     */
    public static DownloadManager downloadManager;

    public static void onReceive(Context context, Intent intent) {
        // 应用安装调用回调函数
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            downloadManager = DownloadService.getDownloadManager(context);
            // The data URI has the form package:<name>, so the scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.v("down", packageName + "-------packageName");

            // Every record whose package name matches is processed, so duplicate records for one
            // package each get stats, a deletion attempt and the state change.
            for (int i = 0; i < downloadManager.getDownloadInfoList().size(); i++) {
                if (packageName.equals(downloadManager.getDownloadInfoList().get(i).getPackagename())) {
                    // 判断是否设置了安装后删除文件
                    SharedPreferences setting_prefs = context.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE);
                    // Deletion is on by default when the preference has never been written.
                    boolean delete_flag = setting_prefs.getBoolean("setting_update_to_delete_app_flag", true);

                    StatService.onEvent(context, "install_sum_count");

                    DownloadInfo info = downloadManager.getDownloadInfoList().get(i);

                    // An isUpdate value of "1" tags the collected event as an update install; null
                    // or any other value is reported as a fresh install.
                    if (info.getIsUpdate() != null && info.getIsUpdate().equals("1")) {
                        CustomDataCollect.getInstance().fillDataApp(info.getDid(), info.getSc(), info.getFileName(), info.getPackagename(), "install_complete_u", "");
                    } else {
                        CustomDataCollect.getInstance().fillDataApp(info.getDid(), info.getSc(), info.getFileName(), info.getPackagename(), "install_complete", "");
                    }

                    AddCountUtil.getIntence(context).addCount(AddCountUtil.action_7, packageName, downloadManager.getDownloadInfoList().get(i).getFileName(), AddCountUtil.resType1);

                    if (delete_flag) {
                        // Later records for the same package may point to the same path, so the
                        // exists check keeps a second toast from showing for a file already
                        // handled.
                        File f = new File(downloadManager.getDownloadInfoList().get(i).getFileSavePath());
                        if (f.exists()) {
                            Utils.E("package", ":delete");
                            f.delete();

                            ShowToast.showShortToast(context, "已为您删除安装包");
                        }
                    }

                    // The state is changed on the object in the list and then persisted through
                    // saveDownload.
                    downloadManager.getDownloadInfoList().get(i).setState("INSTALL");
                    downloadManager.saveDownload(downloadManager.getDownloadInfoList().get(i));
                }
            }
            // This runs whether or not any download record matched, so apps installed from
            // elsewhere are tracked as well.
            AppSession.get(context).addInstalledApp(packageName);
            Log.v("down","发送ConstantsBoot");
        }

        // 应用卸载完成后调用回调函数
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            downloadManager = DownloadService.getDownloadManager(context);
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.v("down", packageName + "-------packageName");

            for (int i = 0; i < downloadManager.getDownloadInfoList().size(); i++) {
                Log.v("down", downloadManager.getDownloadInfoList().get(i).getPackagename() + "-------packageName:" + packageName);
                if (packageName.equals(downloadManager.getDownloadInfoList().get(i).getPackagename())) {
                    // Matching records are set back to SUCCESS and saved, so the download list no
                    // longer shows them as installed.
                    downloadManager.getDownloadInfoList().get(i).setState("SUCCESS");
                    Log.v("down", packageName + "进入卸载");
                    downloadManager.saveDownload(downloadManager.getDownloadInfoList().get(i));
                }
            }

            // The package is removed from the session even when no download record matched.
            AppSession.get(context).removeInstalledApp(packageName);
            Log.v("down","发送ConstantsBoot");
        }
    }

    /**
     * Parses the archive at path without installing it; if the file cannot be read as a package,
     * info is null and an empty string is returned, never null.
     */
    public static String getPackagename(String path, Context mContext) {
        Log.v("down", path);
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        Log.v("down", info + "---------------------" + info);
        String packagename = "";
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packagename = info.packageName;
        }
        return packagename;
    }
}
