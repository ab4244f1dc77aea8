/*
 * Binds one app row's download controls (a ring-shaped progress bar, a status label, an install
 * button and its companion) to the DownloadInfo that the download manager holds for the app's
 * sign. updateDownInfo looks up that record and hands it to the base class. If the record is
 * waiting, started or loading, it registers this view as the listener, and then calls refresh to
 * repaint the row. Each download callback calls refresh again. With no record, refresh uses the
 * shared update map and local package list to choose between update, open and download. The
 * install button's text doubles as the row's state: both click handlers compare it with string
 * resources to decide whether to start, pause, resume, install or launch.
 */
package com.fennelin.androidhelper.business.main.adapter.down;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.accessibilityservice.AccessibilityUtil;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downview.DownViewObs;
import com.fennelin.androidhelper.infrastructure.net.download.holder.ViewOnClick;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.animation.AppsAnimationManager;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomeProgressBar;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.x;

public class ListItemDownView extends DownViewObs {
    public ViewGroup views;
    public CustomeProgressBar progress;
    public Button install;
    public Button installRes;
    public TextView mProgressText;
    public ImageView progressIcon;
    public TextView statusText;
    public Context mContext;
    private BaseAdapter adapter;
    private DownloadInfo downloadInfo;
    private AppsChildBean childBean;
    /**
     * Keyed by package name and held by reference, so the caller's later changes are seen. An
     * entry makes a row with no record show update and supplies the patch URL and size for that
     * download.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    /**
     * Package names treated as present on the device; a match shows open when there is no download
     * record and no update entry.
     */
    private ArrayList<String> packageLocalList;
    private boolean isLike;
    /**
     * Side of the square progress ring in pixels: 24dp converted to pixels plus 6. For example,
     * where 24dp is 48px this gives 54.
     */
    private int mProgressBarWidth;
    /**
     * Fetched once in the constructor and used for every queue, stop and remove call from this
     * row.
     */
    private DownloadManager downloadManager;
    /**
     * Optional; it is told about the row's bean when a download or update is started from the
     * button.
     */
    private ViewOnClick viewCallBack;

    /**
     * Must run before updateDownInfo, because initView caches the child views that every later
     * method paints.
     */
    public ListItemDownView(View v, BaseAdapter adapter, Context context, HashMap<String, UpgradeInfo> mUpdateList, ArrayList<String> mLocalList) {
        super(v);
        this.adapter = adapter;
        mContext = context;
        packageUpdateList = mUpdateList;
        packageLocalList = mLocalList;
        mProgressBarWidth = PixelUtils.dip2px(mContext, 24) + 2 * 3;
        downloadManager = DownloadService.getDownloadManager(x.app());
        // Runs after the width is computed, because initView sizes the progress bar from it.
        initView(v);
    }

    public void setOnClick(ViewOnClick l) {
        viewCallBack = l;
    }

    private void initView(View v) {
        views = (ViewGroup) v.findViewById(R.id.right);
        progress = (CustomeProgressBar) v.findViewById(R.id.progressBar);
        install = (Button) v.findViewById(R.id.install);
        installRes = (Button) v.findViewById(R.id.install_res);
        mProgressText = (TextView) v.findViewById(R.id.progress_text);
        progressIcon = (ImageView) v.findViewById(R.id.progressBar_icon);
        statusText = (TextView) v.findViewById(R.id.status_text);

        // These square params replace the ones from the layout and centre the bar, so they assume
        // its parent is a RelativeLayout.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mProgressBarWidth, mProgressBarWidth);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        progress.setLayoutParams(param);
        progress.setWidth(mProgressBarWidth);
        installRes.setVisibility(View.VISIBLE);
        install.setBackgroundResource(R.drawable.apps_install);
        install.setTextColor(mContext.getResources().getColor(R.color.common_main_color));
    }

    /**
     * Call once each time the row is bound to an app. The record is found by the bean's sign
     * turned into a string, and childBean is stored here before refresh needs its package name.
     */
    public void updateDownInfo(AppsChildBean bean) {
        childBean = bean;
        downloadInfo = DownloadService.getDownloadManager(x.app()).getDownLoadInfo("" + bean.sign);
        update(downloadInfo);
        // Only active records are re-registered, so progress callbacks reach this view after the
        // row is rebound; finished, stopped or failed records are painted but not queued.
        if (null != downloadInfo && downloadInfo.getState() != null && (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading())) {
            downloadManager.addNewDownload(downloadInfo, true, this);
        }
        refresh();
    }

