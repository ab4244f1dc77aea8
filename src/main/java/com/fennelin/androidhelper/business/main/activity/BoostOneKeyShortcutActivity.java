/*
 * Runs a one-tap memory boost screen. On open it either scans running processes through
 * BoostOneKey or skips the scan: it skips when a boost ended under 15 seconds ago or the summed
 * process size is under 1024 * 1024, and then shows a nothing-to-clean result. After a scan, the
 * listener hops to the UI thread, copies the task list into data, starts the particle animation
 * sized from freed and available memory, and kills the tasks on a low-priority thread; the
 * animation's end listener then shows the summary. The result screen wires four shortcut buttons
 * and fills up to five suggested, not-yet-installed apps into DownloadHolder rows. Each holder
 * mirrors one DownloadInfo in its status label, and a click starts, pauses, resumes, installs or
 * opens the app according to that label.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.amlib.BoostOneKey;
import com.fennelin.amlib.interfaces.IBoostOneKeyOnFinishedListener;
import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.ProcessTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.appmanger.adapter.HorizonListViewAdapter;
import com.fennelin.androidhelper.business.appmanger.view.BParticleLayout;
import com.fennelin.androidhelper.business.appmanger.view.HorizontalListView;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.CircleProgressView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Clean for outer
 */

public class BoostOneKeyShortcutActivity extends BaseFragmentActivity implements View.OnClickListener {

    //BoostOneKey MainView
    private BParticleLayout particleLayout;
    //Rocket touch to scan view
    private View mAnimView;
    //Scan Finished Layout
    private View mFinishedView;
    //Scan Finished TopLayout
    private View mFinishedTopView;
    //Noting to delete TopLayout
    private View mNoneSizeView;
    //Clean text, release xxxX memory
    private TextView mFinishedTopSizeView;
    //Progress which displays the memory state
    private CircleProgressView mProgressBar;
    //the recently task scaned which will deleted
    private List<ProcessBean> list;
    /**
     * Copy of list built in onScanFinished, with null app names replaced by an empty string. It
     * feeds the horizontal list adapter and the process count in the summary text, and stays null
     * when the scan is skipped.
     */
    private ArrayList<ProcessBean> data;
    //time of the last finished boost
    private final String mSPKey = "boost_shortcut_last_finied_time";
    //one key while delete memory size
    private long mUsedMemorySize = 0;
    //local update
    private UpdateDownloadingCountCall callBack;
    /**
     * Maps package name to upgrade info and is loaded in initLocalList. DownloadHolder.refresh
     * shows the update label for packages found here, and the click handler reads the patch URL
     * and size from it.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    /**
     * Installed package names, loaded in initLocalList; refresh shows the open label for suggested
     * apps listed here when they have no DownloadInfo.
     */
    private ArrayList<String> packageLocalList;
    /**
     * Assigned only in initLocalList, which showScanResultUI runs before attachDownloadView, so it
     * is set before any holder looks up or starts a download.
     */
    private DownloadManager downloadManager;
    /**
     * Built in attachDownloadView before any DownloadHolder is bound, because
     * attachData2DownloadViewHolder passes these options to the image loader.
     */
    private DisplayImageOptions downloadApOptions;

    //计算线程
    private BoostOneKey oneKey;
    //HorizonListView
    private HorizontalListView horizonListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the tool's context only when it is empty, and uses the application context rather
        // than this activity.
        if (ApplicationProxyTool.getContext() == null) {
            ApplicationProxyTool.setContext(getApplicationContext());
        }

        setContentView(R.layout.activity_boost_one_key_shortcut);

