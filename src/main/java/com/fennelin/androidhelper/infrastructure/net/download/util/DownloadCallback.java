/*
 * Tracks one download task and reacts to its callbacks from the xUtils HTTP layer. On each event
 * it updates the shared DownloadInfo's state and hands it to DownloadManager, then forwards the
 * event to a view holder if one is still bound to the same DownloadInfo. It refreshes a summary
 * notification through the static notifyTask. When a download succeeds, it records analytics and
 * either installs the APK or first runs PatchApkTask to rebuild it from a patch. Most state
 * changes run under a lock on the class object, so they are serialized with switchViewHolder and
 * with every other instance.
 */
package com.fennelin.androidhelper.infrastructure.net.download.util;

import android.content.Intent;
import android.os.AsyncTask;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NotificationUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * callback for the progress and result of a download
 */
public class DownloadCallback implements Callback.CommonCallback<File>,
        Callback.ProgressCallback<File>, Callback.Cancelable {

    /**
     * Global switch shared by all instances. When false, notifyTask does nothing and cancel skips
     * its notification refresh.
     */
    public static boolean isNotify = true;

    /**
     * Set by cancel and cleared by onFinished. While it is true, onLoading ignores progress and
     * isStopped reports true.
     */
    private boolean cancelled = false;
    /**
     * Held weakly so that this callback does not keep a discarded view holder alive. getViewHolder
     * also checks that the holder still shows this callback's DownloadInfo.
     */
    private WeakReference<DownloadViewHolder> viewHolderRef;

    /**
     * Handle of the running request, passed in through setCancelable. cancel does nothing beyond
     * setting the flag until this is set.
     */
    private Callback.Cancelable cancelable;

    /**
     * The record that every callback mutates and persists. Most callbacks dereference it without a
     * null check, so switchViewHolder must have bound a holder with info first.
     */
    private DownloadInfo downloadInfo;

    private DownloadManager downloadManager;


    /**
     * A null holder leaves the callback without a DownloadInfo, because switchViewHolder returns
     * early.
     */
    public DownloadCallback(DownloadViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    /**
     * Rebinds this callback to a holder, for example when a list row is recreated. It returns true
     * when bound. It returns false for a null holder, or when the current task is already stopped,
     * errored, finished or cancelled. The notification is refreshed before that check.
     */
    public boolean switchViewHolder(DownloadViewHolder viewHolder) {

      Utils.E("addNew", "holder0");
        if (viewHolder != null) {
            synchronized (DownloadCallback.class) {
                if (downloadInfo != null) {
                    notifyTask();
                    if (isStopped()) {
                        Utils.E("addNew", "isStopp");
                        return false;
                    }
                }
                Utils.E("addNew", "holder1");
                downloadInfo = viewHolder.getDownloadInfo();
                viewHolderRef = new WeakReference<DownloadViewHolder>(viewHolder);
                return true;
            }
        }
        return false;
    }

    /**
     * Must be set before any download event arrives, because every state change is persisted
     * through this manager.
     */
    public void setDownloadManager(DownloadManager downloadManager) {
        Utils.E("addNew", "manage");
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        Utils.E("addNew", "holder2");
        this.cancelable = cancelable;
    }

    /**
     * Returns the bound holder only while it is alive and its DownloadInfo equals this callback's.
     * A holder reused for another item yields null, so UI updates are skipped and the other row is
     * left untouched.
     */
    private DownloadViewHolder getViewHolder() {
        Utils.E("addNew", "holder3");
        if (viewHolderRef == null) {
            return null;
        }

        DownloadViewHolder viewHolder = viewHolderRef.get();
        Utils.E("addNew", "holder4");
        if (viewHolder != null) {
            Utils.E("addNew", "holder5");
            DownloadInfo info = viewHolder.getDownloadInfo();
            if (downloadInfo != null && downloadInfo.equals(info)) {
                Utils.E("addNew", "holder6");
                return viewHolder;
            }
        }

        return null;
    }

    /**
     * Persists WAITING. The notification is refreshed only when a matching holder exists.
     */
    @Override
    public void onWaiting() {
        downloadInfo.setState(DownloadStatus.WAITING);
        downloadManager.updateDownloadInfo(downloadInfo);
        DownloadViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onWaiting();
            notifyTask();
        }
    }

    /**
     * After persisting STARTED, it asks the manager's count listener, if any, to refresh its
     * counts and local list. This happens whether or not a holder is bound.
     */
    @Override
    public void onStarted() {
        downloadInfo.setState(DownloadStatus.STARTED);
        downloadManager.updateDownloadInfo(downloadInfo);
        StatService.onEvent(x.app(), "app_down_start");

        DownloadViewHolder viewHolder = getViewHolder();

        if(downloadManager.callBackCount != null){
            downloadManager.callBackCount.updateCount();
            downloadManager.callBackCount.updateLocalList();
        }

        if (viewHolder != null) {
            viewHolder.onStarted();
            notifyTask();
        }
    }

    /**
     * Progress is kept in memory only and is not persisted here. A later state change persists it
     * through updateDownloadInfo. It does not refresh the notification on each tick.
     */
    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        if (isDownloading && !isCancelled()) {//暂停后到达的进度不再改回下载中
            downloadInfo.setState(DownloadStatus.LOADING);
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            DownloadViewHolder viewHolder = getViewHolder();
            Utils.E("addNew", "onLoading1");
            if (viewHolder != null) {
                Utils.E("addNew", "onLoading2");
                viewHolder.onLoading(total, current);
            }
        }
    }

    /**
     * Runs under the class lock. The success branch depends on who created the task.
     */
    @Override
    public void onSuccess(File result) {
        synchronized (DownloadCallback.class) {
            Utils.E("time" ,"time:" + System.currentTimeMillis());
            // The completion time in milliseconds is stored as the order id.
            downloadInfo.setOrderId("" + System.currentTimeMillis());
            // Tasks whose creator matches the string resource only become FINISHED and are not
            // installed. All other tasks go to INSTALLATION and then to an install step.
            if(downloadInfo.getCreateUser() != null && downloadInfo.getCreateUser().equals(x.app().getString(R.string.cottage_down_user))){
                downloadInfo.setState(DownloadStatus.FINISHED);
                // The recorded length is the length of the file on disk, which replaces the total
                // reported by onLoading.
                downloadInfo.setFileLength(result.length());
                downloadManager.updateDownloadInfo(downloadInfo);

                DownloadViewHolder viewHolder = getViewHolder();
                if (viewHolder != null) {
                    viewHolder.onSuccess(result);
                    notifyTask();
                }
            }else{
                downloadInfo.setState(DownloadStatus.INSTALLATION);
                downloadInfo.setFileLength(result.length());
                downloadManager.updateDownloadInfo(downloadInfo);

                DownloadViewHolder viewHolder = getViewHolder();
                if (viewHolder != null) {
                    viewHolder.onSuccess(result);
                    notifyTask();
                }

                // Any path containing ".patch" is treated as a patch. The install is deferred to
                // PatchApkTask, which rebuilds a full APK off the main thread.
                if(result.getPath().contains(".patch")){

                    DownloadViewHolder viewHolderR = getViewHolder();
                    if (viewHolderR != null) {
                        viewHolderR.update(downloadInfo);
                    }
                    new PatchApkTask().execute();
                }else {
                    PackageInstallUtils.install(result.getPath(), downloadInfo);
                }

            }

            StatService.onEvent(x.app(), "up_sum_down");
            StatService.onEvent(x.app(), "t_sum_down");
            StatService.onEvent(x.app(), "app_download", "pass", 1);
            // The creator value "1" adds an extra count event on top of the common ones.
            if(downloadInfo.getCreateUser() != null && downloadInfo.getCreateUser().equals("1")){
                StatService.onEvent(x.app(), "ad_sum_down");
            }

            String action;
            // The isUpdate flag "1" selects the update_complete action for data collection. Any
            // other value, or null, gives download_complete.
            if(downloadInfo.getIsUpdate() != null && downloadInfo.getIsUpdate().equals("1")){
                action = "update_complete";
                StatService.onEvent(x.app(), "t_sum_updatedown");
            }else{
                action = "download_complete";
            }
            //下载完成
            CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(), downloadInfo.getSc(), downloadInfo.getFileName(),
                    downloadInfo.getPackagename(), action, downloadInfo.getOnline());

            // When a charge URL is present, it sends a GET request carrying the sc parameter. The
            // response is ignored, and only a failure is reported as an event.
            if(!TextUtils.isEmpty(downloadInfo.getChargeUrl())){
                RequestParams paramsRequest = new RequestParams(downloadInfo.getChargeUrl());
                paramsRequest.addQueryStringParameter("sc", downloadInfo.getSc());
                x.http().get(paramsRequest, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        StatService.onEvent(x.app(), "app_ad_fail");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Runs under the class lock. A failure while persisting ERROR is only logged, so the holder
     * update, analytics and notification still happen.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallback.class) {
            try {
                downloadInfo.setState(DownloadStatus.ERROR);
                downloadManager.updateDownloadInfo(downloadInfo);
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }

            DownloadViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }

            if (ex instanceof HttpException) {

                HttpException httpException = (HttpException) ex;
                // HTTP 416 means the requested range could not be satisfied. The record is then
                // handed to setStateDownload, and a separate event is logged for this case.
                if (httpException.getCode() == 416) {
                    downloadManager.setStateDownload(downloadInfo);
                    StatService.onEvent(x.app(), "app_down_fail_index");
                } else {
                    StatService.onEvent(x.app(), "app_down_fail");
                }
            }else {
                StatService.onEvent(x.app(), "app_down_fail");
            }

            // The message may be null. It is passed as-is to the failure report below.
            String msg = ex.getMessage();
            // An exception message containing ENOSPC, the errno for no space left on the device,
            // makes it broadcast BaseFragmentActivity.dlAction so the UI can react to full
            // storage.
            if(msg != null && msg.contains("ENOSPC")){
                //存储空间不足
                Utils.V("Contants.isExStorage()" + Contants.isExStorage());

                Intent i = new Intent(BaseFragmentActivity.dlAction);
                x.app().sendBroadcast(i);
            }

            //下载失败
            CustomDataCollect.getInstance().fillDownFailMessage(downloadInfo.getDid(), downloadInfo.getSc(), downloadInfo.getFileName(),
                    downloadInfo.getPackagename(), downloadInfo.getDownloadUrl(), "", msg, "download_fail");


            MobclickAgent.reportError(x.app(), ex);
            Utils.V("msg::::" + msg);

            notifyTask();
        }
    }

    /**
     * It only reports the stop. The STOPPED state and the saved progress are written in cancel,
     * not here.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallback.class) {
            StatService.onEvent(x.app(), "app_down_stop");
            CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(), downloadInfo.getSc(), downloadInfo.getFileName(),
                    downloadInfo.getPackagename(), "down_stop", downloadInfo.getOnline());

            Utils.E("action", "stop");
        }
    }

    /**
     * Clears the flag so that a callback reused for a resumed download accepts progress again.
     */
    @Override
    public void onFinished() {
        cancelled = false;
    }



    /**
     * True when cancelled, or when the state is STOPPED, ERROR or FINISHED. A null info or null
     * state counts as not stopped unless the task is cancelled.
     */
    private boolean isStopped() {
        return isCancelled() ? isCancelled() : (downloadInfo != null &&
                downloadInfo.getState() != null &&
                (downloadInfo.getState().equals(
                        DownloadStatus.STOPPED) || downloadInfo.getState().equals(DownloadStatus.ERROR) || downloadInfo.getState().equals(DownloadStatus.FINISHED))) ? true : isCancelled();
    }


    /**
     * The flag is set before the request is cancelled, so any progress that arrives late is
     * ignored by onLoading.
     */
    @Override
    public void cancel() {
        cancelled = true;
        Utils.E("callback", "cancel" + System.currentTimeMillis());
        if (cancelable != null) {
            cancelable.cancel();
            synchronized (DownloadCallback.class) {
                downloadInfo.setState(DownloadStatus.STOPPED);
                // The partial data lives in the save path with ".tmp" appended. Its size becomes
                // the stored progress, so a resume reflects the bytes actually on disk.
                File file = new File(downloadInfo.getFileSavePath() + ".tmp");
                if (file.isFile()){
                    downloadInfo.setProgress(file.length());
                }

                downloadManager.updateDownloadInfo(downloadInfo);
                DownloadViewHolder viewHolder = getViewHolder();
                if (viewHolder != null&&isNotify) {
                    notifyTask();
                }
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Rebuilds the single summary notification from the manager's task list. It is static and
     * synchronized, so calls from all callbacks are serialized. Any exception is printed and
     * swallowed.
     */
    public static synchronized void notifyTask() {
        if (isNotify) {
            try {
                Intent intent = new Intent(x.app(), DownLoadAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<DownloadInfo> listInfo = DownloadService.getDownloadManager(x.app()).getDownindInfoList();
                int bl = 0;
                int blfail = 0;
                int blfail1 = 0;
                for (int i = 0; i < listInfo.size(); i++) {
                    // States are compared as literal strings. A task with a null state would
                    // throw, and the catch block would end the refresh.
                    if (listInfo.get(i).getState().equals("LOADING") || listInfo.get(i).getState().equals("WAITING") ||
                            listInfo.get(i).getState().equals("STARTED")) {
                        bl += 1;
                    }
                    if (listInfo.get(i).getState().equals("FAILURE")) {
                        blfail += 1;
                    }
                    if (listInfo.get(i).getState().equals("CANCELLED")) {
                        blfail1 += 1;
                    }
                }

                // k counts every task in the list, including finished ones, not just the three
                // tallied groups.
                int k = listInfo.size();

                String message = "";
                if (bl > 0)
                    message = bl + "个下载中    ";
                if (blfail1 > 0)
                    message = message + blfail1 + "个已暂停    ";
                if (blfail > 0)
                    message = message + blfail + "个失败    ";

                // The notification can be dismissed only when no task is active. For example, 2
                // LOADING and 1 CANCELLED give bl=2, so it cannot be dismissed.
                boolean cancelable = bl > 0 ? false : true;

                // For 4 tasks with 2 LOADING and 1 CANCELLED, the title reads "4个下载任务" and the
                // message has a downloading part and a paused part. An empty list cancels the
                // notification instead of sending one.
                if (k > 0) {
                    String title = k + "个下载任务";
                    new NotificationUtils(x.app()).bulider()
                            .setTitle(title).setMessage(message)
                            .setCancelable(cancelable).setIntent(intent)
                            .send();
                } else {
                    String title = k + "个下载任务";
                    new NotificationUtils(x.app()).bulider()
                            .setTitle(title).setMessage(message)
                            .setCancelable(false).setIntent(intent)
                            .cancle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Merges the downloaded patch with the installed APK's source to produce a full APK.
     * doInBackground returns 1 when the patch worked, 2 when it failed, and 3 when no installed
     * source was found.
     */
    private class PatchApkTask extends AsyncTask<String, Void, Integer>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(String... params) {
            // A blank source means the package has no installed APK to patch against, which gives
            // result 3.
            String oldSource = VersionUtils.apkSourch(x.app(), downloadInfo.getPackagename());
            int type = 0;
            if(!TextUtils.isEmpty(oldSource)){
                int code = -1;
                try {
                    // The new APK is written to the save directory and named after the did. Any
                    // exception leaves code at -1, which is treated as a failure.
                    code = PatchUtils.patch(oldSource,
                            Contants.getDownLoadSavePath() + downloadInfo.getDid() + ".apk",
                            downloadInfo.getFileSavePath());
                } catch (Exception e){

                }
                // A return code of 0 counts as success. The patch file is then deleted, since only
                // the rebuilt APK is needed.
                if(code == 0){
                    File file = new File(downloadInfo.getFileSavePath());
                    if(file.isFile()){
                        file.delete();
                    }
                    type = 1;
                }else{
                    type = 2;
                }
            }else{
                type = 3;
            }

            return type;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            switch(result){
                case 1:
                    downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() + downloadInfo.getDid() + ".apk");
                    downloadInfo.setState("SUCCESS");
                    // If the task was removed from the manager while patching ran, the rebuilt APK
                    // is deleted instead of being saved and installed.
                    if(downloadManager.getDownLoadInfo(downloadInfo.getDid()) != null){
                        downloadManager.saveDownload(downloadInfo);
                        DownloadViewHolder viewHolder = getViewHolder();
                        if (viewHolder != null) {
                            viewHolder.update(downloadInfo);
                        }
                        PackageInstallUtils.install(Contants.getDownLoadSavePath() + downloadInfo.getDid() + ".apk", downloadInfo);
                    }else{
                        File file_delete = new File(Contants.getDownLoadSavePath() + downloadInfo.getDid() + ".apk");
                        if(file_delete.isFile()){
                            file_delete.delete();
                        }
                    }
                    break;
                case 2:
                    // A failed patch drops the task from the manager, and the bound holder is told
                    // to refresh.
                    downloadManager.removeDownload(downloadInfo);
                    DownloadViewHolder viewHolder = getViewHolder();
                    if (viewHolder != null) {
                        viewHolder.update(downloadInfo);
                    }
                    break;
            }
        }
    }
}