    /**
     * Repaints the row from downloadInfo when it exists, and otherwise from the package lists,
     * then reinstalls both click listeners. It is synchronized because binding and every download
     * callback call it.
     */
    public synchronized void refresh() {
        if (null != downloadInfo) {
            // The percentage is drawn only when the length is known, which avoids dividing by
            // zero. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 =
            // 25.
            if (downloadInfo.getFileLength() > 0) {
                int progressint = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                Utils.E("ListItemDowniew", "" + downloadInfo.getProgress());
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(progressint);
                install.setVisibility(View.GONE);
                progressIcon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(progressint + "%");
            }

            String state = downloadInfo.getState();
            Utils.E("ListItemDowniew", state + "----------------state");
            // A record without a state keeps only the percentage drawn above and returns before
            // the listeners are set, so any listeners from an earlier call stay in place.
            if (state == null) return;
            // Every branch sets the button text even when it hides the button, because the click
            // handlers below read that text to pick an action.
            if (downloadInfo.isStateFinished()) {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setBackgroundResource(R.drawable.apps_common_install);
                install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));

                install.setText(mContext.getString(R.string.status_install));
            } else if (downloadInfo.isStateInstall()) {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setBackgroundResource(R.drawable.apps_common_install);
                install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));

                install.setText(mContext.getString(R.string.status_open));
            } else if (downloadInfo.isStateStopped()) {
                progress.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
                progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(mContext.getResources().getString(R.string.status_continue));
                mProgressText.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                install.setText(mContext.getString(R.string.status_continue));
            } else if (downloadInfo.isStateStoppeding()) { // 正在暂停
                progress.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
                progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(mContext.getResources().getString(R.string.status_pausing));
                mProgressText.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                install.setText(mContext.getResources().getString(R.string.status_pausing));
            } else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
                progressIcon.setVisibility(View.VISIBLE);
                progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(progress.getProgress() + "%");
                mProgressText.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                install.setText(mContext.getString(R.string.status_downloading));
            } else if (downloadInfo.isStateWaiting()) {
                progressIcon.setVisibility(View.VISIBLE);
                progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(mContext.getString(R.string.status_wait));
                mProgressText.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                install.setText(mContext.getString(R.string.status_wait));
            } else if (downloadInfo.isStateError()) {
                progress.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
                progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(mContext.getResources().getString(R.string.status_failed));
                mProgressText.setVisibility(View.GONE);
                install.setVisibility(View.GONE);
                install.setText(mContext.getString(R.string.status_failed));
            } else {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setBackgroundResource(R.drawable.apps_common_install);
                install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));

                install.setText(mContext.getString(R.string.status_install_action));
            }
        } else {
            // childBean must already be set by updateDownInfo. An update entry is checked before
            // the local list, so an installed app with an upgrade shows update rather than open.
            if (null != packageUpdateList && packageUpdateList.size() > 0 && packageUpdateList.containsKey(childBean.pkgName)) {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setBackgroundResource(R.drawable.apps_common_install);
                install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));

                install.setText(mContext.getString(R.string.status_update));
            } else if (null != packageLocalList && packageLocalList.size() > 0 && packageLocalList.contains(childBean.pkgName)) {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setBackgroundResource(R.drawable.apps_common_install);
                install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
                install.setText(mContext.getString(R.string.status_open));
            } else {
                progress.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                progressIcon.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                install.setBackgroundResource(R.drawable.apps_install);
                install.setTextColor(mContext.getResources().getColor(R.color.common_main_color));
                install.setVisibility(View.VISIBLE);
                install.setText(mContext.getString(R.string.status_download));
            }
        }

        // The row's right area pauses or resumes by reading the hidden button text. Downloading or
        // updating stops the download, while continue or failed queues the same record again; any
        // other text does nothing.
        views.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Switches to the continue look at once, without waiting for the manager to report
                // the stop, and sets the text the next click needs to resume.
                if (install.getText().toString().equals(mContext.getString(R.string.status_downloading)) || install.getText().toString().equals(mContext.getString(R.string.status_updating))) {
                    progress.setVisibility(View.VISIBLE);
                    install.setVisibility(View.GONE);
                    progressIcon.setVisibility(View.VISIBLE);
                    install.setText(mContext.getString(R.string.status_continue));
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(mContext.getString(R.string.status_continue));
                    mProgressText.setVisibility(View.GONE);
                    progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
                    downloadManager.stopDownload(downloadInfo);
                } else if (install.getText().toString().equals(mContext.getString(R.string.status_continue)) || install.getText().toString().equals(mContext.getString(R.string.status_failed))) {
                    // The base class receives the record before it is queued again, as on the
                    // other start paths.
                    downloadInfoSuper = downloadInfo;
                    downloadManager.addNewDownload(downloadInfo, true, ListItemDownView.this);
                    progress.setVisibility(View.VISIBLE);
                    install.setVisibility(View.GONE);
                    progressIcon.setVisibility(View.VISIBLE);
                    install.setText(mContext.getString(R.string.status_downloading));
                    statusText.setVisibility(View.VISIBLE);
                    // The label reads wait until the manager's callbacks trigger a refresh that
                    // shows the real state.
                    statusText.setText(mContext.getString(R.string.status_wait));
                    progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
                }
            }
        });
        // A new listener instance is created on every refresh, so its patch fields start empty
        // each time.
        install.setOnClickListener(new installOnclickListener());
    }

    /**
     * Every callback from the manager repaints from the shared record, so the row's look always
     * follows the record's current state and progress.
     */
    @Override
    public void onWaiting() {
        refresh();
    }

    @Override
    public void onStarted() {
        refresh();
    }

    @Override
    public void onLoading(long total, long current) {
        refresh();
    }

    @Override
    public void onSuccess(File result) {
        refresh();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        refresh();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        refresh();
    }

    /**
     * Handles the visible button. Download or update plays the button-to-progress animation and
     * then queues a new record. Open launches the app. Install hands the saved file to the
     * installer, or downloads again when the file is empty or missing.
     */
    private class installOnclickListener implements View.OnClickListener {
        String patchUrl = "";
        String patchSize = "";

        @Override
        public void onClick(View arg0) {
            Intent intent;
            // Text is compared after trimming and against string resources, so these checks depend
            // on the labels refresh sets.
            if (install.getText().toString().trim().equals(mContext.getString(R.string.status_download)) || install.getText().toString().trim().equals(mContext.getString(R.string.status_update))) {
                install.setVisibility(View.GONE);
                installRes.setVisibility(View.VISIBLE);
                if (install.getText().toString().trim().equals(mContext.getString(R.string.status_update))) {
                    // Update text is set only when the map held this package at the last refresh,
                    // and the patch data is read from that entry.
                    UpgradeInfo info = packageUpdateList.get(childBean.pkgName);
                    patchUrl = info.patchUrl;
                    patchSize = info.patchSize;
                    Utils.E("upinfo", "url:" + info.patchUrl);
                } else {
                    // A plain download passes an empty patch URL, as the re-download path below
                    // does.
                    patchUrl = "";
                }
                // The record is built and queued inside the listener given to the animation
                // manager, not directly in this click.
                AppsAnimationManager.get(mContext).buttonToProgress(installRes, install, progress, new AppsAnimationManager.OnButtonToProgressListener() {
                    @Override
                    public void buttonToProgress() {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(0);
                        progressIcon.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        // The callback is told before the record exists, so it receives the bean
                        // rather than any download data.
                        if (null != viewCallBack) {
                            viewCallBack.onClickDown(childBean);
                        }
                        progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
                        statusText.setText("0%");
                        install.setText(mContext.getString(R.string.status_downloading));
                        // Builds a fresh record from the bean, the patch data and the update map;
                        // it replaces any earlier record for this row.
                        downloadInfo = Contants.getDownloadInfo(childBean, patchUrl, patchSize, packageUpdateList);
                        downloadInfoSuper = downloadInfo;
                        downloadManager.addNewDownload(downloadInfo, true, ListItemDownView.this);
                        // Asks the adapter to rebind its rows once the new download is queued.
                        if (null != adapter)
                            adapter.notifyDataSetChanged();
                        AccessibilityUtil.showAutuDalog(mContext);
                    }
                }, isLike);
            } else if (install.getText().toString().trim().equals(mContext.getString(R.string.status_open))) {
                intent = new Intent();
                // The launch intent is null when the package is not installed or has no launchable
                // activity, and then a toast is shown.
                intent = mContext.getPackageManager().getLaunchIntentForPackage(childBean.pkgName);
                if (null != intent) {
                    mContext.startActivity(intent);
                    // Activation is reported only for an app that has a download record on this
                    // row.
                    if (downloadInfo != null) {
                        StatService.onEvent(mContext, "activation_sum_count");
                        CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(), downloadInfo.getSc(), downloadInfo.getFileName(), downloadInfo.getPackagename(), "active", "");
                    }
                } else {
                    ShowToast.showShortToast(mContext, mContext.getString(R.string.no_open_notify_text));
                }
            } else if (install.getText().toString().trim().equals(mContext.getString(R.string.status_install))) {
                // Install text comes only from the finished-state branch, which runs only when
                // downloadInfo is non-null.
                File file = new File(downloadInfo.getFileSavePath());
                // A missing file has length 0, so a missing file and an empty file both take the
                // re-download branch.
                if (file != null && file.length() > 0) {
                    // Changing the text first means that, until the next refresh, the button
                    // matches none of this handler's branches, so a second tap does nothing.
                    install.setText(mContext.getString(R.string.status_install_action));
                    PackageInstallUtils.install(downloadInfo.getFileSavePath(), downloadInfo);
                } else {
                    // Removes the old record before queuing a fresh full download with no patch
                    // data, and paints the 0% downloading look at once.
                    downloadManager.removeDownload(downloadInfo);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(0);
                    progressIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
                    statusText.setText("0%");
                    install.setText(mContext.getString(R.string.status_downloading));
                    DownloadInfo mDownloadInfo = Contants.getDownloadInfo(childBean, "", "", packageUpdateList);
                    downloadInfoSuper = mDownloadInfo;
                    downloadManager.addNewDownload(mDownloadInfo, true, ListItemDownView.this);
                    if (null != adapter)
                        adapter.notifyDataSetChanged();
                }

            }
        }
    }
}