        //返回
        findViewById(R.id.finish_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        StatService.onEvent(this, "m_speedupicon_click");

        // Views must be looked up before the listener below is set, since particleLayout is null
        // until initViews runs.
        initViews();

        // Registered before any scan starts, so the end of the boost animation always leads to the
        // summary with the process count and freed size.
        particleLayout.setAnimEndListener(new BParticleLayout.AnimEndListener() {

            @Override
            public void onAnimEnd() {
                showScanResultUI(true);
            }
        });

        // The stored value is the time written by the last onDestroy; the default of 0 means no
        // boost has been recorded.
        long lastTime = (Long) SharedPreferencesUtils.get(this, mSPKey, 0L);
        long curTime = System.currentTimeMillis();
        // Skips the scan when the previous close was under 15 * 1000 ms ago or the summed process
        // sizes are under 1024 * 1024. For example, closing at t and reopening at t + 10000 gives
        // 10000 < 15000 and goes straight to the nothing-to-clean view.
        if ((lastTime > 0 && (curTime - lastTime) < 15 * 1000) || getProcessTotalSize() < 1024 * 1024) {
            // On this path data stays null, no animation runs and no tasks are killed.
            showScanResultUI(false);
        } else {
            //动画UI
            showScanUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //update downloadViewHolder state
        for (DownloadHolder holder : listDownloadHolder) {
            holder.refresh();
        }
    }

    /**
     * Loads the upgrade map and installed-package list that DownloadHolder.refresh consults when a
     * suggested app has no DownloadInfo, and sets downloadManager; the callback passed in only
     * logs.
     */
    private void initLocalList() {
        downloadManager = DownloadManager.getInstance();

        packageUpdateList = AppSession.get(this).getUpdateList();
        callBack = new UpdateDownloadingCountCall() {

            @Override
            public void updateLocalList() {
                Utils.E("update", "list.....");
            }

            @Override
            public void updateCount() {
            }
        };
        packageLocalList = AppSession.get(this).getInstallApp(callBack);
    }

    /**
     * init
     */
    private void initViews() {
        particleLayout = (BParticleLayout) findViewById(R.id.boost_onekey_clean_layout);
        horizonListView = (HorizontalListView) findViewById(R.id.onekey_horizontalScrollView);
        mNoneSizeView = findViewById(R.id.boost_onekey_clean_finished_layout_top_none_size_view);
        mFinishedTopView = findViewById(R.id.boost_onekey_clean_finished_layout_top);
        mAnimView = findViewById(R.id.boost_onekey_clean_layout_anim_view);
        mFinishedView = findViewById(R.id.boost_onekey_clean_finished_layout);
        mFinishedTopSizeView = (TextView) findViewById(R.id.boost_onekey_clean_finished_layout_top_size);
        mProgressBar = (CircleProgressView) findViewById(R.id.boost_onekey_clean_progressbar);
        // Counts pending updates from the serialized update list. Any read or cast failure is
        // logged and leaves the count at 0, so the badge is not shown.
        File file = new File(MyApplication.updateLocalAppInfo);
        int updateCount = 0;
        if (file != null && file.exists()) {
            try {
                AppsMineParentBean update_tatal = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
                if (update_tatal != null && update_tatal.results != null
                        && update_tatal.results.size() > 0) {
                    updateCount = update_tatal.results.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The badge is only made visible here; with no updates it keeps the visibility the layout
        // gives it.
        if (updateCount > 0) {
            TextView updateCountView = (TextView) findViewById(R.id.boost_onekey_clean_layout_update_count);
            updateCountView.setVisibility(View.VISIBLE);
            updateCountView.setText(Integer.toString(updateCount));
        }
    }

    /**
     * Shows only the animation view and starts the background scan; the result views stay hidden
     * until the animation end listener fires.
     */
    private void showScanUI() {
        mAnimView.setVisibility(View.VISIBLE);
        mFinishedView.setVisibility(View.GONE);
        mFinishedTopView.setVisibility(View.GONE);
        mNoneSizeView.setVisibility(View.GONE);

        startScan();
    }

    /**
     * isScaned true shows the summary header with the process count and freed size; false shows
     * the nothing-to-clean header instead. Both paths then wire the bottom buttons and build the
     * suggestion rows.
     */
    private void showScanResultUI(boolean isScaned) {
        if (isScaned) {
            mAnimView.setVisibility(View.GONE);
            mFinishedView.setVisibility(View.VISIBLE);
            mFinishedTopView.setVisibility(View.VISIBLE);
            mNoneSizeView.setVisibility(View.GONE);

            // Builds text reading "clean background processes N, free X memory" with N and X
            // styled. data and mUsedMemorySize are set by onScanFinished and startClear before the
            // animation ends; for example, 12 processes and 340 freed give 12个 and 340M.
            SpannableStringBuilder ssb = new SpannableStringBuilder()
                    .append("清理后台进程")
                    .append(colorCountText(data.size()))
                    .append("，释放")
                    .append(colorSizeText(mUsedMemorySize))
                    .append("内存");
            mFinishedTopSizeView.setText(ssb);
        } else {
            mAnimView.setVisibility(View.GONE);
            mFinishedView.setVisibility(View.VISIBLE);
            mFinishedTopView.setVisibility(View.GONE);
            mNoneSizeView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.boost_onekey_clean_finished_layout_bottom_clean).setOnClickListener(this);
        findViewById(R.id.boost_onekey_clean_finished_layout_bottom_phone_check).setOnClickListener(this);
        findViewById(R.id.boost_onekey_clean_finished_layout_bottom_updateapp).setOnClickListener(this);
        findViewById(R.id.boost_onekey_clean_finished_layout_bottom_searchapp).setOnClickListener(this);

        // Must run before attachDownloadView, which uses downloadManager and whose holders'
        // refresh reads the lists loaded here.
        initLocalList();
        attachDownloadView();
    }

    /**
     * BoostOneKey calls the listener when its scan is done; onScanFinished is posted to the UI
     * thread because it touches views.
     */
    private void startScan() {
        //计算后台进程
        oneKey = new BoostOneKey();

        oneKey.setProcessOnFinishedListener(new IBoostOneKeyOnFinishedListener() {
            @Override
            public void onFinished() {
                // Read before posting, so onScanFinished and the kill thread work on this same
                // list.
                list = oneKey.getRunningTaskList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onScanFinished();
                    }
                });
            }
        });
        oneKey.start();
    }

    /**
     * Copies the scanned tasks into data, giving null names an empty string, and hands them to the
     * horizontal list. With no tasks, data is an empty list and no adapter is set, but clearing
     * still starts.
     */
    private void onScanFinished() {
        data = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ProcessBean bean : list) {
                if (bean.getAppName() == null) {
                    bean.setAppName("");
                }
                data.add(bean);
            }

            //设置HorizonListView数据源
            HorizonListViewAdapter adapter = new HorizonListViewAdapter(this);
            adapter.setData(data);
            horizonListView.setAdapter(adapter);
        }

