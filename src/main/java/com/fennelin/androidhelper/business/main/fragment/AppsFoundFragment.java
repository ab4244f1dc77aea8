/*
 * Shows a paged list of apps under an auto-scrolling header carousel, filling it first from
 * serialized cache files and then from network requests identified by the numeric ids 123, 117 and
 * 110. loaddata reads the cache and then, when online, sends a list request and a carousel
 * request. The list request is a rank list for types offlineGame and onlineGame and a common list
 * otherwise. Results come back through onSuccess/onError, which hand them to success/error either
 * at once or, within 500 ms of a pull, via refreshHandler with a delay. success appends pages to
 * list, advances pn, writes page 1 to the cache and switches pull modes and footers. Results that
 * arrive before a view exists go to HttpResultSaver and are replayed when the view is attached
 * again.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppViewflowBean;
import com.fennelin.androidhelper.business.main.bean.AppViewflowChildBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.HttpResultSaver;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Util;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.event.Event;
import com.fennelin.androidhelper.infrastructure.utils.event.EventManager;
import com.fennelin.androidhelper.infrastructure.view.viewPager.AutoScrollViewPager;
import com.fennelin.androidhelper.infrastructure.view.viewPager.ImagePagerAdapter;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment is its own HTTP callback, pull-to-refresh listener and scroll listener, so every
 * request below passes this and routes its result back through onSuccess/onError by method id.
 */
