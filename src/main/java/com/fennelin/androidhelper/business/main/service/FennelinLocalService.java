/*
 * Runs a long-lived background service that an inexact repeating alarm keeps sending start
 * commands to, so onStartCommand can poll the clock and run three jobs: a daily app-update check,
 * a half-hourly running-process report, and a garbage scan in two daily windows. The update check
 * starts in UpdateAppTask, whose request (code 108) comes back through onSuccess to doResultJson.
 * That method filters and caches the result, hashes packages, sends a diff request (code 128)
 * handled by doResultDiffJson, and may post an update notification. The fields result and
 * appPakage carry state between these steps, so doResultDiffJson relies on doResultJson having
 * stored result first. Garbage scans run on a worker thread and pass large totals to
 * mCleanHandler, which posts the notification.
 */
package com.fennelin.androidhelper.business.main.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennelin.amlib.GarbageClean;
import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FilePackageStatus;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.interfaces.IGarbageCleanOnFinishedListener;
import com.fennelin.amlib.interfaces.IGarbageCleanTotalSizeProgressUpdateListener;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsUpdateDiffBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.servier.OnlineServer;
import com.fennelin.androidhelper.infrastructure.servier.util.ServerRunner;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.FileMD5Util;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.NotificationGarbageCleanUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

/**
 * Started-only service; it also receives the HTTP callbacks for both update requests, so onSuccess
 * and onError are the entry points back into the update flow.
 */
public class FennelinLocalService extends Service implements IHttpApiCallback {

    /**
     * An intent with this action makes onStartCommand run the update check at once, skipping the
     * date and time-of-day gate.
     */
    public static final String UPDATE_ALL_APP = "UPDATE_ALL_APP";
    AlarmManager mAlarmManager = null;
    PendingIntent mPendingIntent = null;
    /**
     * Minimum gap between two garbage checks in the same window; since each window lasts about an
     * hour, a window fires at most once per two days.
     */
    private final long CLEAN_INTERVAL_TIME = 172800000L;// 两天(ms)
    NotificationManager notificationManager;
    private PushMapBean pushMapBean;
    SharedPreferences shared;
    /**
     * Jitter from 0 to 3,599,999 ms, picked once per service instance in onCreate; for example
     * 1,800,000 moves the daily update threshold from 7:00 to 7:30.
     */
    private long randomtime = 0;
    /**
     * Compared with getHours() using ">", so the notification branch in doResultJson opens only
     * from 8:00 on.
     */
    private final int UPDATE_NOTIFI_TIME = 7; // 更新通知发送时间
    private final long dayl = 24 * 3600 * 1000L;
    /**
     * The alarm intent built in onCreate carries type2; onStartCommand copies the received value
     * into the type field, which is sent with the update request.
     */
    public static int type1 = 0x000001;
    public static int type2 = 0x000002;
    public static int type3 = 0x000003;
    public static int type4 = 0x000004;


    @Override
    public void onCreate() {

        // Points an intent back at this service, tagged with type2, so every alarm delivery
        // re-enters onStartCommand where the time windows are checked.
        Intent intent = new Intent(getApplicationContext(), FennelinLocalService.class);
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        intent.putExtra("type", type2);
        mPendingIntent = PendingIntent.getService(this, 0, intent, 0x10000000);
        long n = System.currentTimeMillis() + 5 * 1000L;
        // First due five seconds from now with a 5000 ms nominal interval; RTC alarms do not wake
        // the device, so deliveries wait until it is awake and the inexact timing may batch them.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC, n, 5000L, mPendingIntent);
        notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        Utils.E("msg", "start");
        ServerRunner.run(OnlineServer.class);
        // Fixed for this instance's lifetime; a recreated service draws a new value.
        randomtime = new Random().nextInt(60 * 60 * 1000);
        super.onCreate();
    }

