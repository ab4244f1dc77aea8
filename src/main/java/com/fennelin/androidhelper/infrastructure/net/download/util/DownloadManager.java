/*
 * Keeps one process-wide manager of app downloads, held both in memory and in an xUtils SQLite
 * table. The constructor opens the database, migrating older schemas, and loads every row not in
 * INSTALLED state into downloadInfoList. Most lookups by did scan that list. addNewDownload ties a
 * DownloadCallback to each task and runs the request on a shared three-thread executor. It stores
 * the callback in callbackMap, which the stop, remove and state methods use to cancel running
 * requests. The list queries for the download and finished screens read the database directly, and
 * wifiStateChangeDownApp pauses or resumes tasks as connectivity changes.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.tencent.open.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 控制下载任务的管理类
 *
 */
public class DownloadManager {
    /**
     * Created lazily by getInstance.
     */
    private static DownloadManager instance;

    /**
     * The in-memory task list: seeded from the database in the constructor and appended by
     * addNewDownload; its entries are the keys of callbackMap.
     */
    private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /**
     * Replaced on each call of getDownindInfoListCount or getDownindInfoList, so it only holds the
     * result of the latest query.
     */
    private List<DownloadInfo> downloadinginfo = new ArrayList<DownloadInfo>();
    private final DbManager db;

    private int maxDownloadThread = 3;
    private Context mContext = MyApplication.getContextObject();
    /**
     * Single listener, replaced by addCallBack; addNewDownload calls updateCount only for tasks
     * that had no callback yet.
     */
    public UpdateDownloadingCountCall callBackCount;

    /**
     * Raising DBVERSION makes xUtils call onUpgrade below with the version stored on the device.
     */
    private String DBNAMESTRING = "xUtils.db";
    /**
     * Table name used from schema version 9 on; databases older than 9 have their table renamed
     * from oldName to this.
     */
    private String newName = "com_fennelin_androidhelper_infrastructure_net_download_bean_DownloadInfo";
    private String oldName = "com_fennelin_download_bean_DownloadInfo";
    private int DBVERSION = 12;

