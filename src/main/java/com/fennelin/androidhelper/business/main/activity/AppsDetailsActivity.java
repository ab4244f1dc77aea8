/*
 * Shows one app's detail page. The serializable extra under the key extraBean fills the header at
 * once, then request 107 fetches the full record. onSuccess stores it in data, and InitViewData
 * fills any header fields still blank, feeds the details fragment and binds a DetailHolder to the
 * DownloadManager. From then on, download callbacks, onResume and the AppSession callback
 * updateLocalList all re-run DetailHolder.refresh. refresh maps the download state, or the
 * installed and updatable package lists, onto the progress bar, its text and the tag of the bottom
 * button. installOnclickListener reads that tag to decide what a tap does. Three fragments sit in
 * a ViewPager whose page indices 0, 1 and 2 match the three tab labels.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsDetailErrorBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.main.fragment.AppsDetailsCommentFragment;
import com.fennelin.androidhelper.business.main.fragment.AppsDetailsDetailsFragment;
import com.fennelin.androidhelper.business.main.fragment.AppsDetailsRelationFragment;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.MathUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.utils.ViewClickUtils;
import com.fennelin.androidhelper.infrastructure.view.AppDetailAppScrollLayout;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用详情页
 */
public class AppsDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback,
        ViewPager.OnPageChangeListener, UpdateDownloadingCountCall {

    /**
     * Last parsed response to request 107; only its status, appDetail and appErrorType are read,
     * in onSuccess.
     */
    private AppsDetailParentBean result;
    private TextView tab0_tv, tab1_tv, tab2_tv;
    private ViewPager mViewpaper;
    private AppsDetailsDetailsFragment detailsFragment;
    private AppsDetailsCommentFragment commentFragment;
    private AppsDetailsRelationFragment relationFragment;
    private List<Fragment> fragments;
    private ProgressBar mProgressBar;
    /**
     * Static, so it is shared by every caller of startAppsDetailsAct; it holds the time of the
     * last launch that passed the 1000 ms gate.
     */
    public static long startActTime = 0;
    /**
     * 应用初始化参数
     */
    private AppDetailExtraBean extraBean = new AppDetailExtraBean();
    /**
     * Shows either a percentage such as "25%" or a status label, and is checked as text by the
     * auto-resume logic at the end of InitViewData.
     */
    private TextView mProgressText;
    private TextView longTitleView;
    /**
     * Bottom action button; its tag (down, update, open, install, installaction or none) is what
     * installOnclickListener switches on.
     */
    private TextView mDownLoadView;

    private LinearLayout mSimilarLayout;
    private ImageLoader imageLoader;
    private TextView mTitle;
    private ImageButton mSearchButton;
    private ImageButton browser_back;
    private RelativeLayout bottomLayout;
    private ImageView mEditView;
    private TextView pkgsizeView;
    private TextView dlCountView;
    private TextView cnsite;
    private ImageView iconim;
    private ImageView app_offi;
    private ImageView app_ad;
    private ImageView app_virus;
    private TextView mSimpleIntroce;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy only if it was created.
     */
    private UpdateReceiver mUpdateReceiver;
    /**
     * Error categories from the same response, handed to the details fragment by InitViewData.
     */
    public ArrayList<AppsDetailErrorBean> errorType;
    /** application ditail 数据  */
    public AppsDetailsChildBean data;

    /**
     * Created once, on the first addDoloadHolder call with a non-null bean, and reused afterwards;
     * its bean is never replaced.
     */
    private DetailHolder holder;
    /** 已经下载的列表  */
    private ArrayList<String> packageLocalList = new ArrayList<String>();
    /** 可更新的列表 */
    private HashMap<String, UpgradeInfo> packageUpdateList;

    /**
     * Obtained from DownloadService at the end of onCreate; every DetailHolder action and every
     * addDoloadHolder call goes through it.
     */
    public DownloadManager downloadManager;
    private Handler mHandler;
    private DisplayImageOptions options;
    /**
     * Icon options: app_default for an empty URI, disk cache only, and no reset before loading, so
     * the icon drawn from the extra stays visible while the server icon from InitViewData loads.
     */
    private DisplayImageOptions options2;

    /**
     * 判断是否是从启动页进入的下载应用界面
     */
    private boolean fromSplash = false;

    /**
     * 启动应用详情页
     *
     * @param context
     * @param bean    应用详情页参数
     */
    public static void startAppsDetailsAct(final Context context, AppDetailExtraBean bean) {
        // A null bean only shows a toast; no activity is started and startActTime is left
        // unchanged.
        if(bean == null){
            ShowToast.showShortToast(context, "Pls, tell me what app you want open？, Thx");
            return;
        }
        //1000毫秒之内如果再次调用本方法，则忽略
        if (System.currentTimeMillis() - startActTime >= 1000) {
            startActTime = System.currentTimeMillis();
            Intent in = new Intent(context, AppsDetailsActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is what Android requires to start an activity from a
            // non-Activity context, so callers such as notification or service code set
            // isSingleTask.
            if(bean.isSingleTask){
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            in.putExtra("extraBean", bean);
            context.startActivity(in);
            // The transition can only be overridden on an Activity; other contexts get the default
            // animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_appsdetail_enter,
                        R.anim.activity_appsdetail_exit);
            }

            // Statistics and data collection run only for launches that passed the debounce, not
            // for ignored calls.
            StatService.onEvent(context, "app_page");
            StatService.onEvent(context, "app_page", "pass", 1);

            CustomDataCollect.getInstance().fillDataApp_app("06",  "0601","0601009" ,bean.title,"1","show" );
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same animation pair as entering, then asks SplashActivity to destroy its helper
        // activity for this context.
        overridePendingTransition(R.anim.activity_appsdetail_enter, R.anim.activity_appsdetail_exit);
        // 销毁启动主界面
        SplashActivity.destroyStartMainHelperAct(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.V("oncreate 1");
        // Inflated by hand with a null parent so inits can look up header views on this view; the
        // lookups in inits that use findViewById work only because setContentView runs first.
        View view = LayoutInflater.from(this).inflate(R.layout.apps_details_layout, null);
        // Must run before anything reads extraBean: showIntentData, initFragments and RequestData
        // all do.
        getIntentData();
        packageUpdateList = AppSession.get(getApplicationContext()).getUpdateList();
        packageLocalList = AppSession.get(getApplicationContext()).getInstallApp();
        // Registers this activity so AppSession can call updateCount and updateLocalList;
        // onDestroy removes it again.
        AppSession.get(getApplicationContext()).addCallBack(this);
        mHandler = new Handler();
        /** 图片加载插件 */
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_horizontal_scrollview_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.app_horizontal_scrollview_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.app_horizontal_scrollview_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_default) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .build(); // 构建完成

        setContentView(view);
        // After setContentView, because inits mixes lookups on the inflated view with
        // Activity.findViewById, which needs the content view set.
        inits(view);

        // Renders the header from the extra right away, before request 107 answers; InitViewData
        // later fills only what this left empty.
        showIntentData();

        // Must precede RequestData: with no network, RequestData calls
        // detailsFragment.setNetError, which needs the fragment to exist.
        initFragments();
        RequestData();

        downloadManager = DownloadService.getDownloadManager(this);
        registerReceiver();
    }

    private void getIntentData() {
        // Reads the extra stored by startAppsDetailsAct under the key extraBean, replacing the
        // default empty bean. onNewIntent calls this again after setIntent, so a new extra is
        // picked up; fromSplash is read from the bean right away.
        extraBean = (AppDetailExtraBean) getIntent().getSerializableExtra("extraBean");
        this.fromSplash = extraBean.fromSplash;
    }

    /**
     * 显示 Intent 中传递过来的值
     */
    private void showIntentData() {

        // Any screen opened without a bean ends here with a RuntimeException.
        if(extraBean == null){
            throw new RuntimeException("非法使用应用详情页");
        }

        ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithIcon(extraBean.icon), iconim, options2);
        // Each optional header field is hidden when its value is empty; InitViewData can later
        // fill the remark and cnsite from the server and make them visible again.
        if (TextUtils.isEmpty(extraBean.title)) {
            longTitleView.setVisibility(View.GONE);
            mTitle.setText("");
        } else {
            longTitleView.setText(extraBean.title);
            mTitle.setText(extraBean.title);
        }

        if (TextUtils.isEmpty(extraBean.getDlCountString())) {
            dlCountView.setVisibility(View.GONE);
        } else {
            dlCountView.setText(extraBean.getDlCountString());
        }

        if (TextUtils.isEmpty(extraBean.getPkgSizeString())) {
            pkgsizeView.setVisibility(View.GONE);
        } else {
            pkgsizeView.setText(extraBean.getPkgSizeString());
        }

        if (TextUtils.isEmpty(extraBean.editorRemark)) {
            mSimpleIntroce.setVisibility(View.GONE);
        } else {
            mSimpleIntroce.setText(extraBean.editorRemark);
        }

        if (TextUtils.isEmpty(extraBean.cnsite)) {
            cnsite.setVisibility(View.GONE);
        } else {
            cnsite.setText(extraBean.cnsite);
        }

    }

    /**
     * Reads the internal status_bar_height dimen id by reflection and converts it to pixels; any
     * failure, such as the class or field not existing, is printed and 0 is returned.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void inits(View view) {
        if (Build.VERSION.SDK_INT >= 21) {
        }
        imageLoader = ImageLoader.getInstance();

        // These lookups run on the inflated root; the ones from title_long on use the activity's
        // content view, which holds the same hierarchy once setContentView is done.
        iconim = (ImageView) view.findViewById(R.id.icon);
        dlCountView = (TextView) view.findViewById(R.id.dlCount);
        pkgsizeView = (TextView) view.findViewById(R.id.pkgSize);
        mTitle = (TextView) view.findViewById(R.id.title_text);
        cnsite = (TextView) view.findViewById(R.id.cnsite);
        mEditView = (ImageView) view.findViewById(R.id.edit);

        mShareView = (ImageView) view.findViewById(R.id.share);
        mDownLoadView = (TextView) view.findViewById(R.id.down_load);
        app_offi = (ImageView) view.findViewById(R.id.app_offi);
        app_ad = (ImageView) view.findViewById(R.id.app_ad);
        app_virus = (ImageView) view.findViewById(R.id.app_virus);
        longTitleView = (TextView) findViewById(R.id.title_long);
        mSimpleIntroce = (TextView) findViewById(R.id.title_simple_introcude);

        browser_back = (ImageButton) findViewById(R.id.browser_back);
        browser_back.setOnClickListener(this);

        tab0_tv = (TextView) findViewById(R.id.activity_apps_details_tab0_tv);
        tab1_tv = (TextView) findViewById(R.id.activity_apps_details_tab1_tv);
        tab2_tv = (TextView) findViewById(R.id.activity_apps_details_tab2_tv);
        tab0_tv.setOnClickListener(this);
        tab1_tv.setOnClickListener(this);
        tab2_tv.setOnClickListener(this);
        mSearchButton = (ImageButton) findViewById(R.id.title_search);
        mSearchButton.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.detail_progressBar);
        mProgressText = (TextView) findViewById(R.id.detail_progress_text);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mEditView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mDownLoadView.setOnClickListener(this);
        mViewpaper = (ViewPager) findViewById(R.id.apps_details_viewpaper);
        mViewpaper.setOnPageChangeListener(this);
        final View backTitleView = findViewById(R.id.title_layout);
        // The compact title bar starts hidden; the scroll layout reports through
        // BackTitleViewVisualLinstener whether it should be hidden, and the callback only flips
        // its visibility.
        backTitleView.setVisibility(View.GONE);
        final AppDetailAppScrollLayout deatailView = (AppDetailAppScrollLayout) findViewById(R.id.app_detail_layout);
        deatailView.setBackTitleViewVisualLinstener(new BackTitleViewVisualLinstener() {
            @Override
            public void isHided(boolean isHided) {
                backTitleView.setVisibility(isHided ? View.GONE : View.VISIBLE);
            }
        });
        // Hands the scroll layout the root view of this screen as its background view.
        deatailView.setBackgroudView((ViewGroup) view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            // Dropping the support library's saved fragment state means a recreated activity does
            // not restore old fragment instances; initFragments builds new ones with their
            // listeners attached.
            outState.remove(FRAGMENTS_TAG);
        }
    }

    /**
     * Download view holder for this page. Every download callback funnels into refresh, which
     * rebuilds the bottom bar from downloadInfo. It is built with a null view because it drives
     * the activity's own widgets directly.
     */
    public class DetailHolder extends DownloadViewHolder {

        private AppsDetailsChildBean bean;
        /**
         * Set only by update; refresh reads this copy, so a null passed to update switches refresh
         * to the installed/update branch.
         */
        private DownloadInfo downloadInfo;

        public DetailHolder(AppsDetailsChildBean childbean, DownloadInfo info, View view) {
            super(view, info);
            bean = childbean;
        }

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

        @Override
        public void update(DownloadInfo downloadInfo) {
            super.update(downloadInfo);
            this.downloadInfo = downloadInfo;
            refresh();
        }

        /**
         * Synchronized because download callbacks and activity calls both enter here; the whole
         * bottom bar is recomputed on each call rather than patched.
         */
        public synchronized void refresh() {
            Log.e("down", "----------------state");
            if (downloadInfo != null) {
                // The guard avoids dividing by zero before the length is known. Example: progress
                // 2,500,000 of 10,000,000 gives 2,500,000 * 100 / 10,000,000 = 25, shown as "25%";
                // 100L keeps the multiplication in long.
                if (downloadInfo.getFileLength() > 0) {
                    int progressint = (int) (downloadInfo.getProgress() * 100L / downloadInfo.getFileLength());
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progressint);
                    mProgressText.setText(progressint + "%");
                    mProgressText.setVisibility(View.VISIBLE);
                }

                String state = downloadInfo.getState();
                Log.e("down", state + "Detail----------------state");
                // The state checks are tried in order and the first match wins. A finished
                // download gets the install tag, an installed one gets open, stopped or stopping
                // shows continue, and loading/started shows only progress and keeps the previous
                // tag.
                if (downloadInfo.isStateFinished()) {

                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setTag("install");
                    mDownLoadView.setText(getResources().getString(R.string.status_install));
                    Log.e("down", state + "-install--");
                } else if (downloadInfo.isStateInstall()) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setTag("open");
                    mDownLoadView.setText(getResources().getString(R.string.status_open));

                } else if (downloadInfo.isStateStopped()) {//暂停
                    mProgressText.setText("暂停");
                    mDownLoadView.setText(getResources().getString(R.string.status_continue));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);
                } else if (downloadInfo.isStateStoppeding()) {//暂停
                    mProgressText.setText("暂停");
                    mDownLoadView.setText(getResources().getString(R.string.status_continue));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);
                } else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);

                } else if (downloadInfo.isStateWaiting()) {
                    // The button is made visible to set its text and then hidden again at the end,
                    // so while waiting only the progress bar and its label show.
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mProgressText.setText(getResources().getString(R.string.status_wait));
                    mDownLoadView.setText(getResources().getString(R.string.status_wait));

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);
                    mDownLoadView.setVisibility(View.INVISIBLE);
                } else if (downloadInfo.isStateError()) {
                    // As with waiting, the button ends up invisible; the progress bar's click
                    // listener below is the way to retry.
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mProgressText.setText(getResources().getString(R.string.status_failed));
                    mDownLoadView.setText("继续");

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressText.setVisibility(View.VISIBLE);
                    mDownLoadView.setVisibility(View.INVISIBLE);
                    //安装状态，安装中
                } else if (DownloadStatus.INSTALLATION.equals(state)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setTag("installaction");
                    mDownLoadView.setText(getResources().getString(R.string.status_install_action));
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setTag("installaction");
                    mDownLoadView.setText(getResources().getString(R.string.status_install_action));
                }
            } else {
                // With no download record, the update map wins over the installed list; both are
                // null after onDestroy, and then the plain download button is shown.
                if (packageUpdateList != null && packageUpdateList.size() > 0
                        && packageUpdateList.containsKey(bean.pkgName)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setText(getResources().getString(R.string.status_update));

                    mDownLoadView.setTag("update");
                } else if (packageLocalList != null
                        && packageLocalList.size() > 0
                        && packageLocalList.contains(bean.pkgName)) {
                    boolean isUpdate = false;
                    // A verCode of 0 or less skips the version check. Example: an installed
                    // package with verCode 0 keeps isUpdate false and shows open; a positive
                    // verCode lets VersionUtils decide between update and open.
                    if (bean.fields.getVerCode() > 0) {
                        isUpdate = VersionUtils.apkIsInstallOrUpdate(AppsDetailsActivity.this, bean.pkgName, bean.fields
                                .getVerCode());
                    }
                    if (isUpdate) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mProgressText.setVisibility(View.INVISIBLE);
                        mDownLoadView.setVisibility(View.VISIBLE);
                        mDownLoadView.setText(getResources().getString(R.string.status_update));

                        mDownLoadView.setTag("update");
                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mProgressText.setVisibility(View.INVISIBLE);
                        mDownLoadView.setVisibility(View.VISIBLE);
                        mDownLoadView.setTag("open");
                        mDownLoadView.setText(getResources().getString(R.string.status_open));

                    }
                } else {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mProgressText.setVisibility(View.INVISIBLE);
                    mDownLoadView.setVisibility(View.VISIBLE);
                    mDownLoadView.setTag("down");
                    mDownLoadView.setText(getResources().getString(R.string.status_download));
                    Log.e("down", "xiazai----------------state");
                }
            }
            // Re-attached on every refresh so it sees this holder's current downloadInfo. A
            // running download is paused. CANCELLED or FAILURE is restarted when online; offline
            // it only toasts, marks fileIco as "wifi" and saves the record.
            mProgressBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.E("text", "click");
                    if (downloadInfo != null) {
                        if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
                            mProgressText.setText("暂停");
                            downloadManager.stopDownload(downloadInfo);
                        } else if ("CANCELLED".equals(downloadInfo.getState())
                                || "FAILURE".equals(downloadInfo.getState())) {
                            if (!NetUtils.isNetworkAvailable(AppsDetailsActivity.this)) {
                                ShowToast.showShortToast(AppsDetailsActivity.this, getString(R.string.no_net_to_down));
                                downloadInfo.setFileIco("wifi");
                                downloadManager.saveDownload(downloadInfo);
                            } else {
                                update(downloadInfo);
                                // downloadInfoSuper is assigned before the record is re-added with
                                // this holder as its callback.
                                downloadInfoSuper = downloadInfo;
                                downloadManager.addNewDownload(downloadInfo, true, DetailHolder.this);
                            }
                        }
                    }
                }
            });
            // A new listener is bound each time with the current downloadInfo, so the button
            // always acts on the record refresh just displayed.
            mDownLoadView.setOnClickListener(new installOnclickListener(downloadInfo));
        }

        /**
         * 安装点击事件
         */
        private class installOnclickListener implements View.OnClickListener {
            private DownloadInfo downloadInfo;

            public installOnclickListener(DownloadInfo downloadinfo) {
                this.downloadInfo = downloadinfo;
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored while the button is hidden, which is the case during waiting
                // and error states.
                if (mDownLoadView.getVisibility() == View.VISIBLE) {
                    // With no tag this yields the string "null", which is not empty and matches no
                    // branch, so it falls to the download branch.
                    String tag = mDownLoadView.getTag() + "";
                    UpgradeInfo updateInfo;
                    if (!TextUtils.isEmpty(tag) && tag.equals("open")) {
                        // 启动应用
                        Intent intent = new Intent();
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // entry; then nothing happens.
                        intent = getPackageManager().getLaunchIntentForPackage(data.pkgName);
                        if (intent != null) {
                            startActivity(intent);
                        }

                    } else if (!TextUtils.isEmpty(tag) && tag.equals("install")) {
                        File file = new File(downloadInfo.getFileSavePath());
                        // length() is 0 for a missing file, so missing and empty files both drop
                        // the old record and start a fresh full download.
                        if (file == null || file.length() <= 0) {
                            downloadManager.removeDownload(downloadInfo);

                            if(extraBean.pushMap != null){
                                Map<String, String> mapArray = extraBean.pushMap.getExtra();
                                // Reading the first key needs a non-empty extra map; the map is
                                // then tagged with push=down and passed to data collection.
                                Utils.E("msg", mapArray.size() + ":" + mapArray.entrySet().iterator().next().getKey());
                                mapArray.put("push", "down");
                                CustomDataCollect.getInstance().fillDataNotify(mapArray);
                            }

                            // Declares a new local, so this listener's own downloadInfo field
                            // keeps the removed record.
                            DownloadInfo downloadInfo = Contants.getDownloadInfoByDetail(data, "", "", packageUpdateList);
                            downloadManager.addNewDownload(downloadInfo, true, DetailHolder.this);
                        } else {
                            if (downloadInfo != null) {
                                StatService.onEvent(AppsDetailsActivity.this, "activation_sum_count");
                                CustomDataCollect.getInstance().fillDataApp(downloadInfo.getDid(), downloadInfo.getSc(),
                                        downloadInfo.getFileName(), downloadInfo.getPackagename(), "active", "");

                            }
                            mDownLoadView.setText(getResources().getString(R.string.status_install_action));
                            // The button text switches to the installing label before the
                            // installer is launched with the saved file path.
                            PackageInstallUtils.install(downloadInfo.getFileSavePath(), downloadInfo);
                        }
                    } else if (!TextUtils.isEmpty(tag) && tag.equals("installaction")) {
                    } else {
                        if (downloadInfo == null) {
                            if(extraBean != null && extraBean.pushMap != null){
                                Map<String, String> mapArray = extraBean.pushMap.getExtra();
                                Utils.E("msg", mapArray.size() + ":" + mapArray.entrySet().iterator().next().getKey());
                                mapArray.put("push", "down");
                                CustomDataCollect.getInstance().fillDataNotify(mapArray);
                            }
                            String patchUrl = "";
                            String patchSize = "";
                            // For an update, patchUrl and patchSize come from the matching
                            // UpgradeInfo when it has a patch URL; otherwise both stay empty.
                            if (tag.equals("update")) {
                                updateInfo = packageUpdateList.get(data.pkgName);
                                if (updateInfo != null && updateInfo.patchUrl != null) {
                                    patchUrl = updateInfo.patchUrl;
                                    patchSize = updateInfo.patchSize;
                                }
                            }
                            // Stored in the listener's field, so a second tap before refresh
                            // rebinds the button reuses the same DownloadInfo.
                            downloadInfo = Contants.getDownloadInfoByDetail(data, patchUrl, patchSize, packageUpdateList);
                        }
                        // update redraws the bar first, then the download is queued with this
                        // holder as its callback.
                        update(downloadInfo);
                        downloadManager.addNewDownload(downloadInfo, true, DetailHolder.this);

                    }
                }

            }

        }
    }

    /**
     * Binds the holder to the current download record and redraws the bottom bar. A download that
     * is waiting, started or loading is re-added with the holder as callback so progress events
     * reach this screen again. A null bean does nothing.
     */
    private void addDoloadHolder(AppsDetailsChildBean bean, DownloadInfo downloadInfo) {

        if (bean != null) {
            Log.e("appInfo", ":" + bean.sign);
            if (holder == null) {
                holder = new DetailHolder(bean, downloadInfo, null);
            }
            // Runs even with a null downloadInfo, which makes refresh fall back to the
            // installed/update lists.
            holder.update(downloadInfo);
            if (downloadInfo != null) {
                Log.e("appInfo", "null");
                if (downloadInfo != null) {
                    if (downloadInfo.getState() != null) {
                        if (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted()
                                || downloadInfo.isStateLoading()) {
                            downloadManager.addNewDownload(downloadInfo, true, holder);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent first, so getIntentData reads the new extra instead of the one from the first
        // launch.
        setIntent(intent);
        // Until the next refresh installs a new installOnclickListener, taps on the button reach
        // the activity's onClick, whose switch has no case for it.
        mDownLoadView.setOnClickListener(AppsDetailsActivity.this);
        getIntentData();
        showIntentData();
        RequestData();

    }

    /**
     * The order fragments are added in sets the page indices 0 (details), 1 (comments) and 2
     * (related), which onClick and onPageSelected rely on.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        detailsFragment = AppsDetailsDetailsFragment.newInstance(packageLocalList, packageUpdateList);
        // The details fragment's retry button re-issues request 107 with the same extra fields;
        // the answer again lands in onSuccess or onError.
        detailsFragment.setNetErrorRequestListener(new NetErrorRequestListener() {
            @Override
            public void onRequest() {
                if (NetUtils.isNetworkAvailable(AppsDetailsActivity.this)) {
                    HttpApi.doAppDetailsInfoRequest(AppsDetailsActivity.this, 107,
                            extraBean.sign, extraBean.sc, extraBean.ds, extraBean.adSeqid, AppsDetailsActivity.this);
                } else {
                    ShowToast.showShortToast(AppsDetailsActivity.this, getResources().getString(
                            R.string.fennelin_net_error));
                }
            }
        });

        commentFragment = AppsDetailsCommentFragment.newInstance(extraBean.sign, extraBean.pkgName);
        // Updates the comment tab label with the count reported by the comment fragment, formatted
        // by MathUtils; InitViewData also writes this label, and whichever runs last wins.
        commentFragment.setOnCommentGetDataListener(new IOnCommentGetData() {
            @Override
            public void onGetData(int commentNum) {
                if(tab1_tv != null){
                    tab1_tv.setText("评论(" + MathUtils.formatNum(commentNum) + ")");
                }
            }
        });
        relationFragment = AppsDetailsRelationFragment.newInstance(extraBean.sign, extraBean.pkgName, extraBean.sc,
                extraBean.title, extraBean.adSeqid);

        fragments.add(detailsFragment);
        fragments.add(commentFragment);
        fragments.add(relationFragment);
        mViewpaper.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps every page alive while switching tabs.
        mViewpaper.setOffscreenPageLimit(3);
    }

    /**
     * 加载数据
     */
    private void RequestData() {
        // Offline, the bottom bar is hidden and the fragment gets setNetError(false); the
        // server-failure paths in onSuccess and onError pass true instead.
        if (NetUtils.isNetworkAvailable(this)) {
            HttpApi.doAppDetailsInfoRequest(this, 107, extraBean.sign, extraBean.sc,
                    extraBean.ds, extraBean.adSeqid, this);
        } else {
            bottomLayout.setVisibility(View.GONE);
            detailsFragment.setNetError(false);
        }
    }

    /**
     * 设置数据
     */
    private void InitViewData() {
        // Fills the rest of the screen from a successful response: fragment data, header fields
        // left empty by the extra, property badges, the download holder, and the optional
        // auto-start.
        if (data != null) {
            detailsFragment.setData(data);
        }
        if (errorType != null) {
            detailsFragment.setErrorType(errorType);
        }

        if (data != null && data.fields != null) {
            CustomDataCollect.getInstance().fillDataApp("" + data.sign, data.fields.getSc(), data.title, data.pkgName,
                    "show", "");
        }

        // Reads data.getSign() without a null check; onSuccess calls this only with an appDetail.
        addDoloadHolder(data, downloadManager.getDownLoadInfo("" + data.getSign()));
        if (TextUtils.isEmpty(longTitleView.getText())) {
            longTitleView.setText(extraBean.title);

        }
        // The server download count is used only when the caller passed 0.
        if (extraBean.dlCount == 0) {
            // UI展示下载量
            dlCountView.setText(data.getDlCountString());
        }
        // Package size and title are taken from the server only when the extra had none.
        if (TextUtils.isEmpty(extraBean.pkgSize)) {
            // UI展示安装包大小
            pkgsizeView.setText(data.getPkgSizeString());
        }

        if (TextUtils.isEmpty(extraBean.title)) {
            // UI展示应用全局名称
            mTitle.setText(data.getTitle());
        }
        if (TextUtils.isEmpty(extraBean.editorRemark)) {
            // UI展示应用简短信息
            String editorRemark = data.getEditorRemark();
            if (!TextUtils.isEmpty(editorRemark)) {
                // Writing back into extraBean means a later pass through this method treats the
                // remark as supplied by the caller and skips this block.
                extraBean.editorRemark = editorRemark;
                mSimpleIntroce.setVisibility(View.VISIBLE);
                mSimpleIntroce.setText(extraBean.editorRemark);
            }
        }
        if (TextUtils.isEmpty(extraBean.cnsite)) {
            String cnsite = data.cnsite;
            if (!TextUtils.isEmpty(cnsite)) {
                extraBean.cnsite = cnsite;
                this.cnsite.setVisibility(View.VISIBLE);
                this.cnsite.setText(extraBean.cnsite);
            }
        }
        // 加载图标
        ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithIcon(data.icon), iconim, options2);
        // Uses the server's comment count, overwriting any label the comment fragment set earlier.
        tab1_tv.setText("评论(" + MathUtils.formatNum(data.commentCount) + ")");

        // Always overwrites cnsite with the server value and shows it, whatever the extra or the
        // block above did.
        cnsite.setText(data.cnsite);
        cnsite.setVisibility(View.VISIBLE);
        // UI展示应用属性
        boolean isOfficial = data.official == 0;
        boolean isAd = (data.ad != null && data.ad.equals("1")) == true;
        boolean isSafety = (data.safety != null && data.safety.equals("safe")) == true;
        if (isOfficial || isSafety || isAd) {
            findViewById(R.id.app_detail_property_tag).setVisibility(View.VISIBLE);
        }
        if (isOfficial) {
            app_offi.setVisibility(View.GONE);
        } else {
            app_offi.setVisibility(View.VISIBLE);
        }
        if (isAd) {
            app_ad.setVisibility(View.VISIBLE);
        } else {
            app_ad.setVisibility(View.GONE);
        }
        if (isSafety) {
            app_virus.setVisibility(View.VISIBLE);
        } else {
            app_virus.setVisibility(View.GONE);
        }

        /*
         * 通知状态栏进入是直接下载应用，否则就是点击搜索按钮自己点击来下载
         */
        if (extraBean.fromsign) {
            if (mDownLoadView.getVisibility() == View.VISIBLE) {
                String tag = mDownLoadView.getTag() + "";
                // Only tags other than open and install, including no tag, trigger a simulated
                // tap, so an installed or downloaded app is never reinstalled automatically.
                if (TextUtils.isEmpty(tag) || !tag.equals("open")) {
                    if (TextUtils.isEmpty(tag) || !tag.equals("install")) {
                        mDownLoadView.performClick();
                    }
                }
            } else if (!ViewClickUtils.isFastDoubleClick(R.id.detail_progressBar)) {
                Utils.E("text", ":" + mProgressText.getText());
                // When the button is hidden, the progress bar is clicked only if its label reads
                // exactly 暂停中 and this is not a fast repeated click.
                if (mProgressText.getText().toString().equals("暂停中")) {
                    Utils.E("text", ":11" + mProgressText.getText());
                    mProgressBar.setClickable(true);
                    mProgressBar.performClick();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 100 (the static field resultCode) makes the comment fragment reload; any
        // other result goes to ShareUtils, whose exceptions are swallowed.
        if (resultCode == 100) {
            commentFragment.forceInitData();
        } else {
            try {
                ShareUtils.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text:
            case R.id.browser_back:
                // Back and title taps set result 273 and leave through finishActivity; the back
                // key in onKeyUp does the same.
                Intent in = new Intent();
                setResult(273, in);
                finishActivity();
                break;
            case R.id.title_search:
                DataRetrievalActivity.startActivityDRA(AppsDetailsActivity.this, DataRetrievalActivity.EnterType.ENTER_BLANK,
                        null);
                break;
            case R.id.activity_apps_details_tab0_tv: // 应用详情
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab0_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab1_tv.setBackgroundColor(Color.WHITE);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab2_tv.setBackgroundColor(Color.WHITE);
                // setCurrentItem fires onPageSelected when the page actually changes, which
                // repeats this styling and lazily loads the tab's data.
                mViewpaper.setCurrentItem(0);
                break;
            case R.id.activity_apps_details_tab1_tv: // 应用评论
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab0_tv.setBackgroundColor(Color.WHITE);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab1_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab2_tv.setBackgroundColor(Color.WHITE);
                mViewpaper.setCurrentItem(1);
                break;
            case R.id.activity_apps_details_tab2_tv: // 应用相关
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab0_tv.setBackgroundColor(Color.WHITE);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab1_tv.setBackgroundColor(Color.WHITE);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab2_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                mViewpaper.setCurrentItem(2);
                break;
            case R.id.share:
                if (data != null) {
                    StatService.onEvent(this, "detail_share_count");
                    Bitmap bmp = null;
                    // bmp is always null here, so the shared image is always the launcher icon.
                    if (bmp == null) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);// 默认的icon
                    }
                    ShareUtils.shareNovel(
                            this,
                            bmp,
                            "我在“" + getResources().getString(R.string.app_name_share) + "”发现了一款屌炸天的应用——“"
                                    + data.title + "” 小伙伴们快来试一下吧！", data.url);
                    AddCountUtil.getIntence(this).addCount(AddCountUtil.action_15, data.pkgName, data.title,
                            AddCountUtil.resType1);
                }

                break;
            case R.id.edit: // 评论 && 回复
                StatService.onEvent(this, "detail_publish_count");

                UserInfoDao dbUser = new UserInfoDao(AppsDetailsActivity.this);
                // Only a stored user may comment. The editor is started for result so
                // onActivityResult can reload comments; others get a dialog whose right button
                // opens login.
                if (dbUser.isUserinfo()) {
                    Intent it = new Intent(getApplicationContext(), EditCommentActivity.class);
                    it.putExtra("sign", extraBean.sign);
                    it.putExtra("pkgName", extraBean.pkgName);
                    startActivityForResult(it, 0);
                } else {
                    AlertDialogUtils dlg = new AlertDialogUtils(this);
                    dlg.setText("登录后才可以评论", "新用户还可获得50金币巨款!", "取消", "登录");
                    dlg.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

                        @Override
                        public void onRight() {
                            Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onLeft() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dlg.show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {

            case 107: // 搜索应用详情
                // Shown first and hidden again below if the response is not a usable success.
                bottomLayout.setVisibility(View.VISIBLE);
                result = (AppsDetailParentBean) obj;
                if (result != null) {
                    // Status 0 with an app detail is success; anything else is shown as a network
                    // error and the bottom bar is hidden.
                    if (result.status == 0 && result.appDetail != null) {
                        data = result.appDetail; // 搜索内容信息
                        errorType = result.appErrorType;
                        InitViewData();
                    } else {
                        detailsFragment.setNetError(true);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 107: // 搜索应用详情
                // Any failure of request 107 shows the fragment's error state and hides the bottom
                // bar; other request ids are ignored.
                detailsFragment.setNetError(true);
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Statistics are paused before the superclass call, mirroring onResume, which reports
        // after it.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onEvent(this, "click_page");
        StatService.onResume(this);
        // Pulls focus to the icon, which is set focusable in touch mode.
        setFocusable();

        Utils.E("detail", "dfdfd");
        // Re-binding on every resume picks up download or install changes made while the page was
        // in the background.
        if (data != null) {
            addDoloadHolder(data, downloadManager.getDownLoadInfo("" + data.getSign()));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back on key up; super.onKeyUp is still called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(273, intent);
            finishActivity();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        Utils.E("destory", "destory");
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
        }
        Utils.E("destory", "updateCallBack");
        // Removing the AppSession callback stops updateLocalList from firing on a destroyed
        // screen; the result is only logged.
        boolean istrue = AppSession.get(getApplicationContext()).removeCallBack(this);
        Utils.E("destory", "isTrue;" + istrue);
        ShareUtils.closeWindow();
        mSimilarLayout = null;
        // After this, refresh treats both lists as null and shows the plain download button.
        packageLocalList = null;
        packageUpdateList = null;
        // Clears only mHandler; the Handler created in updateLocalList is a separate instance.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setFocusable() {
        iconim.setFocusable(true);
        iconim.setFocusableInTouchMode(true);
        iconim.requestFocus();
    }

    private ImageView mShareView;

    private void registerReceiver() {
        // Listens for the custom action string; the editor screen is expected to broadcast it
        // after posting a comment.
        mUpdateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.custom.browser.fragment.EditCommentActivity");
        registerReceiver(mUpdateReceiver, filter);
    }

    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.custom.browser.fragment.EditCommentActivity")) {
                // Requests comments with id 115 and this activity as callback; onSuccess here acts
                // only on id 107.
                HttpApi.getDetailComment(getApplicationContext(), 115, AppsDetailsActivity.this, extraBean.sign,
                        extraBean.pkgName, 1, 5, 0);
            }
        }
    }

    /**
     * Result code the comment flow returns; onActivityResult compares against the literal 100,
     * which equals this value.
     */
    public static final int resultCode = 100;

    /**
     * 滑动时ViewPager监听
     *
     * @param state
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 选中position 时调用
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0: // 应用简介
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab0_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab1_tv.setBackgroundColor(Color.WHITE);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab2_tv.setBackgroundColor(Color.WHITE);
                StatService.onEvent(this, "detail_describe_count");
                break;
            case 1: // 应用评论
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab0_tv.setBackgroundColor(Color.WHITE);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab1_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab2_tv.setBackgroundColor(Color.WHITE);
                commentFragment.initData();

                StatService.onEvent(this, "detail_comment_count");
                break;
            case 2: // 应用相关
                tab0_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab0_tv.setBackgroundColor(Color.WHITE);
                tab1_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_none_selected));
                tab1_tv.setBackgroundColor(Color.WHITE);
                tab2_tv.setTextColor(getResources().getColor(R.color.app_detail_tab_text_selected));
                tab2_tv.setBackgroundResource(R.drawable.newsandapps_title_text_bg);
                relationFragment.initData();
                StatService.onEvent(this, "detail_relate_count");
                break;
            default:
                break;
        }
    }

    /**
     * UpdateDownloadingCount callback
     */
    @Override
    public void updateCount() {
    }

    @Override
    public void updateLocalList() {
        if (data != null) {
            Utils.E("detail", "data");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addDoloadHolder(data, downloadManager.getDownLoadInfo("" + data.getSign()));
                }
            }, 200);
        }
    }

    /**
     * Implemented in inits; AppDetailAppScrollLayout reports whether the compact title bar should
     * be hidden.
     */
    public interface BackTitleViewVisualLinstener {
        void isHided(boolean isHided);
    }

    /**
     * Implemented in initFragments; the details fragment calls it to retry request 107.
     */
    public interface NetErrorRequestListener {
        void onRequest();
    }

    /**
     * Implemented in initFragments; the comment fragment reports its loaded comment count for the
     * tab label.
     */
    public interface IOnCommentGetData {
        void onGetData(int commentNum);
    }

}