    /**
     * A new task is created on each call because an AsyncTask instance can execute only once; the
     * field just keeps the latest one.
     */
    private void updateAppInfo() {

        updateTask = new UpdateAppTask();
        updateTask.execute();
    }


    /**
     * Called for every alarm delivery and explicit start; it decides which jobs are due from
     * timestamps kept in the "updatetime" preferences and the current time. It returns
     * START_STICKY, so the system recreates the service after killing it and may then pass a null
     * intent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Utils.E("msg", "command");
        String action = null;
        // A sticky restart delivers a null intent; type then keeps its current value, which is the
        // 0 default in a fresh instance.
        if (intent != null) {
            action = intent.getAction();
            type = intent.getIntExtra("type", 0);
        }
        shared = getSharedPreferences("updatetime", 0);
        String todayTime = Utils.getTodayDateStr();
        String oldtime = shared.getString("datetime", "123");
        // An explicit UPDATE_ALL_APP request bypasses the daily gate entirely.
        if (!TextUtils.isEmpty(action) && "UPDATE_ALL_APP".equals(action)) {
            updateAppInfo();
        } else {
            // Time of day is turned into milliseconds; with randomtime 1,800,000, 7:45 gives
            // 27,900,000, which beats 25,200,000 + 1,800,000 = 27,000,000, so the update runs,
            // while 7:20 (26,400,000) does not. "datetime" is written only by doResultJson from
            // 8:00 on, so every start command between the threshold and then starts another
            // update.
            if (!oldtime.equals(todayTime)
                    && new Date().getHours() * 3600000L + new Date().getMinutes() * 60000L > 7 * 3600000L + randomtime
                    && !"UPDATE_ALL_APP".equals(action)) {
                Utils.E("msg", "time" + randomtime + ":" + UPDATE_NOTIFI_TIME
                        + ":");
                updateAppInfo();
            }
        }

        //更新任务信息
        long systemlong = System.currentTimeMillis();
        // Running processes are reported at most every 1000*60*30 = 1,800,000 ms (30 minutes); a
        // stored 0 means never, so the first command always reports.
        long oldsystem = shared.getLong("system", 0);
        if (oldsystem == 0 || (systemlong - oldsystem) > 1000 * 60 * 30) {
            // The process list is stored in the static VersionUtils.appTaskList, so other code
            // reading that field sees this refresh.
            VersionUtils.appTaskList = VersionUtils.getRunningProcess(getApplicationContext());
            StringBuilder appPakageTask = new StringBuilder();
            JSONArray jsonArrayTask = new JSONArray();
            for (int i = 0; i < VersionUtils.appTaskList.size(); i++) {
                // This app's own package is left out of the string, but the JSON object below is
                // built for every entry, including it.
                if (!VersionUtils.appTaskList.get(i).pkgName.equals("com.fennelin.androidhelper")) {
                    appPakageTask.append(
                            VersionUtils.appTaskList.get(i).pkgName
                                    + "("
                                    + VersionUtils.appTaskList.get(i).versionCode
                                    + "|"
                                    + VersionUtils.appTaskList.get(i).versionName
                                    + ")").append(";");
                }
                JSONObject object = new JSONObject();
                object.put("appName", VersionUtils.appTaskList.get(i).appName);
                object.put("pkgName", VersionUtils.appTaskList.get(i).pkgName);
                object.put("versionCode", VersionUtils.appTaskList.get(i).versionCode);
                jsonArrayTask.add(object);
            }

            // The string only decides whether anything is reported; each entry ends in ";", so a
            // non-empty list gives a length above 1 and the trailing separator is dropped.
            if (appPakageTask.length() > 1) {
                appPakageTask.deleteCharAt(appPakageTask.length() - 1);
                HashMap<String, Object> logMap = new HashMap<String, Object>();
                logMap.put("apptask", jsonArrayTask);
                CustomDataCollect.getInstance().fillDataApp(logMap);
            }
            Utils.E("msg", "task");
            // The timestamp is saved even when nothing was reported, so an empty process list also
            // waits the full 30 minutes.
            shared.edit().putLong("system", systemlong).commit();
        }

        //垃圾检查
        boolean isCleanNotifyOn = (Boolean) SharedPreferencesUtils.getProcess(FennelinLocalService.this, "clean_notify_on", true);
        if (isCleanNotifyOn) {
            long cleanAMTime = shared.getLong("clean_am_time", 0);
            Date date = new Date();
            int h = date.getHours();
            int m = date.getMinutes();
            // The window runs from 9:30 to 10:30 inclusive: 10:30 passes through h == 10 && m <=
            // 30, while 10:31 and 9:29 fail.
            if ((h == 9 && m >= 30) || (h == 10 && m <= 30)) {
                if (cleanAMTime == 0 || (systemlong - cleanAMTime) > CLEAN_INTERVAL_TIME) {
                    cleanCheck();
                    // The stamp is written as soon as the scan is started, not when it finishes,
                    // so a scan below the threshold still uses up this window for two days.
                    shared.edit().putLong("clean_am_time", systemlong).commit();
                }
            }
            long cleanPMTime = shared.getLong("clean_pm_time", 0);
            // Afternoon window, 14:30 to 15:30 inclusive, with its own timestamp so both windows
            // can fire on the same day.
            if ((h == 14 && m >= 30) || (h == 15 && m <= 30)) {
                if (cleanPMTime == 0 || (systemlong - cleanPMTime) > CLEAN_INTERVAL_TIME) {
                    cleanCheck();
                    shared.edit().putLong("clean_pm_time", systemlong).commit();
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {

        // The broadcast goes out before super.onDestroy, while the service context is still valid.
        sendBroadcast(new Intent("com.fennelin.androidhelper.intent.action.proguard"));
        super.onDestroy();
    }

    /**
     * Runs GarbageClean on a plain new thread so the scan does not block the main thread that
     * delivers onStartCommand. Progress updates are ignored, and only the traversal-finished
     * callback acts on the results.
     */
    private void cleanCheck() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                final GarbageClean gc = new GarbageClean();
                gc.setGarbageCleanTotalSizeProgressUpdateListener(new IGarbageCleanTotalSizeProgressUpdateListener() {
                    @Override
                    public void update(long totalSize) {
                    }
                });
                gc.setGarbageCleanOnTraverseFinishedListener(new IGarbageCleanOnFinishedListener() {
                    @Override
                    public void onFinished() {
                        long totalSize = 0;
                        // Raw iterators with casts assume each collection holds exactly the bean
                        // type named here.
                        Iterator iterator = gc.getCacheInfos().iterator();
                        while (iterator.hasNext()) {
                            CacheBean cacheBean = (CacheBean) iterator.next();
                            totalSize += cacheBean.getCacheSize();
                        }
                        iterator = (gc.getFileUninstallRemainBean().iterator());
                        while (iterator.hasNext()) {
                            FileUninstallRemainBean bean = (FileUninstallRemainBean) iterator.next();
                            totalSize += bean.appCacheFolderContentsize;
                        }
                        iterator = (gc.getFilePackageBean().iterator());
                        while (iterator.hasNext()) {
                            FilePackageBean bean = (FilePackageBean) iterator.next();
                            // Packages whose status is unInstall are excluded; every other status
                            // counts toward the total.
                            if (bean.status != FilePackageStatus.unInstall) {
                                totalSize += bean.fileSize;
                            }
                        }
                        // 100 * 1024 * 1024 = 104,857,600 bytes; for example 80 MiB of cache plus
                        // 30 MiB of residue gives 110 MiB and notifies, and a total exactly at the
                        // threshold notifies too.
                        if (totalSize >= 100 * 1024 * 1024) {
                            // The total is passed to mCleanHandler rather than notifying from the
                            // scan callback's thread.
                            sendCleanNotify(totalSize);
                        }
                    }
                });
                gc.start();
            }
        }).start();
    }

    /**
     * Created with no Looper argument during field initialization, so it binds to the main thread
     * that constructs the service, and the notification is built there.
     */
    private Handler mCleanHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.what is not checked, so every message is treated as a clean notification; the
            // size key must match the one sendCleanNotify writes.
            long size = msg.getData().getLong("size");
            Intent intent = new Intent(FennelinLocalService.this, ClearAllActivity.class);

            NotificationGarbageCleanUtils nf = NotificationGarbageCleanUtils.bulider(FennelinLocalService.this)
                    .setTitle("垃圾已达到" + GetFileSizes.formatCleanFileSize(size) +"!")
                    .setMessage("建议您立即清理")
                    .setIntent(intent);
            nf.send();

            super.handleMessage(msg);
        }
    };

    /**
     * Wraps the total in a Bundle under "size" so it crosses to the handler's thread.
     */
    private void sendCleanNotify(long size) {
        Message message = new Message();
        message.what = 101;
        Bundle b = new Bundle();
        b.putLong("size", size);
        message.setData(b);
        mCleanHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(int method, Object obj) {
        // 108 and 128 are the request codes passed by UpdateAppTask and doResultJson; any other
        // code is ignored.
        switch (method) {
            case 108:
                doResultJson(obj);
                break;
            case 128:
                doResultDiffJson(obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        // Even on failure, listeners get an "UpdateAppCount" broadcast (with "error") and the
        // session update list is refreshed; exceptions are printed and swallowed.
        try {
            Intent intent = new Intent();
            intent.putExtra("result", "error");
            intent.setAction("UpdateAppCount");
            sendBroadcast(intent);
            AppSession.get(getApplicationContext()).setUpdateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges patch data into the result stored by doResultJson. For each entry, pathUrl and
     * pathSize are copied from the diff item whose pkg equals pkgName, and a later matching diff
     * item overwrites an earlier one. The merged result is then saved again, so the cached file
     * carries the patch info.
     */
    private void doResultDiffJson(Object obj) {
        AppsUpdateDiffBean diffBean = (AppsUpdateDiffBean) obj;
        if (diffBean != null && diffBean.results != null) {
            for (int i = 0; i < result.results.size(); i++) {
                for (int k = 0; k < diffBean.results.size(); k++) {
                    if (result.results.get(i).pkgName
                            .equals(diffBean.results.get(k).pkg)) {
                        result.results.get(i).pathUrl = diffBean.results.get(k).pUrl;
                        result.results.get(i).pathSize = diffBean.results.get(k).pSize;
                    }
                }
            }
        }
        // The save and broadcast also run when diffBean is null, re-saving result unchanged.
        try {
            SerializableUtils.writeSerToFileSyn(result,
                    MyApplication.updateLocalAppInfo);
            Intent intent = new Intent();
            intent.putExtra("result", "sucess");
            intent.setAction("UpdateAppCount");
            sendBroadcast(intent);
            AppSession.get(getApplicationContext()).setUpdateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is shared by doResultJson and doResultDiffJson; appPakage is also reassigned by
     * UpdateAppTask's background thread.
     */
    AppsMineParentBean result;
    StringBuilder appPakage;
    /**
     * Handles the response to request 108: filtering, caching, MD5 tagging, the diff request and
     * the daily notification.
     */
    private void doResultJson(Object obj) {

        result = (AppsMineParentBean) obj;
        if (result != null && result.results != null) {
            // A non-zero status skips all processing here but still reaches the notification check
            // below.
            if (result.status == 0) {

                String fileMd5 = "";
                if (result.results.size() > 0) {
                    AppsMineParentBean cancleresult;
                    // Packages listed in the serialized file at cancleUpdateLocalAppInfo are
                    // removed from result before anything else uses it.
                    File fc = new File(MyApplication.cancleUpdateLocalAppInfo);
                    if (fc.exists()) {
                        try {
                            cancleresult = (AppsMineParentBean) SerializableUtils
                                    .readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
                            if (cancleresult != null
                                    && cancleresult.results != null) {
                                for (int i = 0; i < cancleresult.results.size(); i++) {
                                    for (int j = 0; j < result.results.size(); j++) {
                                        if (result.results.get(j).pkgName
                                                .equals(cancleresult.results
                                                        .get(i).pkgName)) {
                                            result.results.remove(j);
                                            // After remove shifts later items left, j is stepped
                                            // back so the shifted item is not skipped; in [a, b,
                                            // c], removing b at j = 1 makes j 0, and the loop's
                                            // j++ then checks c at index 1.
                                            j -= 1;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The previous cache is read before it is overwritten below, so stored MD5s
                    // can be reused; if the read fails, lastResult stays null and every package is
                    // hashed.
                    AppsMineParentBean lastResult = null;
                    try {
                        lastResult = (AppsMineParentBean) SerializableUtils
                                .readSerFromFileFixed(MyApplication.updateLocalAppInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The first save and broadcast carry the filtered list before hashing; the
                        // same file is rewritten after the loop with fileMd5 and oldVersion filled
                        // in.
                        SerializableUtils.writeSerToFileSyn(result,
                                MyApplication.updateLocalAppInfo);
                        Intent intent = new Intent();
                        intent.putExtra("result", "sucess");
                        intent.setAction("UpdateAppCount");
                        sendBroadcast(intent);
                        AppSession.get(getApplicationContext()).setUpdateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    appPakage = new StringBuilder();
                    for (int k = 0; k < result.results.size(); k++) {
                        Utils.E("msg", "obj6");
                        fileMd5 = "";
                        // The version name currently installed on the device, compared against the
                        // version recorded when the cached MD5 was computed.
                        String nativeVersion = VersionUtils.getVersionName(
                                getApplicationContext(),
                                result.results.get(k).pkgName);
                        Utils.E("msg", "obj7");
                        if (lastResult != null && lastResult.results != null) {
                            Utils.E("msg", "obj8");
                            for (int j = 0; j < lastResult.results.size(); j++) {
                                String lastPackgeName = lastResult.results
                                        .get(j).pkgName;
                                String newPackageName = result.results.get(k).pkgName;
                                String lastVersion = lastResult.results.get(j).oldVersion;
                                // The scan stops at the first cached entry with no oldVersion, so
                                // entries after it are not considered for reuse.
                                if (TextUtils.isEmpty(lastVersion)) {
                                    break;
                                }
                                Utils.E("msg", "obj9");
                                // A cached MD5 is reused only when both the package and its
                                // installed version are unchanged. For example, a cached entry
                                // with oldVersion "2.1" is reused while "2.1" is installed, but an
                                // installed "2.2" forces a fresh hash.
                                if (lastPackgeName.equals(newPackageName)
                                        && lastVersion.equals(nativeVersion)) {
                                    fileMd5 = lastResult.results.get(j)
                                            .getFileMd5();
                                }

                            }
                        }
                        if (TextUtils.isEmpty(fileMd5)) {
                            fileMd5 = FileMD5Util
                                    .getFileMD5ByPackage(this,
                                            result.results.get(k).pkgName);
                            Utils.E("msg", "md" + ":" + fileMd5);
                        }
                        // Each entry is written as "pkg(verCode|md5);" using the server's verCode;
                        // the trailing ";" stays, and the toString() result is discarded.
                        appPakage
                                .append(result.results.get(k).pkgName)
                                .append("(")
                                .append(result.results.get(k).fields.verCode)
                                .append("|").append(fileMd5).append(")")
                                .toString();
                        appPakage.append(";");
                        // Recording the hash and installed version lets the next run's lookup
                        // above match this entry.
                        result.results.get(k).setFileMd5(fileMd5);
                        result.results.get(k).setOldVersion(nativeVersion);
                    }
                    // The diff request is sent only when at least one package survived the
                    // filtering.
                    if (appPakage.length() > 0) {
                        HttpApi.doAppsUpdateDiffRequest(this,
                                128, appPakage + "",
                                this);
                    }
                }
                try {
                    SerializableUtils.writeSerToFileSyn(result,
                            MyApplication.updateLocalAppInfo);
                    Intent intent = new Intent();
                    intent.putExtra("result", "sucess");
                    intent.setAction("UpdateAppCount");
                    sendBroadcast(intent);
                    AppSession.get(getApplicationContext()).setUpdateList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached for any non-null result, whatever its status.
            shared = getSharedPreferences("updatetime", 0);
            String oldtime = shared.getString("datetime", "");
            String todayTime = Utils.getTodayDateStr();
            // The notification is posted at most once per day and only from 8:00 on. The date is
            // saved before the results count is checked, so a day with no updates still counts as
            // done, and that also ends onStartCommand's repeated update starts.
            if (!oldtime.equals(todayTime)
                    && new Date().getHours() > UPDATE_NOTIFI_TIME) {
                Utils.E("msg", "obj11");
                shared = getSharedPreferences("updatetime", 0);
                shared.edit()
                        .putString("datetime", Utils.getTodayDateStr())
                        .commit();

                if (result.results.size() > 0) {
                    Utils.E("msg", "obj12");
                    // The title gives the number of upgradable apps.
                    String title = result.results.size() + "款应用可升级";
                    Notification myNotify = new Notification();
                    myNotify.icon = R.drawable.ic_launcher;
                    myNotify.tickerText = title;
                    myNotify.when = System.currentTimeMillis();
                    myNotify.flags = Notification.FLAG_AUTO_CANCEL;
                    RemoteViews rv = new RemoteViews(getPackageName(),
                            R.layout.remote_view);
                    rv.setTextViewText(R.id.title, title);
                    rv.setImageViewResource(R.id.image, R.drawable.ic_launcher);
                    // Up to four icons fill image1 to image4 in result order; the BitmapDrawable
                    // cast assumes that icon type, and a null bitmap falls back to the launcher
                    // icon.
                    for (int i = 0; i < 4; i++) {
                        if (result.results.size() > i) {
                            Bitmap bm = ((BitmapDrawable) VersionUtils.getApplicationIcon(result.results
                                    .get(i).pkgName)).getBitmap();
                            if (bm == null) {
                                bm = BitmapFactory.decodeResource(
                                        getResources(), R.drawable.ic_launcher);
                            }
                            if (i == 0) {
                                rv.setImageViewBitmap(R.id.image1, bm);
                            } else if (i == 1) {
                                rv.setImageViewBitmap(R.id.image2, bm);
                            } else if (i == 2) {
                                rv.setImageViewBitmap(R.id.image3, bm);
                            } else if (i == 3) {
                                rv.setImageViewBitmap(R.id.image4, bm);
                            }
                        }
                    }
                    // More than four updates adds the extra text, since only four icon slots
                    // exist.
                    if (result.results.size() > 4) {
                        rv.setTextViewText(R.id.text, "等有更新");
                    }
                    myNotify.contentView = rv;

                    HashMap<String, String> map = new HashMap<String, String>();
                    // seqid is the UUID's most significant 64 bits written as a decimal string, so
                    // it can be negative.
                    map.put("seqid", ""
                            + UUID.randomUUID()
                            .getMostSignificantBits());
                    map.put("createTime", System.currentTimeMillis() + "");
                    map.put("notiTypeTag", "u:");
                    map.put("policy", "Aggregation");
                    pushMapBean = new PushMapBean();
                    pushMapBean.setExtra(map);

                    Intent intent = null;

                    // If MainHelperActivity is reported open, the tap goes straight to the update
                    // list; otherwise it goes through SplashActivity.
                    if (VersionUtils.isOpenActivity(this, MainHelperActivity.class)) {
                        intent = new Intent(getApplicationContext(), HotMineListActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), SplashActivity.class);
                    }

                    intent.putExtra("update", "update");
                    intent.putExtra("pushMap", pushMapBean);
                    intent.putExtra("fromNotify", true);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            this, 1, intent, 1);
                    myNotify.contentIntent = contentIntent;
                    // The fixed id 2 makes each new update notification replace the previous one.
                    notificationManager.notify(2, myNotify);
                    Utils.E("msg", "obj13");
                    // The "push" key is added after the intent is built, then the map is passed to
                    // fillDataNotify.
                    map.put("push", "notifycation_before");
                    CustomDataCollect.getInstance().fillDataNotify(map);
                }

            }
        } else {
            // A null result or result list still broadcasts success, so listeners refresh from
            // whatever is cached.
            try {
                Intent intent = new Intent();
                intent.putExtra("result", "sucess");
                intent.setAction("UpdateAppCount");
                sendBroadcast(intent);
                AppSession.get(getApplicationContext()).setUpdateList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private UpdateAppTask updateTask;
    /**
     * Gathers installed-app data off the main thread and sends update request 108; the response
     * arrives later through onSuccess.
     */
    private class UpdateAppTask extends
            AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            VersionUtils.beans = VersionUtils
                    .getApplicationLocationBeans(getApplicationContext());
            appPakage = new StringBuilder();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < VersionUtils.beans.size(); i++) {
                // This app's own package is excluded from both the request string and the logged
                // JSON.
                if (!VersionUtils.beans.get(i).pkgName.equals("com.fennelin.androidhelper")) {
                    // Each app becomes "pkg(versionCode|versionName|MD5|system);", and the pieces
                    // are joined without separators between entries.
                    appPakage.append(VersionUtils.beans.get(i).pkgName);
                    appPakage.append("(");
                    appPakage.append(VersionUtils.beans.get(i).versionCode);
                    appPakage.append("|");
                    appPakage.append(VersionUtils.beans.get(i).versionName);
                    appPakage.append("|");
                    appPakage.append(VersionUtils.beans.get(i).MD5);
                    appPakage.append("|");
                    appPakage.append(VersionUtils.beans.get(i).system);
                    appPakage.append(");");
                    JSONObject object = new JSONObject();
                    object.put("appName", VersionUtils.beans.get(i).appName);
                    object.put("pkgName", VersionUtils.beans.get(i).pkgName);
                    object.put("versionCode", VersionUtils.beans.get(i).versionCode);
                    object.put("versionName", VersionUtils.beans.get(i).versionName);
                    jsonArray.add(object);
                }
            }
            // With no other apps installed, no request is sent, so no callback follows and no
            // "UpdateAppCount" broadcast happens for this run.
            if (appPakage.length() > 1) {
                shared = getSharedPreferences("updatetime", 0);
                // "0" marks that nothing is stored yet; the first run saves the current epoch
                // milliseconds as a string and reuses it after that for the request and the log.
                String oldtime = shared.getString("firstactivate", "0");
                if (oldtime.equals("0")) {
                    oldtime = "" + new Date().getTime();
                    shared.edit().putString("firstactivate", oldtime).commit();
                }
                // Drops the trailing ";" of the last entry before sending.
                appPakage.deleteCharAt(appPakage.length() - 1);
                // type is whatever onStartCommand last read from an intent, or the default.
                HttpApi.doAppsUpdateInfoRequest(FennelinLocalService.this,
                        108, appPakage + "",
                        oldtime, type, FennelinLocalService.this);
                HashMap<String, Object> logMap = new HashMap<String, Object>();
                logMap.put("appinfo", jsonArray);
                logMap.put("device_token", UmengRegistrar.getRegistrationId(getApplicationContext()));
                logMap.put("firstactivate", oldtime);
                CustomDataCollect.getInstance().fillDataApp(logMap);
            }
            return 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Default sent with the update request until an intent supplies a "type" extra.
     */
    private int type = 0x000000;
}