    public DownloadManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // At version 9, the partial file of each unfinished task (not INSTALLED,
                        // SUCCESS or INSTALL) gets ".tmp" appended, matching the path-plus-.tmp
                        // file that xUtils resumes from; the select only checks that the table has
                        // a row, and a missing table ends in the caught DbException.
                        if (oldVersion == 9) {
                            Cursor cursor;
                            try {
                                cursor = db.execQuery("select * from " + newName);
                                if (cursor.moveToFirst()) {
                                    List<DownloadInfo> listDownloadInfo = db.selector(DownloadInfo.class)
                                            .where("state", "!=", "INSTALLED").and("state", "!=", "SUCCESS").and("state", "!=", "INSTALL").findAll();
                                    for (DownloadInfo downloadInfo : listDownloadInfo) {
                                        File oldFile = new File(downloadInfo.getFileSavePath());
                                        if (oldFile.isFile()) {
                                            oldFile.renameTo(new File(downloadInfo.getFileSavePath() + ".tmp"));
                                        }
                                    }
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else if (oldVersion < 9) {
                            // The old table is renamed only when it has at least one row; an empty
                            // or missing old table is left as it is.
                            String sql = "alter table " + oldName + " rename to " + newName;
                            Cursor cursor;
                            try {
                                cursor = db.execQuery("select * from " + oldName);
                                if (cursor.moveToFirst()) {
                                    db.getDatabase().execSQL(sql);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // The version branches above fall through to here; a version 8 database,
                        // for example, is renamed and then gets all four columns.
                        if (oldVersion < 11) {
                            try {
                                db.addColumn(DownloadInfo.class, "appType");
                                db.addColumn(DownloadInfo.class, "clickUrl");
                                db.addColumn(DownloadInfo.class, "chargeUrl");
                                db.addColumn(DownloadInfo.class, "online");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every upgrade whatever the old version; any DbException, such as
                        // one for a column that already exists, is printed and the upgrade still
                        // finishes.
                        try {
                            db.addColumn(DownloadInfo.class, "orderId");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                });
        daoConfig.setDbName(DBNAMESTRING);
        daoConfig.setDbVersion(DBVERSION);
        db = x.getDb(daoConfig);
        // Write-ahead logging lets readers on the UI thread proceed while download callbacks write
        // rows.
        db.getDatabase().enableWriteAheadLogging();
        try {
            // A failed query is ignored and leaves the empty list from the field initializer; a
            // null result is replaced with an empty list just below.
            downloadInfoList = db.selector(DownloadInfo.class).where("state", "!=", "INSTALLED").orderBy("id").findAll();
        } catch (DbException e) {
        }
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static DownloadManager getInstance() {
        // The second check inside the lock stops two threads that both saw null from each building
        // a manager.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DbManager getDb() {
        return db;
    }

    public void addCallBack(UpdateDownloadingCountCall callBCall) {
        callBackCount = callBCall;
    }

    /**
     * Counts the in-memory list, which also holds finished tasks, since only INSTALLED rows are
     * left out.
     */
    public int getDownloadInfoListCount() {
        return downloadInfoList.size();
    }

    /**
     * Counts database rows in LOADING, STOPPED, WAITING, ERROR or STARTED state; if the query
     * fails, the size of the previous result is returned.
     */
    public int getDownindInfoListCount() {
        try {
            downloadinginfo = db.selector(DownloadInfo.class)
                    .where("state", "==", DownloadStatus.LOADING)
                    .or("state", "==", DownloadStatus.STOPPED)
                    .or("state", "==", DownloadStatus.WAITING)
                    .or("state", "==", DownloadStatus.ERROR)
                    .or("state", "==", DownloadStatus.STARTED)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (downloadinginfo == null) {
            downloadinginfo = new ArrayList<DownloadInfo>();
        }
        return downloadinginfo.size();
    }

    /**
     * Same states as the count above, in id order; the list returned is the shared field, and the
     * next call replaces the field with a new list.
     */
    public List<DownloadInfo> getDownindInfoList() {
        try {
            downloadinginfo = db.selector(DownloadInfo.class)
                    .where("state", "==", DownloadStatus.LOADING)
                    .or("state", "==", DownloadStatus.STOPPED)
                    .or("state", "==", DownloadStatus.WAITING)
                    .or("state", "==", DownloadStatus.ERROR)
                    .or("state", "==", DownloadStatus.STARTED)
                    .orderBy("id")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (downloadinginfo == null) {
            downloadinginfo = new ArrayList<DownloadInfo>();
        }
        return downloadinginfo;
    }

    /**
     * Rows in FINISHED or INSTALLATION state, oldest updateTime first; on a DbException the empty
     * list is returned.
     */
    public List<DownloadInfo> getSucessInfoList() {
        List<DownloadInfo> downSucessList = new ArrayList<DownloadInfo>();
        try {
            downSucessList = db.selector(DownloadInfo.class)
                    .where("state", "==", DownloadStatus.FINISHED)
                    .or("state", "==", DownloadStatus.INSTALLATION)
                    .orderBy("updateTime")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downSucessList;
    }

    public List<DownloadInfo> getInstallInfoList() {
        List<DownloadInfo> downSucessList = new ArrayList<DownloadInfo>();
        try {
            downSucessList = db.selector(DownloadInfo.class)
                    .where("state", "==", DownloadStatus.INSTALL)
                    .orderBy("updateTime")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return downSucessList;
    }

    /**
     * Index into the in-memory list; an index out of range throws IndexOutOfBoundsException.
     */
    public DownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    /**
     * Returns the live list, so changes the caller makes reach the manager.
     */
    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    // 添加下载任务：登记回调到callbackMap，加入下载列表并保存到数据库
    public synchronized void addNewDownload(DownloadInfo downloadInfo, boolean isToast,
                                            DownloadViewHolder viewHolder) {
        // The holder is pointed at this task before any other step, including the early return
        // below.
        if (viewHolder != null) {
            viewHolder.downloadInfoSuper = downloadInfo;
        }
        if (downloadInfo != null) {
            // A task already in callbackMap first tries to move its running callback onto the new
            // holder; if switchViewHolder returns true, the request keeps running and nothing else
            // happens, otherwise the old request is cancelled and a new one is started below.
            DownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                if (viewHolder == null) {
                    viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
                }
                if (callback.switchViewHolder(viewHolder)) {
                    return;
                }
                callback.cancel();
            } else if (callBackCount != null) {
                callBackCount.updateCount();
            }
            String action;
            // Picks the stats action: a STOPPED or ERROR task gives "download_next"; otherwise an
            // isUpdate of "1" gives "update" and anything else gives "download".
            if (DownloadStatus.STOPPED.equals(downloadInfo.getState())
                    || DownloadStatus.ERROR.equals(downloadInfo.getState())) {
                action = "download_next";
                StatService.onEvent(mContext, "app_down_next");
            } else {
                if (downloadInfo.getIsUpdate() != null && downloadInfo.getIsUpdate().equals("1")) {
                    action = "update";
                } else {
                    action = "download";
                }
                StatService.onEvent(mContext, "app_down_first");
            }
            Utils.E("action", action);
            CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(),
                    downloadInfo.getSc(), downloadInfo.getFileName(), downloadInfo.getPackagename(), action, downloadInfo.getOnline());
        }
        // 判断网络类型提示
        if (isToast && NetUtils.isWifi(mContext).equals("0")) {
            ShowToast.showLongToast(mContext,
                    mContext.getResources().getString(R.string.down_iswifi_toast));
        }
        if (viewHolder == null) {
            viewHolder = new DefaultDownloadViewHolder(null, downloadInfo);
        }
        // Each start gets a new callback tied to this manager and to the holder.
        DownloadCallback callback = new DownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        callback.switchViewHolder(viewHolder);

        // Offline, the task is registered without starting a request and saved as STOPPED with
        // fileIco "wifi". That is the mark wifiStateChangeDownApp looks for to restart it on
        // reconnect.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (!downloadInfoList.contains(downloadInfo)) {
                downloadInfoList.add(downloadInfo);
            }
            callbackMap.put(downloadInfo, callback);
            // 无网络时标记为暂停，网络恢复后继续下载
            downloadInfo.setState(DownloadStatus.STOPPED);
            downloadInfo.setFileIco("wifi");
            try {
                db.saveOrUpdate(downloadInfo);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
            viewHolder.onCancelled(null);
            ShowToast.showLongToast(mContext,
                    mContext.getResources().getString(R.string.no_net_to_down));
            DownloadCallback.notifyTask();
            return;
        }
        // 开始下载，并保存cancelable以便之后取消
        RequestParams params = new RequestParams(downloadInfo.getDownloadUrl());
        // Resume, rename and save path come from the task, so a resumed task keeps writing to the
        // same file.
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        // 加上设置线程池就可以手动并发下载
        params.setExecutor(executor);
        params.setCancelFast(true);
        // The cancelable is kept on the callback, and the callback in callbackMap, so stop and
        // remove can cancel the request later.
        Callback.Cancelable cancelable = x.http().get(params, callback);
        // 给callback设置cancelable
        callback.setCancelable(cancelable);
        // 放到callbackMap集合
        callbackMap.put(downloadInfo, callback);

        // 新任务加入下载列表
        if (!downloadInfoList.contains(downloadInfo)) {
            downloadInfoList.add(downloadInfo);
            // 如果有clickUrl，立即请求上报点击
            if (!TextUtils.isEmpty(downloadInfo.getClickUrl())) {
                RequestParams paramsRequest = new RequestParams(downloadInfo.getClickUrl());
                paramsRequest.addQueryStringParameter("sc", downloadInfo.getSc());
                x.http().get(paramsRequest, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        StatService.onEvent(x.app(), "app_click_ad_fail");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

        }
        try {
            // Saved whether or not the task was new, so the row matches the state set during this
            // call.
            db.saveOrUpdate(downloadInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Acts on the first task with this did only; the list and map are updated before db.delete, so
     * a DbException reaches the caller after the task has already left memory.
     */
    public synchronized void removeDownload(String did) throws DbException {
        for (DownloadInfo dli : downloadInfoList) {
            if (dli.getDid().equals(did)) {
                downloadInfoList.remove(dli);
                Callback.Cancelable cancelable = callbackMap.remove(dli);
                if (cancelable != null) {
                    cancelable.cancel();
                }
                db.delete(dli);
                break;
            }
        }
    }

    /**
     * Linear scan by did; null when no task matches.
     */
    public synchronized DownloadInfo getDownLoadInfo(String did) {
        for (DownloadInfo dli : downloadInfoList) {
            if (dli.getDid().equals(did)) {
                return dli;
            }
        }
        return null;
    }

    public synchronized void removeDownload(DownloadInfo downloadInfo) {
        downloadInfoList.remove(downloadInfo);
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        // Tasks in FINISHED, INSTALL or INSTALLED state are removed without cancelling their
        // callback.
        if (!DownloadStatus.FINISHED.equals(downloadInfo.getState())
                && !DownloadStatus.INSTALL.equals(downloadInfo.getState())
                && !DownloadStatus.INSTALLED.equals(downloadInfo.getState())
                && cancelable != null) {
            cancelable.cancel();
        }
        callbackMap.remove(downloadInfo);
        // If deleting the entity fails, every row with the same did is deleted instead; only if
        // that fails too is the user told to restart the app.
        try {
            db.delete(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
            try {
                db.delete(db.selector(DownloadInfo.class).where("did", "==", downloadInfo.getDid())
                        .findAll());
            } catch (DbException e1) {
                ShowToast.showShortToast(mContext, "数据库异常，退出应用再次打开删除");
                e1.printStackTrace();
            }
        }
        // The task queue is notified unless the task was FINISHED or INSTALLED, so removing an
        // INSTALL task still notifies it.
        if (!DownloadStatus.FINISHED.equals(downloadInfo.getState())
                && !DownloadStatus.INSTALLED.equals(downloadInfo.getState())) {
            DownloadCallback.notifyTask();
        }
    }

    // 按位置停止下载
    public synchronized void stopDownload(int index) throws DbException {
        // Index into the in-memory list, the same order as getDownloadInfo.
        DownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    // 停止指定任务的下载
    public synchronized void stopDownload(DownloadInfo downloadInfo) {
        // Only cancels the request; this method neither changes the task's state nor writes it to
        // the database.
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    // 保存下载信息到数据库
    public void updateDownloadInfo(DownloadInfo info) {
        try {
            db.saveOrUpdate(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike updateDownloadInfo, this is synchronized and drops a DbException without printing it.
     */
    public synchronized void saveDownload(DownloadInfo downloadInfo) {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
        }
    }

    // 取消指定did的下载并标记为下载完成
    public synchronized void setStateDownload(String did) {
        // The loop does not break, so every task with this did is cancelled and marked FINISHED.
        for (DownloadInfo dli : downloadInfoList) {
            if (dli.getDid().equals(did)) {
                Callback.Cancelable cancelable = callbackMap.get(dli);
                if (cancelable != null) {
                    cancelable.cancel();
                }
                dli.setState(DownloadStatus.FINISHED);
                try {
                    db.saveOrUpdate(dli);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 取消下载并标记为下载完成
    public synchronized void setStateDownload(DownloadInfo downloadInfo) {
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
        downloadInfo.setState(DownloadStatus.FINISHED.toString());
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every task with a callback, then writes the whole list in one call; a DbException
     * reaches the caller after all cancels.
     */
    public synchronized void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
        db.saveOrUpdate(downloadInfoList);
    }

    /**
     * 网络状态改变：连上网络时恢复因断网暂停或出错的任务，断网时暂停正在下载或等待的任务
     *
     * @param isConnect
     * @param isWifi
     */
    public void wifiStateChangeDownApp(boolean isConnect, boolean isWifi) {
        // Becomes true once any task is restarted or paused; it decides whether a toast appears.
        boolean isDownload = false;
        if (isConnect) {
            for (DownloadInfo info : downloadInfoList) {
                // Restarts tasks paused by a lost connection (STOPPED with the "wifi" mark) and
                // any task in ERROR, through the same path as a user start.
                if ("wifi".equals(info.getFileIco()) && DownloadStatus.STOPPED.equals(info.getState())) {
                    addNewDownload(info, true,
                            new DefaultDownloadViewHolder(null, info));
                    isDownload = true;
                } else if (info.getState().equals(DownloadStatus.ERROR)) {
                    addNewDownload(info, true,
                            new DefaultDownloadViewHolder(null, info));
                    isDownload = true;
                }
            }
            // 开始提示
            if (isDownload && isWifi) {
                ShowToast.showLongToast(x.app(), x.app().getResources()
                        .getString(R.string.connect_wifi_down_toast));
            }
        } else {
            // LOADING and WAITING tasks get the "wifi" mark before being cancelled, so the connect
            // branch can find and restart them.
            for (DownloadInfo info : downloadInfoList) {
                if (info.getState().equals(DownloadStatus.LOADING)
                        || info.getState().equals(DownloadStatus.WAITING)) {
                    info.setFileIco("wifi");
                    stopDownload(info);
                    isDownload = true;
                }
            }
            if (isDownload && isWifi) {
                ShowToast.showLongToast(x.app(), x.app().getResources()
                        .getString(R.string.no_wifi_down_toast));
            }
        }

        // 延迟通知列表刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSession.get(x.app()).callBackNotify();
            }
        }, 200);
    }

    // 返回应用的状态bean： 包含状态文字和安装包路径
    public DownloadStatus getStatusBeanApp(String did, String pkgName) {
        // A task known to the manager wins over the installed and update lists; a state outside
        // the ones listed, such as FINISHED, falls through to the plain download label.
        DownloadInfo downloadInfo = getDownLoadInfo(did);
        DownloadStatus statusBean = new DownloadStatus();
        if (downloadInfo != null) {
            String state = downloadInfo.getState();
            if ("SUCCESS".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_install));
                statusBean.setFileSavePath(downloadInfo.getFileSavePath());
            } else if ("INSTALL".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_open));
            } else if ("CANCELLED".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_continue));
            } else if ("LOADING".equals(state)
                    || "STARTED".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_downloading));
            } else if ("WAITING".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_wait));
            } else if ("FAILURE".equals(state)) {
                statusBean.setStatu(mContext.getString(R.string.status_failed));
            } else {
                statusBean.setStatu(mContext.getString(R.string.status_download));
            }
        } else {
            // 已安装列表、可更新列表
            ArrayList<String> packageLocalList = AppSession.get(mContext).getInstallApp();
            HashMap<String, UpgradeInfo> packageUpdateList = AppSession.get(mContext)
                    .getUpdateList();
            // The update list is checked before the installed list, so an installed app that has
            // an update shows the update label rather than the open label.
            if (packageUpdateList != null && packageUpdateList.size() > 0
                    && packageUpdateList.containsKey(pkgName)) {
                statusBean.setStatu(mContext.getString(R.string.status_update));
            } else if (packageLocalList != null && packageLocalList.size() > 0
                    && packageLocalList.contains(pkgName)) {
                statusBean.setStatu(mContext.getString(R.string.status_open));
            } else {
                statusBean.setStatu(mContext.getString(R.string.status_download));
            }
        }
        return statusBean;
    }

    /**
     * Three worker threads; the true argument gives first-in, first-out order within equal
     * priority.
     */
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * 正在进行下载或等待下载的DownloadInfo的回调的缓存
     */
    public final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>(
            5);
    private HttpUtils http;
    private static final int MAX_DOWNLOAD_THREAD = 3;

    /**
     * 下载文件到指定路径
     */
    public void downFile(String url, String path, Callback.CommonCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(path);
        // 加上设置线程池就可以手动并发下载
        params.setExecutor(executor);
        params.setCancelFast(true);
        x.http().get(params, callback);
    }

}
