/*
 * Shows one app ranking list, selected by the type argument, in a list that loads more pages when
 * pulled up and keeps the first page cached on disk. After the view is created, a delayed handler
 * message 101 loads the cached list from the files directory. It then requests page pn from
 * HttpApi with request code 123. onSuccess replaces or extends the shared recommends list,
 * advances pn and writes page one back to the cache. Pull-up, the last-item listener and the retry
 * footer all lead back to PullToRefreshList, while isEnd and the list's Mode decide whether more
 * loads can start. A header toggle, saved in SharedPreferences, is passed to the adapter's
 * setHideInstallApp and re-pushes whichever list is current.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter;
import com.fennelin.androidhelper.business.main.adapter.AppsMustBeAdapter;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class AppsRankListFragment extends BaseFragment implements
 PullToRefreshBase.OnRefreshListener<ListView>, IHttpApiCallback, AppsCommonListAdapter.IOnLoadMoreData {

    /**
     * Argument key for the flag that adds extra bottom padding to the header toggle and is passed
     * to the adapter's setIsHideOneTopLine.
     */
    private static final String HIDE_TOP_ONE_LINE="hideTopOneLine";
    public static final String TYPE = "type";
    private AppsMustBeAdapter adapter;
    // 请求热门app listview 的 xml ViewStub
    private ViewStub vs;
    private PullToRefreshListView refreshListView;
    private ListView lv;
    private CustomWebViewLoadErrorView netErrorLayout;
    /**
     * Next page to request, starting at 1. It only advances after a status-0 response, so a failed
     * or retried load asks for the same page again.
     */
    public int pn = 1;
    /**
     * Replaced in onCreate from the arguments; it is also part of the cache file name, so each
     * ranking type keeps its own cache file.
     */
    public String type = "fastUp";  //默认显示快速上升排行榜
    /**
     * Page size sent with every request.
     */
    private int typeSize =20;
    /**
     * List built from network results: page 1 replaces it and later pages are appended to it.
     */
    private ArrayList<AppFoundBean> recommends;
    /**
     * List restored from the disk cache; the toggle uses it only when recommends is null or empty.
     */
    private ArrayList<AppFoundBean> nataverecommends;
    /**
     * Set when loading should stop (no network, request error or status -2). While it is true the
     * last-item listener starts no refresh, and only the footer retry listener clears it.
     */
    private boolean isEnd = false;
    private ListViewFootView listViewFootView;
    private SharedPreferences.Editor editor;
    private View layoutHeader;
    /**
     * Cache file path, built in onCreateView from the files directory and the type.
     */
    private String appListDataPath;
    private boolean hideTopOneLine;

    /**
     * 创建一个AppsRankListFragment
     * @param type
     * @return
     */
    public static AppsRankListFragment newInstance(String type) {
        // Delegates with the divider flag set to false.
        return newInstance(type, false);
    }

    /**
     * 创建一个AppsRankListFragment
     * @param type：请求数据的 type
     * @param hideTopOneLine：控制第一行的分割线的显示，true为不显示
     * @return
     */
    public static AppsRankListFragment newInstance(String type, boolean hideTopOneLine) {
        Bundle args = new Bundle();
        // Type and flag are stored as arguments so they survive re-creation of the fragment and
        // are read back in onCreate.
        args.putString(TYPE, type);
        args.putBoolean(HIDE_TOP_ONE_LINE, hideTopOneLine);
        AppsRankListFragment fragment = new AppsRankListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built through newInstance, because getArguments() is
        // dereferenced without a null check.
        type = getArguments().getString(TYPE);
        hideTopOneLine = getArguments().getBoolean(HIDE_TOP_ONE_LINE, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_rank_list_layout, container, false);
        // Detaches the inflated view from any parent, because a view returned from onCreateView
        // must not already be attached.
        ViewGroup root = (ViewGroup) v.getParent();
        if (root != null) {
            root.removeView(v);
        }
        // For example, type "fastUp" gives <filesDir>/ranklistsfastUp.dat.
        appListDataPath = getActivity().getFilesDir().getPath() + "/ranklists" + type + ".dat";
        vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
        // The loading stub stays visible until cached data, a response or the offline handling
        // hides it.
        vs.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
        // The adapter must exist before initViews, because the toggle setup there calls
        // setHideInstallApp on it.
        adapter = new AppsMustBeAdapter(getActivity(), options, imageLoader, type, "0603002");
        adapter.setIsHideOneTopLine(hideTopOneLine);
        initViews(inflater, v);
        // Defers the cache load and the first request by 100 ms through message 101, so both run
        // after this view has been returned.
        h.sendEmptyMessageDelayed(101,100);
        return v;
    }

    public void initViews(LayoutInflater inflater, View v) {
        lv = refreshListView.getRefreshableView();
        lv.setSelector(R.color.listview_line);
        listViewFootView = new ListViewFootView(getActivity(), lv);
        // Only pulling from the end is enabled: pulling up loads the next page, and there is no
        // pull-down refresh.
        refreshListView.setMode(Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(this);
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.up_toload));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.up_loading));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_up_toload));

        // When scrolling stops with the first row at the top, the initially hidden header toggle
        // is shown and the list jumps to position 0 to bring it into view.
        OnScrollListener listener = new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lv.getFirstVisiblePosition() == 0) {
                        if (layoutHeader.getVisibility() == View.GONE) {
                            layoutHeader.setVisibility(View.VISIBLE);
                            lv.setSelection(0);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        };

        // PauseOnScrollListener pauses image loading while the list scrolls or flings and forwards
        // each event to listener.
        if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
            refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener));
        } else {
            refreshListView.setOnScrollListener(listener);
        }

        refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Acts only when the bottom of the last child lines up with the bottom of the
                // list, that is, when the last row is fully shown.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);

                if (lv.getBottom() == lastItemView.getBottom()) {
                    if (NetUtils.isNetworkAvailable(getActivity())) {
                        if (!isEnd) {
                            // Puts the list into the refreshing state that the registered
                            // OnRefreshListener handles.
                            refreshListView.setRefreshing(true);
                        }
                    } else {
                        // Offline: pulling is disabled and a footer bound to moreOnClicklistener
                        // is added so the user can retry by hand.
                        refreshListView.setMode(Mode.DISABLED);
                        listViewFootView.addFooterView(2, moreOnClicklistener);
                    }
                }
            }
        });

        View view_rank_switch_button_layout = inflater.inflate(R.layout.app_rank_switch_button_layout, null, false);
        // The toggle is a list header, so it scrolls with the rows.
        lv.addHeaderView(view_rank_switch_button_layout);
        layoutHeader = view_rank_switch_button_layout.findViewById(R.id.app_swithchButton);
        if (hideTopOneLine) {
            // When hideTopOneLine is true, the header's bottom padding grows by one divider
            // height.
            layoutHeader.setPadding(layoutHeader.getPaddingLeft(), layoutHeader.getPaddingTop(), layoutHeader.getPaddingRight(), layoutHeader.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.found_item_diver_height));
        }
        layoutHeader.setVisibility(View.GONE);
        lv.setSelection(2);
        // Preference file "setting_is_visible" with key "setting_is_visible_app" holds the toggle
        // state; the default false is passed to setHideInstallApp.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("setting_is_visible", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        boolean setting_is_visible = getActivity().getSharedPreferences("setting_is_visible", Context.MODE_PRIVATE).getBoolean("setting_is_visible_app", false);

        // This is the same view as layoutHeader, since both are found by R.id.app_swithchButton.
        ToggleButton button = (ToggleButton) view_rank_switch_button_layout.findViewById(R.id.app_swithchButton);
        button.setChecked(setting_is_visible);
        adapter.setHideInstallApp(setting_is_visible);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatService.onEvent(getActivity(), "all_hide_id");
                adapter.setHideInstallApp(isChecked);
                // Re-pushes the network list if it has items and otherwise the cached list;
                // updateData ignores null, so nothing changes when neither list exists.
                if (TextUtils.isNoEmptyList(recommends)) {
                    updateData(recommends);
                } else {
                    updateData(nataverecommends);
                }
                editor.putBoolean("setting_is_visible_app", isChecked);
                // commit writes the preference synchronously, so the choice is saved before the
                // next read in initViews.
                editor.commit();
            }
        });

        refreshListView.setAdapter(adapter);
    }

    /*
     * 请求排行榜数据
     */
    public void PullToRefreshList() {
        // Request code 123 routes the reply to case 123 in onSuccess or onError; the current pn
        // and typeSize pick the page.
        HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // With network, pull mode is re-enabled and any retry footer removed before the request.
        // Without it, loading stops, pulling is disabled, a retry footer is added and message 0
        // ends the indicator.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            refreshListView.setMode(Mode.PULL_FROM_END);
            listViewFootView.removeFooterView();
            PullToRefreshList();
        } else {
            isEnd = true;
            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
            refreshListView.setMode(Mode.DISABLED);
            listViewFootView.addFooterView(2, moreOnClicklistener);
            // Message 0 ends the refresh indicator only if it is still refreshing.
            h.sendEmptyMessage(0);
        }
    }

    @Override
    public void onLoad(RelativeLayout v) {
        // Same request path as onRefresh. Offline, this only stops the indicator and leaves Mode
        // and footer unchanged.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            PullToRefreshList();
        } else {
            isEnd = true;
            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
        }
    }

    public void initNaviteData() {
        // Reads the serialized cache if the file exists. On success the cached list is shown and
        // the loading and error views are hidden. An exception is printed and leaves
        // nataverecommends as it was.
        if (new File(appListDataPath).exists()) {
            try {
                nataverecommends = (ArrayList<AppFoundBean>) SerializableUtils.readSerFromFile(appListDataPath);
                if (nataverecommends != null) {
                    updateData(nataverecommends);
                    vs.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.removeCallBack();
        }
        if (h != null) {
            // removeCallbacksAndMessages(null) drops every pending message and runnable, so a 101
            // not yet delivered never runs after destroy.
            h.removeMessages(0);
            h.removeMessages(101);
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Message 0 ends the refresh indicator; message 101 is the startup step posted from
     * onCreateView.
     */
    Handler h = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (refreshListView.isRefreshing()) {
                        refreshListView.onRefreshComplete();
                    }
                    break;
                case 101:
                    initNaviteData();
                    // With network, any cached list stays on screen while the first-page request
                    // runs.
                    if (NetUtils.isNetworkAvailable(getActivity())) { // 网络可用
                        HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, AppsRankListFragment.this);
                    } else {
                        // Offline startup: the loading stub is hidden. With no cached items, the
                        // error layout is shown with a retry button. Otherwise the cached list
                        // stays, a toast is shown, pulling is disabled and a retry footer is
                        // added.
                        isEnd = true;
                        vs.setVisibility(View.GONE);
                        if (nataverecommends == null || nataverecommends.size() == 0) {
                            netErrorLayout.setVisibility(View.VISIBLE);
                            netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NetUtils.isNetworkAvailable(getActivity())) {
                                        // Shows the loading stub again while the retry request
                                        // runs; its result arrives in onSuccess or onError.
                                        vs.setVisibility(View.VISIBLE);
                                        HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, AppsRankListFragment.this);
                                    } else {
                                        if (isAdded()) {
                                            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                                        }
                                        refreshListView.setMode(Mode.DISABLED);
                                        listViewFootView.addFooterView(2, moreOnClicklistener);
                                    }
                                }
                            });
                        } else {
                            // The error layout is shown only if the adapter holds no rows.
                            if (adapter.isEmpty()) {
                                netErrorLayout.setVisibility(View.VISIBLE);
                            } else {
                                netErrorLayout.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                            }

                            refreshListView.setMode(Mode.DISABLED);
                            listViewFootView.addFooterView(2, moreOnClicklistener);
                        }
                    }
                    break;
            }
        };
    };
    View.OnClickListener moreOnClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With network: clears isEnd, shows the refreshing state, removes the footer and
            // requests the current pn again. Offline, it shows a toast, disables pulling and
            // re-adds the same footer.
            if (NetUtils.isNetworkAvailable(getActivity())) {
                isEnd = false;
                refreshListView.setRefreshing();
                listViewFootView.removeFooterView();
                PullToRefreshList();
            } else {
                isEnd = true;
                ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(2, moreOnClicklistener);
            }
        }
    };

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 123:
                AppListFoundBean result = (AppListFoundBean) obj;
                // A null result skips all handling except ending the refresh indicator below.
                if (result != null) {
                    vs.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    // Status 0: page 1 replaces the list, and later pages append to a non-empty
                    // list or replace it otherwise. Example: with pn 1, 20 items are shown and pn
                    // becomes 2; the next success appends to 40 items and pn becomes 3.
                    if (result.status == 0) {
                        if (pn == 1) {
                            if (TextUtils.isNoEmptyList(recommends)) {
                                recommends = (ArrayList<AppFoundBean>) result.apks;
                            } else {
                                recommends = (ArrayList<AppFoundBean>) result.apks;
                            }
                        } else {
                            if (TextUtils.isNoEmptyList(recommends) && adapter != null) {
                                if (result.apks != null) {
                                    recommends.addAll(result.apks);
                                }
                            } else {
                                recommends = (ArrayList<AppFoundBean>) result.apks;
                            }
                        }
                        updateData(recommends);
                        if (!TextUtils.isEmptyList(result.apks)) {
                            // Reports the size of this page only, not the total list.
                            CustomDataCollect.getInstance().fillData_appSize("06", "0603", "0603002", result.apks.size() + "", "request");
                        }
                        // Only page 1 is written, so the cache file holds the first page as last
                        // fetched.
                        if (pn == 1) {
                            try {
                                SerializableUtils.writeSerToFile(recommends, appListDataPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        pn++;
                    } else if (result.status == -2) {
                        if (isAdded()) {
                            isEnd = true;
                            refreshListView.onRefreshComplete();
                            refreshListView.setMode(Mode.DISABLED);
                            listViewFootView.addFooterView(1, null);
                        }
                        return;
                    } else {
                        // Any other status only shows a toast; pn stays the same, so the next load
                        // asks for the same page.
                        if (isAdded()) {
                            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                        }
                    }
                }
                // Ends the refresh indicator after a status-0 reply, any other non -2 status, or a
                // null result.
                refreshListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 123:
                // Every error hides the loading stub, stops further loads, ends the indicator,
                // disables pulling and adds footer 0 with the retry listener.
                vs.setVisibility(View.GONE);
                // Checks only for null, so an empty list counts as having data here; the offline
                // startup path also checks size.
                if (recommends == null && nataverecommends == null) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetUtils.isNetworkAvailable(getActivity())) {
                                vs.setVisibility(View.VISIBLE);
                                // The retry request uses the current pn, so it asks for the page
                                // that failed.
                                HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, AppsRankListFragment.this);
                            } else {
                                if (isAdded()) {
                                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                                }
                            }
                        }
                    });
                } else {
                    // With some list present, the error layout is shown only if the adapter has no
                    // rows; a toast is shown either way.
                    if (adapter.isEmpty()) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        netErrorLayout.setVisibility(View.GONE);
                    }
                    if (isAdded()) {
                        ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                    }
                }
                isEnd = true;
                refreshListView.onRefreshComplete();
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(0, moreOnClicklistener);
                break;
        }

    }

    /**
     * The parameter shadows the recommends field; a null list is ignored and the adapter keeps its
     * current rows.
     */
    private void updateData(ArrayList<AppFoundBean> recommends) {
        if (recommends != null) {
            adapter.notifyData(recommends);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.E("onResume", "onResume");
        if (adapter != null) {
            // Rebinds the visible rows each time the fragment resumes, without fetching new data.
            adapter.notifyDataSetChanged();
        }
    }
}