        startClear();
    }

    private void startClear() {
        //清理
        if (data != null) {
            // getCleanMemorySize re-reads the task list from oneKey and reports whole megabytes.
            mUsedMemorySize = getCleanMemorySize();
            long availMemorySize = ProcessTool.getAvailMeorySize(this) / (1024 * 1024);
            // The bar spans the memory available after cleaning. For example, 300 freed and 700
            // available give a total of 1000, with 700 passed as the available part.
            long totalMemorySize = mUsedMemorySize + availMemorySize;
            particleLayout.setProgressBar(mProgressBar, totalMemorySize, availMemorySize);

            // Runs the animation with 3000 and the process count; its end listener then shows the
            // summary.
            particleLayout.startAnim(3000, data.size());
        }

        // Killing runs off the UI thread at minimum priority, in parallel with the animation,
        // using the raw list rather than data.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ProcessTool.killAllTask(list);
            }
        });
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    @Override
    protected void onDestroy() {
        // Stamps the current time on every destroy, whether or not a scan ran; the 15-second check
        // in onCreate compares against this value.
        super.onDestroy();
        Long time = System.currentTimeMillis();
        SharedPreferencesUtils.put(this, mSPKey, time);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut logs its own event and opens its screen; the clean, update and search
        // shortcuts also reset SplashActivity.MAIN_POS to 0.
        switch (v.getId()) {
            case R.id.boost_onekey_clean_finished_layout_bottom_clean:
                StatService.onEvent(this, "m_speedupicon_clean");
                SplashActivity.MAIN_POS = 0;
                openActivity(ClearAllActivity.class);
                break;
            case R.id.boost_onekey_clean_finished_layout_bottom_phone_check:
                StatService.onEvent(this, "m_speedupicon_check");
                // The phone check shortcut broadcasts CLEAN_MANAGER, then opens SplashActivity
                // with pos 4 and clean true, passing true as the third openActivity argument.
                sendBroadcast(new Intent("CLEAN_MANAGER"));
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 4);
                bundle.putBoolean("clean", true);
                openActivity(SplashActivity.class, bundle, true);
                break;
            case R.id.boost_onekey_clean_finished_layout_bottom_updateapp:
                StatService.onEvent(this, "m_speedupicon_update");
                SplashActivity.MAIN_POS = 0;
                openActivity(HotMineListActivity.class);
                break;
            case R.id.boost_onekey_clean_finished_layout_bottom_searchapp:
                StatService.onEvent(this, "m_speedupicon_search");
                SplashActivity.MAIN_POS = 0;
                openActivity(DataRetrievalActivity.class);
                break;
        }
        // Runs after every click, including any id not listed, so this screen always closes once a
        // shortcut is used.
        finish();
    }

    /**
     * Holders bound in attachDownloadView, kept so onResume can refresh them; each call to
     * attachDownloadView appends new ones.
     */
    private List<DownloadHolder> listDownloadHolder = new ArrayList<>();

    public void attachDownloadView() {
        ViewGroup views = (ViewGroup) findViewById(R.id.download_app_views);
        View noAppViews = findViewById(R.id.download_app_no_views);
        SuggestionHotwordDataBean suggestionHotwordDataBean = SuggestionHotwordData.getInstance().get();
        // With no suggestion data, or an empty word list below, the row container is hidden and
        // the empty placeholder is shown.
        if (suggestionHotwordDataBean == null) {
            views.setVisibility(View.GONE);
            noAppViews.setVisibility(View.VISIBLE);
        } else {
            List<SuggestionHotwordDataBean.KeyPointWord> apps = suggestionHotwordDataBean.keyPointWords;
            if (apps == null || apps.size() < 1) {
                views.setVisibility(View.GONE);
                noAppViews.setVisibility(View.VISIBLE);
            } else {
                // Rounded icons, cached on disk but not in memory, decoded as RGB_565, with the
                // default app drawable for loading, empty and failed states.
                downloadApOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.app_default)
                        .showImageForEmptyUri(R.drawable.app_default)
                        .showImageOnFail(R.drawable.app_default)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .showImageOnLoading(R.drawable.app_default).cacheInMemory(false)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(PixelUtils.dip2px(this, 9)))
                        .considerExifParams(true).build();
                //过滤掉已安装的应用
                List<String> localApps = AppSession.get(this).getInstallApp();
                // Keeps suggestions whose package is not installed, in order, stopping at five.
                // For example, with eight suggestions where the second and fourth are installed,
                // the first, third, fifth, sixth and seventh are chosen.
                List<SuggestionHotwordDataBean.KeyPointWord> selectApps = new ArrayList<>();
                for (int i = 0; i < apps.size(); i++) {
                    String pkgName = apps.get(i).pkgName;
                    if (!isAppInstalled(localApps, pkgName)) {
                        selectApps.add(apps.get(i));
                    }
                    if (selectApps.size() >= 5) {
                        break;
                    }
                }

                // The i-th chosen app binds to the i-th child of the container, so the layout
                // needs at least as many children as chosen apps; children not used keep their
                // layout visibility.
                for (int i = 0; i < (selectApps.size() < 5 ? selectApps.size() : 5); i++) {
                    SuggestionHotwordDataBean.KeyPointWord app = selectApps.get(i);
                    Utils.E("appname", app.sign + ":");
                    View downloadView = views.getChildAt(i);
                    // Looks up any existing download by app.sign. It is null when none exists, and
                    // the holder then picks its label from the update and installed lists.
                    DownloadInfo downloadInfo = downloadManager.getDownLoadInfo(app.sign);
                    DownloadHolder downloadHolder = new DownloadHolder(downloadInfo);
                    downloadHolder.attachData2DownloadViewHolder(app, downloadView);
                    // A download that is waiting, started or loading is handed to addNewDownload
                    // with this holder as listener, so its callbacks update this row.
                    if (downloadInfo != null && downloadInfo.getState() != null) {
                        if (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading()) {
                            //set downloadViewHolder
                            downloadManager.addNewDownload(downloadInfo, true, downloadHolder);
                        }
                    }
                    // Sets the initial label and progress and installs the click handler.
                    downloadHolder.refresh();
                    listDownloadHolder.add(downloadHolder);
                }
            }
        }
    }

    /**
     * Linear exact-match search of the installed package names; a null packageName never matches,
     * because equals(null) is false.
     */
    private boolean isAppInstalled(List<String> localApps, String packageName) {
        boolean isInstalled = false;
        for (String pkgName : localApps) {
            if (pkgName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * Binds one suggested app to a row view and a DownloadInfo. It turns the download state into
     * the status label and progress, and acts on clicks according to that label. Every download
     * callback funnels into refresh.
     */
    private class DownloadHolder extends DownloadViewHolder {

        SuggestionHotwordDataBean.KeyPointWord app;
        View rootView;
        TextView progressText, status;
        ImageView progressIcon, icon;
        View clickArea;
        /**
         * Null until a download exists; the click handler replaces it with a new DownloadInfo when
         * the user starts a download or update.
         */
        DownloadInfo downloadInfo;

        public DownloadHolder(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * Must run before refresh, because refresh and its helpers use the views looked up here.
         */
        public void attachData2DownloadViewHolder(SuggestionHotwordDataBean.KeyPointWord app, View rootView) {
            this.app = app;
            this.rootView = rootView;
            this.rootView.setVisibility(View.VISIBLE);
            clickArea = rootView.findViewById(R.id.download_clickArea);
            icon = (ImageView) rootView.findViewById(R.id.download_app_icon);
            progressIcon = (ImageView) rootView.findViewById(R.id.download_progress_image);
            progressText = (TextView) rootView.findViewById(R.id.download_progress_text);
            status = (TextView) rootView.findViewById(R.id.download_status);
            // When the icon loads, a vibrant swatch is extracted asynchronously to tint the
            // progress text; an icon with no vibrant swatch leaves the color unchanged.
            imageLoader.displayImage(app.icon, icon, downloadApOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //获取图片颜色
                    Palette.generateAsync(loadedImage,
                            new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    Palette.Swatch textSwatch = palette.getVibrantSwatch();
                                    //use the icon's vibrant color for the progress text
                                    if (textSwatch != null) {
                                        progressText.setTextColor(textSwatch.getRgb());
                                    }
                                }
                            });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        /**
         * Synchronized because download callbacks and onResume both call it. An existing
         * DownloadInfo's state decides the label; without one, a pending update shows the update
         * label, then an installed package shows open, and anything else shows download.
         */
        public synchronized void refresh() {
            if (null != downloadInfo) {
                if (downloadInfo.getFileLength() > 0) {
                    // Percentage computed in long arithmetic before the int cast; for example,
                    // 2500000 of 10000000 gives 250000000 / 10000000 = 25. Skipped while the file
                    // length is 0 or less.
                    int progressint = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                    updateProgrss(progressint);
                }
                String state = downloadInfo.getState();
                // A DownloadInfo with no state returns here, before the click handler below is
                // set, so the row keeps whatever handler it already had.
                if (state == null) {
                    return;
                } else {
                    // Finished and installed states hide the progress views; the states after them
                    // leave progress visibility as it is.
                    if (downloadInfo.isStateFinished()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_install));
                        updateProgrssVisible(View.GONE);
                    } else if (downloadInfo.isStateInstall()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_open));
                        updateProgrssVisible(View.GONE);
                    } else if (downloadInfo.isStateStopped()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_continue));
                    } else if (downloadInfo.isStateStoppeding()) {
                        //stopping: keep the current status
                    } else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_pause));
                    } else if (downloadInfo.isStateWaiting()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_wait));
                    } else if (downloadInfo.isStateError()) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_failed));
                    } else {
                        // Any other state: an installation in progress shows the installing label
                        // with progress hidden, otherwise the plain download label.
                        if (downloadInfo.isInstallation()) {
                            this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_install_action));
                            updateProgrssVisible(View.GONE);
                        } else {
                            this.updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_download));
                        }
                    }
                }
            } else {
                // The update map is checked before the installed list, so a package in both shows
                // the update label.
                if (BoostOneKeyShortcutActivity.this.packageUpdateList != null
                        && BoostOneKeyShortcutActivity.this.packageUpdateList
                        .size() > 0
                        && BoostOneKeyShortcutActivity.this.packageUpdateList
                        .containsKey(app.pkgName)) {
                    this.updateStatus(BoostOneKeyShortcutActivity.this
                            .getString(R.string.status_update));
                } else {
                    if (BoostOneKeyShortcutActivity.this.packageLocalList != null
                            && BoostOneKeyShortcutActivity.this.packageLocalList
                            .size() > 0
                            && BoostOneKeyShortcutActivity.this.packageLocalList
                            .contains(app.pkgName)) {
                        this.updateStatus(BoostOneKeyShortcutActivity.this
                                .getString(R.string.status_open));
                    } else {
                        this.updateStatus(BoostOneKeyShortcutActivity.this
                                .getString(R.string.status_download));
                    }
                }
            }
            //点击事件
            clickArea.setOnClickListener(new View.OnClickListener() {
                // Fields of the listener carry an update's patch URL and size into
                // getDownloadInfo; the URL is reset to empty for a plain download.
                String patchUrl = "";
                String patchSize = "";

                @Override
                public void onClick(View v) {
                    // Dispatches on the raw label stored as the status tag, not on the displayed
                    // text, which may be the app title.
                    if (status.getTag().toString().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_pause))
                            || status.getTag().toString().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_updating))) {
                        // Pausing an active or updating download stops it and offers continue.
                        downloadManager.stopDownload(downloadInfo);
                        updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_continue));
                    } else if (status.getTag().toString().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_continue))
                            || status.getTag().toString().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_failed))) {
                        // Continue or retry hands the same DownloadInfo back to addNewDownload
                        // with this holder as listener.
                        downloadManager.addNewDownload(downloadInfo, true, DownloadHolder.this);
                        // 将当前应用的状态现在为下载中
                        updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_downloading));
                    } else if (status.getTag().toString().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_download))
                            || status.getTag().toString().trim().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_update))) {
                        if (status.getTag().toString().trim().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_update))) {
                            UpgradeInfo updateInfo = packageUpdateList.get(app.pkgName);
                            patchUrl = updateInfo.patchUrl;
                            patchSize = updateInfo.patchSize;
                            Utils.E("upinfo", "url:" + updateInfo.patchUrl);
                        } else {
                            patchUrl = "";
                        }
                        // Starts a new download built from the app and, for updates, the patch
                        // from packageUpdateList. The new info is also stored in the base class's
                        // downloadInfoSuper, so both references point at it.
                        downloadInfo = Contants.getDownloadInfo(app, patchUrl, patchSize, packageUpdateList);
                        downloadInfoSuper = downloadInfo;
                        downloadManager.addNewDownload(downloadInfo, true,
                                DownloadHolder.this);
                    } else if (status.getTag().toString().trim().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_open))) {
                        Intent intent = new Intent();
                        // The launch intent is null when no launchable activity is found for the
                        // package, and a toast is shown instead.
                        intent = getPackageManager().getLaunchIntentForPackage(app.pkgName);
                        if (intent != null) {
                            startActivity(intent);
                            //统计
                            if (downloadInfo != null) {
                                // Activation stats are recorded only when this row has a
                                // DownloadInfo, since the values come from it.
                                StatService.onEvent(BoostOneKeyShortcutActivity.this, "activation_sum_count");
                                CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(),
                                        downloadInfo.getSc(), downloadInfo.getFileName(),
                                        downloadInfo.getPackagename(), "active", "");
                            }
                        } else {
                            ShowToast.showShortToast(BoostOneKeyShortcutActivity.this
                                    , BoostOneKeyShortcutActivity.this.getString(R.string.no_open_notify_text));
                        }
                    } else if (status.getTag().toString().trim().equals(BoostOneKeyShortcutActivity.this.getString(R.string.status_install))) {
                        // Install starts only when the saved file has nonzero length; a missing
                        // file reports length 0 and the click does nothing.
                        File file = new File(downloadInfo.getFileSavePath());
                        if (file != null && file.length() > 0) {
                            updateStatus(BoostOneKeyShortcutActivity.this.getString(R.string.status_install_action));
                            PackageInstallUtils.install(downloadInfo
                                    .getFileSavePath(), downloadInfo);
                        }
                    }
                }
            });
        }

        private void updateStatus(String text) {
            // Keeps the raw label as the tag for the click handler. For the four action labels 下载,
            // 打开, 更新 and 安装 the app's title is shown instead; every other state shows its label
            // text.
            status.setTag(text);
            switch (text) {
                case "下载":
                case "打开":
                case "更新":
                case "安装":
                    status.setText(app.title);
                    break;
                default:
                    status.setText(text);
                    break;
            }
        }

        private void updateProgrss(int pogress) {
            // Progress views are revealed on the first progress update, after finished or
            // installed states have hidden them.
            if (progressIcon.getVisibility() == View.GONE) {
                progressIcon.setVisibility(View.VISIBLE);
            }
            if (progressText.getVisibility() == View.GONE) {
                progressText.setVisibility(View.VISIBLE);
            }
            // The progress image's background must be a ClipDrawable. Its levels run from 0 to
            // 10000, so 25 percent becomes level 2500.
            ClipDrawable clipDrawable = (ClipDrawable) progressIcon.getBackground();
            clipDrawable.setLevel(pogress * 100);
            progressText.setText(pogress + "%");
        }

        /**
         * 设置进度控件可见性
         *
         * @param visible
         */
        private void updateProgrssVisible(int visible) {
            progressIcon.setVisibility(visible);
            progressText.setVisibility(visible);
        }

        /**
         * Each download callback ignores its arguments and re-derives the whole row from
         * DownloadInfo through refresh.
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
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            refresh();
        }
    }

    /**
     * 获取清理后台进程产生的内存
     *
     * @return 返回清理去的内存大小（单位：M）
     */
    private long getCleanMemorySize() {
        // Sums the sizes of the tasks BoostOneKey found and converts them to whole megabytes by
        // integer division; for example, 5500000 / 1048576 gives 5.
        long cleanMemory = 0;
        List<ProcessBean> list = oneKey.getRunningTaskList();
        for (ProcessBean process : list) {
            cleanMemory += process.getSize();
        }
        return (cleanMemory / (1024 * 1024));
    }

    private long getProcessTotalSize() {
        long cleanMemory = 0;
        // Sums the sizes of all processes from ProcessTool without unit conversion; onCreate
        // compares this raw total against 1024 * 1024.
        List<ProcessBean> list = ProcessTool.getProcess(this);
        for (ProcessBean process : list) {
            cleanMemory += process.getSize();
        }
        return cleanMemory;
    }

    /**
     * Renders the number followed by M, with a 20dp absolute text size and a fixed color span over
     * the whole text.
     */
    private SpannableString colorSizeText(long size) {
        String several = Long.toString(size);
        String unit = "M";
        String text = several + unit;
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new AbsoluteSizeSpan(PixelUtils.dip2px(this, 20)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#00CC99")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Same styling as colorSizeText, with 个 after the count instead of M.
     */
    private SpannableString colorCountText(long size) {
        String several = Long.toString(size);
        String unit = "个";
        String text = several + unit;
        SpannableString sb = new SpannableString(text);
        sb.setSpan(new AbsoluteSizeSpan(PixelUtils.dip2px(this, 20)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#00CC99")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

}