public class AppsFoundFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IHttpApiCallback, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Argument key for the list type; onCreate reads it into type, and later code calls
     * type.equals directly, so the argument must be present.
     */
    public static final String TYPE = "type";

    /**
     * Argument key for the carousel type; it is sent with every carousel request and mapped by
     * getTypeGameOrSoftOrNull.
     */
    public static final String FLOW_TYPE = "flowType";
    /**
     * Handled by messageHandler; REFRESH_ERROR shares the value 0 but goes to refreshHandler, so
     * the two never clash.
     */
    private static final int MSG_REFRESH_COMPLETE = 0;

    private static final int MSG_SHOW_DATA_WHEN_RE_ATTACH = 103;

    public static final int RESULT_CODE_ADS = 0x111;
    /**
     * 自动刷新时间间隔
     */
    public static final long AUTO_REFRESH_INTERVAL = 300000L;

    /**
     * Page number sent with the next list request; it starts at 1, rises after each successful
     * page and is reset to 1 by pull-down, and while it is 1 the next successful page replaces
     * list instead of appending to it.
     */
    private int pn = 1;
    /**
     * Items requested per page, sent with every list request.
     */
    private int pageSize = 20;
    private String type = "";
    private String flowType = "";
    private boolean isNetworkAviliable = true;
    private AppsFoundFragViewHolder viewHolder;
    private AppsCommonListAdapter adapter;
    /**
     * Gate for pull-up loading: it is cleared when a pull-up request is sent and set again once a
     * 117/123 result or error is handled, so a second pull-up during a pending page sends nothing.
     */
    private boolean isLimiTime = true;
    /**
     * Pages shown so far; it stays null until the cache or the first page arrives, and updateData
     * replaces the reference with whatever list it is given.
     */
    private ArrayList<AppFoundBean> list = null;
    /**
     * Last carousel response from the network; showFloatAd compares it with the previously stored
     * carousel.
     */
    private AppViewflowBean topresult;
    /**
     * List bean read from the cache file; when it is non-null, offline paths show a toast instead
     * of the full error layout.
     */
    private AppListFoundBean natavieRecommends;
    /**
     * Main-thread handler for UI steps; every message is dropped while viewHolder is null.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (viewHolder == null)
                return;

            switch (msg.what) {
                case MSG_REFRESH_COMPLETE:
                    if (viewHolder.refreshListView.isRefreshing()) {
                        viewHolder.refreshListView.onRefreshComplete();
                    }
                    break;
                case MSG_SHOW_DATA_WHEN_RE_ATTACH:
                    // The in-memory list and carousel are restored first, and then the saver
                    // replays the results it stored while no view existed, so those later results
                    // are applied on top.
                    updateData(list);
                    if (topTopicResultNative != null) {
                        updataFlowList(topTopicResultNative);
                    }
                    httpResultSaver.reShowData();
                    break;

                case MSG_LOAD_DATA:
                    // Posted by initData with a 100 ms delay so loading starts after the current
                    // pass.
                    loaddata();
                    break;
            }
        }

    };
    /**
     * Set when no further pages should be fetched automatically (no more data, list error or a
     * footer shown); it blocks the last-item auto-load and drives the pull mode in
     * onScrollStateChanged.
     */
    private boolean isEnd = false;
    private HttpResultSaver httpResultSaver;
    /**
     * Set in onDestroyView and consumed in initData to tell a re-created view apart from a first
     * load.
     */
    private boolean hasDestroyView;
    /**
     * 刷新开始时间，0.5秒内返回的结果延迟处理
     */
    long pullDownTime;
    /**
     * Wall-clock time of the last pull-up; together with pullDownTime it decides whether a result
     * is delayed so the refresh animation can finish.
     */
    long pullUpTime;

    private static final int REFRESH_ERROR = 0;
    /**
     * Used both as the minimum time since a pull and as the delay given to a deferred result.
     */
    private static final int REFRESH_ANIMATION_TIME = 500;
    private static final int REFRESH_SUCCESS = 1;

    /**
     * 记录列表的滑动位置
     */
    private int start;
    /**
     * header 大图
     */
    private AppViewflowBean topTopicResultNative;
    /**
     * Set when initData runs before the view exists; onActivityCreated then calls initData again.
     */
    private boolean needInitData;
    /**
     * 数据缓存地址
     */
    private String carouselViewsPath;
    /**
     * Cache files live under filesDir/path/app/ and carry the type in their name, so fragments of
     * different types keep separate caches.
     */
    private String appListDataPath;
    /**
     * The same drawable is used for loading, empty-URI and failure; images are cached on disk but
     * not in memory.
     */
    protected DisplayImageOptions option;
    /**
     * 最后一次下拉刷新成功的时间，用于自动刷新
     */
    private long lastDownRefreshSuccessTime;

    /**
     * Handled by messageHandler and triggers loaddata.
     */
    private static final int MSG_LOAD_DATA = 102;

    /**
     * Orders top-module items by ascending sort; for example, sorts 3, 1, 2 become 1, 2, 3, and
     * because Collections.sort is stable, equal values keep their order.
     */
    class ComparatorTopModule implements Comparator<AppViewflowChildBean> {
        @Override
        public int compare(AppViewflowChildBean lhs, AppViewflowChildBean rhs) {
            if (lhs.sort > rhs.sort) {
                return 1;
            } else if (lhs.sort == rhs.sort) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Maps flowType gameSwipe to game and softSwipe to soft, and anything else to null; the result
     * is handed to the view holder.
     */
    private String getTypeGameOrSoftOrNull() {
        String result = null;
        if ("gameSwipe".equals(flowType)) {
            result = "game";
        } else if ("softSwipe".equals(flowType)) {
            result = "soft";
        }
        return result;
    }

    /**
     * @param type     列表类型
     * @param flowType 轮播图类型
     */

    public static AppsFoundFragment newInstance(String type, String flowType) {
        // The bundle is read back in onCreate, so a fragment built without newInstance has no
        // arguments there.
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(FLOW_TYPE, flowType);
        AppsFoundFragment fragment = new AppsFoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cache is read first so cached data appears before any network result. When offline, the
     * loading stub is hidden; the error layout is shown only if no cached list was read, and
     * otherwise a toast is shown.
     */
    private void loaddata() {
        initNaviteData();
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            viewHolder.vs.setVisibility(View.GONE);
            if (natavieRecommends == null) {
                viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                if (isAdded())
                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
            }
            isNetworkAviliable = false;
        } else {
            // Both branches also request the carousel (110); only the list request differs, rank
            // list 123 against common list 117, and success dispatches on that id.
            if (type.equals("offlineGame") || type.equals("onlineGame")) {
                viewHolder.netErrorLayout.setVisibility(View.GONE);
                viewHolder.vs.setVisibility(View.VISIBLE);
                HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize, this);
                HttpApi.getTopFlowpic(getActivity(), 110, flowType, this);

            } else {
                requestList();
                HttpApi.getTopFlowpic(getActivity(), 110, flowType, this);

            }
        }
    }

    /**
     * 获取最新数据
     */
    private void requestList() {
        // Sends the current pn, so a caller wanting page 1 must reset pn before calling, as
        // onPullDownToRefresh does.
        HttpApi.getMoreAppCommonList(getActivity(), 117, type,
                pn, pageSize, this);
    }

    /**
     * Decides between a first load, a replay after the view was re-created, and doing nothing; the
     * view must exist because the view holder fields are used.
     */
    @Override
    public void initData() {
        super.initData();
        Utils.E("resume", "type:" + type);
        // 判断Fragment的view是否已经创建
        if (getView() == null) {
            // onActivityCreated sees this flag and calls initData again once the view exists.
            needInitData = true;
            return;
        }

        // A null list means neither the cache nor the network has filled the list yet, because
        // initNaviteData and success both set it through updateData or assignment.
        if (list == null) {
            if (null != viewHolder.netErrorLayout) {
                viewHolder.netErrorLayout.setVisibility(View.GONE);
                viewHolder.vs.setVisibility(View.VISIBLE);
                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 100);
            }
        } else {
            if (hasDestroyView) {
                hasDestroyView = false;
                // Replay goes through the handler so it runs after the current pass; the stub is
                // shown until updateData hides it.
                messageHandler.sendEmptyMessage(MSG_SHOW_DATA_WHEN_RE_ATTACH);
                viewHolder.vs.setVisibility(View.VISIBLE);

                // 捕捉MSG_SHOW_DATA_WHEN_RE_ATTACH时网络问题
                if (topTopicResultNative == null && NetUtils.isNetworkAvailable(getActivity())) {
                    if (type.equals("offlineGame") || type.equals("onlineGame")) {
                        HttpApi.getTopFlowpic(getActivity(), 110, flowType, this);
                    } else {
                        HttpApi.getTopFlowpic(getActivity(), 110, flowType, this);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance and handed to every carousel adapter created in
        // updataFlowList.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_hot_picture_small_icon)
                .showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
                .showImageOnFail(R.drawable.default_hot_picture_small_icon).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).build();
        // type and flowType come only from the arguments; a missing TYPE leaves type null and the
        // later type.equals calls would throw.
        type = getArguments().getString(TYPE);
        flowType = getArguments().getString(FLOW_TYPE);

        httpResultSaver = new HttpResultSaver(this);

        // 获取缓存
        String path = getActivity().getFilesDir().getPath() + "/path/app/";
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        /**
         * 初始化顶部滚动数据缓存
         */
        carouselViewsPath = path + type + "topviews.dat";
        // Creating an empty file here means exists() is true before the first write; reading such
        // an empty file throws inside initNaviteData, where the exception is caught.
        File fc = new File(carouselViewsPath);
        if (!fc.exists()) {
            try {
                fc.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("", type + "缓存文件创建失败");
            }
        }
        /**
         * 初始化数据缓存
         */
        appListDataPath = path + type + "appCommonList.dat";
        // Holds only the first page of the list, written by success when pn is 1.
        File fa = new File(appListDataPath);
        if (!fa.exists()) {
            try {
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("", type + "缓存文件创建失败");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout and gathers the views into a new view holder; onActivityCreated and
        // initData depend on this holder.
        mView = inflater.inflate(R.layout.found_list_common_layout, container, false);
        viewHolder = new AppsFoundFragViewHolder(getActivity(), getTypeGameOrSoftOrNull(),
                isDiscoverHomePage());
        viewHolder.refreshListView = (PullToRefreshListView) findViewById(R.id.apps_common_pull);
        viewHolder.mPullOtherTextView = (TextView) findViewById(R.id.find_pull_other_text);
        viewHolder.mPullLayout = findViewById(R.id.find_pull_layout);

        // Game types let the list fill the parent with no top margin.
        if (type.equals("offlineGame") || type.equals("onlineGame")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            viewHolder.refreshListView.setLayoutParams(params);
        }
        // Must run after refreshListView is assigned, because initViews reads it straight away.
        initViews();
        viewHolder.vs = (ViewStub) findViewById(R.id.hot_app_vs);
        viewHolder.netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
        // Retry on the error layout sends the same requests as loaddata but skips the cache read.
        viewHolder.netErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    viewHolder.netErrorLayout.setVisibility(View.GONE);
                    viewHolder.vs.setVisibility(View.VISIBLE);
                    if (type.equals("offlineGame")
                            || type.equals("onlineGame")) {
                        HttpApi.doAppsRankListRequest(getActivity(), 123, type,
                                pn, pageSize, AppsFoundFragment.this);
                        HttpApi.getTopFlowpic(getActivity(), 110, flowType,
                                AppsFoundFragment.this);
                    } else {
                        requestList();
                        HttpApi.getTopFlowpic(getActivity(), 110, flowType,
                                AppsFoundFragment.this);
                    }
                } else {
                    if (isAdded())
                        ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                }
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Game types always load here; other types load only if an earlier initData call was
        // deferred because the view was missing.
        if (type.equals("offlineGame") || type.equals("onlineGame") || needInitData) {
            initData();
            needInitData = false;
        }

        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Sets the pull modes, labels, listeners, header and adapter; the list stays hidden until
     * updateData shows it.
     */
    private void initViews() {
        viewHolder.lv = viewHolder.refreshListView.getRefreshableView();
        // In the loading-layout proxy, (true, false) targets the start (pull-down) side and
        // (false, true) the end side, so both-way pages get their own pull-down labels.
        if (canBothRefresh()) {
            viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            viewHolder.refreshListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.up_loading_find));
            viewHolder.refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.up_toload_find));
            viewHolder.refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_up_toload_find));

        } else {
            viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        viewHolder.lv.setSelector(R.color.listview_line);
        viewHolder.refreshListView.setOnRefreshListener(this);
        viewHolder.refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.up_toload));
        viewHolder.refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.up_loading));
        viewHolder.refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_up_toload));
        viewHolder.refreshListView.setOnItemClickListener(this);

        // A resource flag picks between PauseOnScrollListener, which pauses image loading during
        // scroll and fling and forwards events to this, and this directly.
        if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
            viewHolder.refreshListView
                    .setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                            true, this));
        } else {
            viewHolder.refreshListView.setOnScrollListener(this);
        }
        viewHolder.refreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Acts only when the last child's bottom lines up with the list's bottom,
                        // meaning it is fully visible.
                        View lastItemView = viewHolder.lv.getChildAt(viewHolder.lv.getChildCount() - 1);
                        if (viewHolder.lv.getBottom() == lastItemView.getBottom()) {

                            if (NetUtils.isNetworkAvailable(getActivity())) {
                                // Switching to end mode and calling setRefreshing(true) starts the
                                // end-side refresh, which requests the next page through
                                // onPullUpToRefresh.
                                if (!isEnd) {
                                    viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    viewHolder.refreshListView.onRefreshComplete();
                                    viewHolder.refreshListView.setRefreshing(true);
                                }
                            } else {
                                // When offline, pulling is disabled and the footer is shown with
                                // mode 2 and the retry listener.
                                viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                addFooterView(2, moreOnClicklistener);
                            }
                        }
                    }

                });
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        addHeaderView();
        adapter = new AppsCommonListAdapter(getActivity(), imageLoader, new ArrayList<AppFoundBean>(), type);
        viewHolder.refreshListView.setAdapter(adapter);
        viewHolder.lv.setVisibility(View.GONE);
    }

    // 发现、游戏、软件首页可以双向刷新
    private boolean canBothRefresh() {
        return isDiscoverHomePage() || "gameHomePageC".equals(type)
                || "softHomePageC".equals(type);
    }

    /**
     * The top-module stub stays hidden until the view holder's updateTopModule handles it; the
     * dots and pager are filled by updataFlowList.
     */
    private void addHeaderView() {
        if (getActivity() != null) {
            View topView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.apps_recommend_image, null, false);
            viewHolder.topModuleVG = (ViewStub) topView.findViewById(R.id.topModule);
            viewHolder.topModuleVG.setVisibility(View.GONE);
            viewHolder.pointLayout = (LinearLayout) topView.findViewById(R.id.point_layout);
            viewHolder.viewPager = (AutoScrollViewPager) topView.findViewById(R.id.top_viewpager);
            viewHolder.lv.addHeaderView(topView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Reads both cache files. Any read or cast error, including one from an empty file created in
     * onCreate, is printed and leaves the field unchanged. The carousel is shown only if it has
     * apps.
     */
    public void initNaviteData() {
        File fa = new File(appListDataPath);
        if (fa.exists()) {
            try {
                natavieRecommends = (AppListFoundBean) SerializableUtils.readSerFromFile(appListDataPath);
                if (natavieRecommends != null) {
                    updateData(natavieRecommends.apks);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File fc = new File(carouselViewsPath);
        if (fc.exists()) {
            try {
                topTopicResultNative = (AppViewflowBean) SerializableUtils.readSerFromFile(carouselViewsPath);
                if (topTopicResultNative != null && TextUtils.isNoEmptyList(topTopicResultNative.apps)) {
                    updataFlowList(topTopicResultNative);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resends the stored carousel's floating ad unless the user has closed ads.
     */
    private void initNativeAds() {
        if (!getIfAdsClosed()) {
            updateFlowAds(topTopicResultNative);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.removeCallBack();

        try {
            messageHandler.removeCallbacksAndMessages(null);
            adapter.destory();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        // Pending messages are cleared so none touch the old view, and the flag tells initData to
        // replay data into the new view.
        messageHandler.removeCallbacksAndMessages(null);
        hasDestroyView = true;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {

        if (viewHolder == null) {
            httpResultSaver.saveSuccessData(method, obj);
        } else {
            if (System.currentTimeMillis() - pullDownTime >= REFRESH_ANIMATION_TIME
                    && System.currentTimeMillis() - pullUpTime >= REFRESH_ANIMATION_TIME) {
                success(method, obj);
            } else {

                Message message = refreshHandler.obtainMessage();
                message.what = REFRESH_SUCCESS;
                Bundle bundle = new Bundle();
                // The response is put into a Bundle, so a deferred result must be Serializable or
                // this cast throws.
                bundle.putSerializable("obj", (Serializable) obj);
                bundle.putInt("method", method);
                message.setData(bundle);
                refreshHandler.sendMessageDelayed(message, REFRESH_ANIMATION_TIME);
            }
        }
    }

    /**
     * Page 1 means a fresh load, so success clears the list before adding the new items.
     */
    private boolean needCleanCache() {
        return pn == 1;
    }

    /**
     * Unpacks results that onSuccess/onError deferred and runs them through the same success/error
     * code.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_ERROR) {
                error(msg.getData().getInt("method"), msg.getData().getInt("statusCode"));
            } else if (msg.what == REFRESH_SUCCESS) {
                success(msg.getData().getInt("method"), msg.getData().getSerializable("obj"));
            }
        }
    };


    /**
     * Dispatches on the request id. 123 and 117 carry list pages, and 110 carries the carousel.
     * For the lists, status 0 is data, -1 an error and -2 no more data, as the code's own comments
     * note.
     */
    private void success(int method, Object obj) {
        switch (method) {
            case 123:
                AppListFoundBean result_rank = (AppListFoundBean) obj;
                if (result_rank != null) {
                    if (result_rank.status == 0) {
                        viewHolder.netErrorLayout.setVisibility(View.GONE);
                        viewHolder.vs.setVisibility(View.GONE);
                        // The first page adopts the response's list object directly; later pages
                        // are appended. For example, pn=1 clears the list and adds 20 items,
                        // making pn 2, and the next page appends and makes it 3.
                        if (list == null) {
                            list = (ArrayList<AppFoundBean>) result_rank.apks;
                        } else {
                            if (needCleanCache()) {
                                list.clear();
                            }
                            list.addAll((ArrayList<AppFoundBean>) result_rank.apks);
                        }

                        updateData(list);
                        // Only page 1 is written to the cache, so a later cold start shows just
                        // the first page.
                        if (pn == 1) {
                            try {
                                SerializableUtils.writeSerToFile(result_rank, appListDataPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        pn++;
                    } else if (result_rank.status == -1) {
                        // 发生错误
                        if (isAdded()) {
                            ShowToast.showShortToast(getActivity(),
                                    getActivity().getResources().getString(R.string.fennelin_data_error));
                        }
                    } else if (result_rank.status == -2) {
                        // 没有更多的数据了
                        if (isAdded()) {
                            // The break skips the shared onRefreshComplete and the isLimiTime
                            // reset; addFooterView then sets the mode to DISABLED, which is the
                            // mode left in place.
                            isEnd = true;
                            viewHolder.refreshListView.onRefreshComplete();
                            viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            addFooterView(1, null);
                            break;
                        }
                    } else {
                        // 请求没有数据 点击页面重新请求
                        if (isAdded()) {
                            ShowToast.showShortToast(getActivity(),
                                    getActivity().getResources().getString(R.string.fennelin_data_error));
                        }
                    }
                }
                viewHolder.refreshListView.onRefreshComplete();
                isLimiTime = true;
                break;

            case 117:
                AppListFoundBean result = (AppListFoundBean) obj;
                if (result != null) {
                    if (result.status == 0) {
                        // A page with data clears the end state and removes any footer before
                        // showing the items.
                        isEnd = false;
                        viewHolder.removeFooterView();
                        viewHolder.netErrorLayout.setVisibility(View.GONE);
                        viewHolder.vs.setVisibility(View.GONE);
                        if (list == null) {
                            list = (ArrayList<AppFoundBean>) result.apks;
                        } else {
                            if (needCleanCache()) {
                                list.clear();
                            }
                            list.addAll((ArrayList<AppFoundBean>) result.apks);
                        }

                        updateData(list);
                        if (pn == 1) {
                            // Page-1 success of the common list is the only place that sets the
                            // auto-refresh clock read by isRefreshTime.
                            lastDownRefreshSuccessTime = SystemClock.elapsedRealtime();
                            try {
                                SerializableUtils.writeSerToFile(result, appListDataPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        pn++;
                    } else if (result.status == -2) {
                        // 没有更多的数据了
                        if (isAdded()) {
                            isEnd = true;
                            viewHolder.refreshListView.onRefreshComplete();
                            // addFooterView runs next and sets the mode to DISABLED in both cases.
                            viewHolder.refreshListView.setMode(canBothRefresh() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
                            addFooterView(1, null);
                            break;
                        }
                    } else {
                        // 请求没有数据 点击页面重新请求
                        if (isAdded()) {
                            // The full error layout appears only when nothing is shown yet;
                            // otherwise the list stays and only a toast is shown.
                            viewHolder.vs.setVisibility(View.GONE);
                            if (adapter.isEmpty()) {
                                viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.netErrorLayout.setVisibility(View.GONE);
                            }
                            ShowToast.showShortToast(getActivity(),
                                    getActivity().getResources().getString(R.string.fennelin_data_error));
                        }
                    }
                }
                viewHolder.refreshListView.onRefreshComplete();
                isLimiTime = true;
                break;

            case 110:
                topresult = (AppViewflowBean) obj;
                if (topresult != null) {
                    if (topresult.status == 0) {
                        // showFloatAd runs before topTopicResultNative is replaced, because it
                        // compares the new ad with the previous one.
                        updataFlowList(topresult);

                        showFloatAd();

                        topTopicResultNative = topresult;
                        try {
                            SerializableUtils.writeSerToFile(topresult, carouselViewsPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (topresult.status == -1) {
                        // 发生错误
                        if (isAdded()) {
                            ShowToast.showShortToast(getActivity(),
                                    getActivity().getResources().getString(R.string.fennelin_data_error));
                        }
                    } else if (topresult.status == -2) {
                        // 没有更多的数据了
                    } else {
                        if (isAdded()) {
                            ShowToast.showShortToast(getActivity(),
                                    getActivity().getResources().getString(R.string.fennelin_data_error));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showFloatAd() {
        // Acts only on the discover home page. With no earlier ad, the new one is sent and the
        // closed flag is reset. If the new response has mfloat set and different params, it is
        // sent and the flag reset; otherwise the stored ad is resent unless closed. If mfloat is
        // not set, only the closed flag is reset.
        if (isDiscoverHomePage()) {
            if (topTopicResultNative == null
                    || topTopicResultNative.floatAd == null) {
                updateFlowAds(topresult);
                setCloseState(false);
            } else {
                if (topresult.mfloat) {
                    if (topresult.floatAd != null
                            && topresult.floatAd.params != null
                            && !topresult.floatAd.params
                            .equals(topTopicResultNative.floatAd.params)) {
                        updateFlowAds(topresult);
                        setCloseState(false);
                    } else {
                        initNativeAds();
                    }
                } else {
                    setCloseState(false);
                }
            }
        }
    }

    private boolean isDiscoverHomePage() {
        return type.equals("discoverHomePageC");
    }

    /**
     * Stored in default shared preferences under isAdsClosed; apply() writes to disk in the
     * background.
     */
    public static void setCloseState(boolean isAdsClosed) {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContextObject());
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isAdsClosed", isAdsClosed);
        Utils.E("ad", "setAdsClosed " + isAdsClosed);
        mEditor.apply();
    }

    /**
     * Reads the same key and returns false when it has never been set.
     */
    public static boolean getIfAdsClosed() {
        SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getContextObject());
        boolean isAdsClosed = mSharedPreferences.getBoolean(
                "isAdsClosed", false);
        Utils.E("ad", "isAdsClosed " + isAdsClosed);
        return isAdsClosed;
    }

    private void updateFlowAds(AppViewflowBean topresult) {
        // Posts an Event with code 1 carrying the bean through EventManager, only for the discover
        // home page and only when mfloat is set.
        if ("discoverHomePageC".equals(type)) {
            if (topresult != null && topresult.mfloat) {
                EventManager.getInstance().sendEvent(new Event(1, topresult));
            }
        }

    }

    /**
     * Rebuilds the carousel and its dots whenever apps is non-empty, then sorts and shows the top
     * modules in either case; topModule must be non-null, because Collections.sort throws on null.
     */
    private void updataFlowList(AppViewflowBean topTopicResul) {
        List<AppViewflowChildBean> apps = topTopicResul.apps;
        if (apps != null && apps.size() > 0) {

            Utils.E("size", "size:" + apps.size());
            // The adapter loops without end and the pager scrolls itself every 5000 ms.
            viewHolder.viewPager.setAdapter(new ImagePagerAdapter(getActivity(), apps, option, flowType)
                    .setInfiniteLoop(true));
            viewHolder.viewPager.setOnPageChangeListener(new MyOnPage1ChangeListener());
            viewHolder.viewPager.setInterval(5 * 1000);
            viewHolder.viewPager.startAutoScroll();
            viewHolder.pointLayout.removeAllViews();
            // One dot per carousel item, each 40 by 30 pixels, replacing any earlier dots; for
            // example, 3 apps give 3 dots with the first one selected.
            viewHolder.imageViews = new ImageView[apps.size()];
            for (int i = 0; i < apps.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.found_dot_selector);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
                viewHolder.imageViews[i] = imageView;
                viewHolder.pointLayout.addView(viewHolder.imageViews[i]);

            }
            viewHolder.imageViews[0].setSelected(true);
        }
        // The sort happens in place, so the bean's own topModule list, including the stored
        // topTopicResultNative, is reordered as well.
        Collections.sort(topTopicResul.topModule, new ComparatorTopModule());
        viewHolder.updateTopModule(topTopicResul.topModule);

    }

    /**
     * Handles list failures: 117 also marks the end and shows a retry footer (mode 0), while 123
     * only completes the refresh. Carousel (110) failures reach no case and change nothing.
     */
    private void error(int method, int statusCode) {
        switch (method) {
            case 117:
                viewHolder.vs.setVisibility(View.GONE);
                // Status 1004 gets its own toast, and the network toast below is skipped for it,
                // so only one toast is shown.
                if (isAdded() && statusCode == 1004) {
                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_error));
                }
                // The error layout is shown when nothing has been loaded or the adapter is empty;
                // otherwise the existing items remain.
                if (natavieRecommends == null && list == null) {
                    viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    if (adapter.isEmpty()) {
                        viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.netErrorLayout.setVisibility(View.GONE);
                    }
                    if (isAdded() && statusCode != 1004)
                        ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                }
                isNetworkAviliable = false;
                isEnd = true;
                addFooterView(0, moreOnClicklistener);
                isLimiTime = true;
                break;

            case 123:
                viewHolder.vs.setVisibility(View.GONE);
                if (isAdded() && statusCode == 1004) {
                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_error));
                }
                if (natavieRecommends == null && list == null) {
                    viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    if (adapter.isEmpty()) {
                        viewHolder.netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.netErrorLayout.setVisibility(View.GONE);
                    }
                    if (isAdded() && statusCode != 1004)
                        ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                }
                isNetworkAviliable = false;
                viewHolder.refreshListView.onRefreshComplete();
                isLimiTime = true;
                break;
        }
    }

    View.OnClickListener moreOnClicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getActivity())) {
                isEnd = false;
                viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                viewHolder.refreshListView.setRefreshing();
                viewHolder.removeFooterView();
                if (type.equals("offlineGame") || type.equals("onlineGame")) {
                    HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize, AppsFoundFragment.this);
                } else {
                    requestList();
                }
            } else {
                ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                // When offline, the footer is re-added through the view holder directly, so the
                // pull mode is left as it was.
                viewHolder.addFooterView(2, moreOnClicklistener);
            }
        }
    };

    @Override
    public void onError(int method, int statusCode) {

        // Mirrors onSuccess: errors before a view exists are saved, and errors within 500 ms of a
        // pull are delayed.
        if (viewHolder == null) {
            httpResultSaver.saveErrorData(method, statusCode);
        } else {

            if (System.currentTimeMillis() - pullDownTime >= REFRESH_ANIMATION_TIME
                    && System.currentTimeMillis() - pullUpTime >= REFRESH_ANIMATION_TIME) {
                error(method, statusCode);
            } else {

                Message message = refreshHandler.obtainMessage();
                message.what = REFRESH_ERROR;
                Bundle bundle = new Bundle();
                bundle.putInt("statusCode", statusCode);
                bundle.putInt("method", method);
                message.setData(bundle);
                refreshHandler.sendMessageDelayed(message, REFRESH_ANIMATION_TIME);
            }
        }

    }

    /**
     * Only page selection matters; it moves the highlighted dot.
     */
    public class MyOnPage1ChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectPoint(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * 选择点
     *
     * @param position
     */
    private void selectPoint(int position) {
        // The modulo maps any pager position onto a dot index; for example, 3 dots and position 7
        // select dot 1.
        if (viewHolder != null) {
            if (viewHolder.imageViews != null && viewHolder.imageViews.length > 0) {
                int selectedPos = position % viewHolder.imageViews.length;
                for (int i = 0; i < viewHolder.imageViews.length; i++) {
                    if (viewHolder.imageViews[i] != null)
                        viewHolder.imageViews[i].setSelected(selectedPos == i);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        log("onPullDownToRefresh");
        // The pull hint layout is hidden and its animation stopped at the start of every
        // pull-down.
        viewHolder.mPullLayout.setVisibility(View.INVISIBLE);
        viewHolder.mPullLayout.clearAnimation();
        if (NetUtils.isNetworkAvailable(getActivity())) {
            pullDownTime = System.currentTimeMillis();
            // Pull-down always starts again from page 1 through requestList; the time is recorded
            // so a fast reply waits out the animation.
            pn = 1;
            requestList();
            if (!isNetworkAviliable) {
                isNetworkAviliable = true;
            }
        } else {
            showToast(getResources().getString(R.string.fennelin_net_error));
            // When offline, the refresh is ended through the handler instead of directly inside
            // this callback.
            messageHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        }
        StatService.onEvent(getActivity(), "refresh_count");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        log("onPullUpToRefresh");
        if (NetUtils.isNetworkAvailable(getActivity())) {
            // While a page is pending, isLimiTime is false and no new request is sent; the
            // indicator ends when that page's result is handled.
            if (isLimiTime) {
                pullUpTime = System.currentTimeMillis();
                isLimiTime = false;
                if (type.equals("offlineGame")
                        || type.equals("onlineGame")) {
                    HttpApi.doAppsRankListRequest(getActivity(), 123, type,
                            pn, pageSize, this);

                } else {
                    requestList();
                }
            }
            if (!isNetworkAviliable) {
                isNetworkAviliable = true;
            }
        } else {
            showToast(getResources().getString(R.string.fennelin_net_error));
            messageHandler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            // When offline, the refresh ends and the retry footer (mode 2) disables further
            // pulling.
            addFooterView(2, moreOnClicklistener);
        }
    }

    private void updateData(List<AppFoundBean> list) {
        // Replaces the field with the given list, so the argument must be an ArrayList; the view
        // holder must exist.
        this.list = (ArrayList<AppFoundBean>) list;
        viewHolder.vs.setVisibility(View.GONE);
        viewHolder.netErrorLayout.setVisibility(View.GONE);
        viewHolder.lv.setVisibility(View.VISIBLE);
        adapter.notifyData(list);
    }

    @Override
    public void onPause() {
        // Stops the carousel timer while the fragment is paused.
        viewHolder.viewPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            Utils.E("isload", "isload");
        }

        // Restarts the carousel and may trigger an auto-refresh if the parent fragment is showing.
        viewHolder.viewPager.startAutoScroll();
        autoRefresh(parentIsVisible());
        super.onResume();
    }

    private void autoRefresh(boolean parentIsVisible) {
        if (viewHolder != null && parentIsVisible) {
            // Starting the start-side refresh calls onPullDownToRefresh; onScrollStateChanged
            // later restores BOTH when the list is at the top.
            if (canBothRefresh() && isRefreshTime()) {
                // 打开下拉动画
                viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                viewHolder.refreshListView.setRefreshing(true);
            }
        }
    }

    private boolean parentIsVisible() {
        // False when there is no parent fragment, which turns off auto-refresh from onResume.
        Fragment parentFragment = getParentFragment();
        return parentFragment != null && parentFragment.isVisible();
    }

    @Override
    public void onPageSelectedImpl() {
        super.onPageSelectedImpl();
        // Treats the parent as visible, so selecting this page can trigger an auto-refresh.
        autoRefresh(true);
    }

    private boolean isRefreshTime() {
        // Zero means no page-1 success yet, so there is no auto-refresh; for example, a success at
        // 1,000,000 ms and a check at 1,300,001 ms gives 300,001 > 300,000, so a refresh runs.
        return lastDownRefreshSuccessTime > 0
                && SystemClock.elapsedRealtime() - lastDownRefreshSuccessTime > AUTO_REFRESH_INTERVAL;
    }

    private void addFooterView(int mode, View.OnClickListener onClickListener) {
        // Mode 0 is passed after a list error, 1 when there is no more data and 2 when offline;
        // each mode ends the refresh and disables pulling before the holder shows the footer.
        isEnd = true;
        viewHolder.refreshListView.onRefreshComplete();
        viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        viewHolder.addFooterView(mode, onClickListener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For both-way pages, being at the top re-enables both directions, while below the top
        // with the end reached only pull-down is allowed.
        if (canBothRefresh()) {
            int currentFirstVisibleItem = viewHolder.lv.getFirstVisiblePosition();
            if (view.getId() == viewHolder.lv.getId()) {
                if (currentFirstVisibleItem == 0) {
                    viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    if (isEnd && viewHolder.refreshListView.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                        viewHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        }

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (adapter.isRelated) {
                    // On a fling of more than a quarter screen past the offset saved at idle,
                    // related rows are hidden for every item; for example, on a 1920 px screen
                    // with start 1000 and end 1600, 600 > 480 collapses them.
                    int end = getScrollY(view);
                    if (end - start > Util.getScreenHeight(getActivity()) / 4) {
                        adapter.isRelated = false;
                        List<AppFoundBean> list = adapter.getList();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Each item must have at least one entry in apps, because get(0)
                                // is called without a check.
                                list.get(i).apps.get(0).setShowingRelated(false);
                            }
                        }
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (adapter.isRelated) {
                    // Saves the offset at rest so the next fling can be measured from it.
                    start = getScrollY(view);
                }
                break;
        }


    }

    /**
     * Estimates the scroll offset as the first visible position times the first child's height,
     * minus that child's top, which assumes equal row heights; for example, position 3, height 200
     * and top -50 give 650.
     */
    public int getScrollY(AbsListView view) {
        View child = view.getChildAt(0);
        if (child != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = child.getTop();
            return -top + child.getHeight() * firstVisiblePosition;
        } else {
            return 0;
        }
    }
}
