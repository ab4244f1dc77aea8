/*
 * Lists ranked apps of one ranking type, cached on disk and paged from the network with pull-up
 * loading. onCreateView sets up the list and shows any list cached in a per-type file at once. It
 * then requests page pn with request code 123, or, when offline and nothing is cached, shows an
 * error view that retries on tap. Each successful page replaces the in-memory list (page 1) or
 * extends it, goes to the adapter, is written back to the cache file and advances pn, so the next
 * pull-up fetches the following page. onError hides the loading stub and shows the retry view when
 * no cache was loaded.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsMustBeAdapter;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The warning is suppressed because the only constructor takes the ranking type as an argument.
 */
@SuppressLint("ValidFragment")
public class AppsAllFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, IHttpApiCallback, View.OnClickListener
{

    /**
     * Pages fetched from the network, accumulated; this is the list that gets written to the
     * cache.
     */
    private ArrayList<AppFoundBean> recommends;
    /**
     * List read from the cache file; whether it is null or empty decides if failures show the
     * error view.
     */
    private ArrayList<AppFoundBean> nataverecommends;
    public static final int APPS_ALL = 8;
    private ListView lv;
    private ViewStub vs;
    /**
     * Next page to request, starting at 1 and raised only after a page arrives with status 0.
     */
    public int pn = 1;
    /**
     * Ranking type; it selects both the request and the cache file name.
     */
    public String type = "";
    private AppsMustBeAdapter adapter;
    private int pageSize = 20;
    private PullToRefreshListView refreshListView;
    private AppSession mSession;
    private String appListDataPath;
    private CustomWebViewLoadErrorView netErrorLayout;

    public AppsAllFragment(String type)
    {
        super();
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.app_rank_list_layout, container, false);
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
        {
            parent.removeView(v);
        }
        // One cache file per type, e.g. type hotTop gives ranklistshotTop.dat under the app's
        // files directory.
        appListDataPath = getActivity().getFilesDir().getPath() + "/ranklists" + type + ".dat";
        vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
        vs.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
        adapter = new AppsMustBeAdapter(getActivity(), options, imageLoader, "0603002");
        refreshListView.setAdapter(adapter);
        initViews(inflater, v);
        // The cache is read before the request, so stored items show while the network loads.
        initNaviteData();
        if (NetUtils.isNetworkAvailable(getActivity())) {
            // Requests page pn with pageSize items (20); the answer comes back through onSuccess
            // or onError with code 123.
            HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize, this);
        } else {
            vs.setVisibility(View.GONE);
            // The error view appears only when the cache gave nothing; otherwise the cached list
            // stays on screen.
            if (nataverecommends == null || nataverecommends.size() == 0) {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap retries when the network is back and shows the loading stub again;
                        // otherwise a toast is shown, but only while the fragment is attached.
                        if (NetUtils.isNetworkAvailable(getActivity())) {
                            vs.setVisibility(View.VISIBLE);
                            HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize,  AppsAllFragment.this); 
                        } else if (isAdded()) {
                            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                        }

                    }
                });
            }
        }

        return v;
    }

    public void initViews(LayoutInflater inflater, View view)
    {
        lv = refreshListView.getRefreshableView();
        View view_rank_title = inflater.inflate(R.layout.app_rank_title_layout, null, false);
        // The tab bar layout is added as a list header, so ListView positions are offset by one
        // from adapter positions.
        lv.addHeaderView(view_rank_title);
        lv.setSelector(R.color.listview_line);
        // Only pulling up from the end is enabled; it loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(this);
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // Starts a refresh when the bottom of the last visible child lines up with the
                // bottom of the list, so reaching the end loads more without a pull.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1); // 获取最后一个列表项
                if (lv.getBottom() == lastItemView.getBottom())
                {
                    refreshListView.setRefreshing(true);

                }
            }
        });
    }

    public void PullToRefreshList()
    {
        HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When offline, the refresh indicator is closed at once so the list does not stay in the
        // loading state.
        if (NetUtils.isNetworkAvailable(getActivity()))
        {
            PullToRefreshList();
        }
        else
        {
            showToast(getResources().getString(R.string.fennelin_net_error));
            refreshListView.onRefreshComplete();
        }
    }

    public void initNaviteData()
    {
        File datfile = new File(appListDataPath);
        if (datfile.exists()) {
            try {
                // The cache holds the list written by onSuccess; a read or cast failure is printed
                // and leaves the loading stub up until the request returns.
                nataverecommends = (ArrayList<AppFoundBean>) SerializableUtils.readSerFromFile(appListDataPath);
                if (nataverecommends != null)
                {
                    updateData(nataverecommends);
                    vs.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy()
    {
        // Releases callbacks held by the adapter before the fragment is destroyed.
        if (adapter != null)
            adapter.removeCallBack();
        super.onDestroy();
    }

    @Override
    public void onSuccess(int method, Object obj)
    {
        switch (method)
        {
        case 123:
            AppListFoundBean result = (AppListFoundBean) obj;
            // A null result skips all handling, but the refresh indicator is still closed below.
            if (result != null)
            {
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);
                if (result.status == 0)
                {
                    // Page 1 replaces the list and later pages append to it. Example: two pages of
                    // 20 from pn 1 and 2 give a 40-item list and leave pn at 3.
                    if (pn == 1) {
                        if (TextUtils.isNoEmptyList(recommends))
                        {
                            recommends.clear();
                            recommends = (ArrayList<AppFoundBean>) result.apks;
                        } else {
                            recommends = (ArrayList<AppFoundBean>) result.apks;
                        }

                    } else {
                        // If there is nothing to append to, this page's list becomes the whole
                        // list.
                        if (TextUtils.isNoEmptyList(recommends) && adapter != null)
                        {
                            recommends.addAll(result.apks);
                        } else {
                            recommends = (ArrayList<AppFoundBean>) result.apks;
                        }

                    }

                    updateData(recommends);
                    if (TextUtils.isNoEmptyList(result.apks))
                    {
                        // Reports the size of this page only, not of the accumulated list.
                        CustomDataCollect.getInstance().fillData_appSize("06", "0603", "0603002", result.apks.size() + "", "request");
                    }
                    try {
                        // The whole accumulated list is written, so the cache covers every page
                        // loaded so far; write failures are printed and otherwise ignored.
                        SerializableUtils.writeSerToFile(recommends, appListDataPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // pn advances only on status 0, so after any other status the same page is
                    // requested again.
                    pn++;

                }
                else if (result.status == -2)
                {
                    // Status -2 gets the no-more-data toast, and pn stays unchanged.
                    if (isAdded()) ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_data_no_more));
                }
                else
                {
                    if (isAdded()) ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                }
            }
            // Runs for every result, including null, so the pull indicator always closes.
            refreshListView.onRefreshComplete();
            break;
        }
    }

    @Override
    public void onError(int method, int statusCode)
    {
        switch (method)
        {
        case 123:
            vs.setVisibility(View.GONE);
            // This checks only the cache list; when cached items exist the failure is silent and
            // those items stay visible.
            if (nataverecommends == null || nataverecommends.size() == 0)
            {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetUtils.isNetworkAvailable(getActivity()))
                        {
                            vs.setVisibility(View.VISIBLE);
                            HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, pageSize, AppsAllFragment.this);
                        } else if (isAdded()) {
                            ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                        }

                    }
                });
            }
            refreshListView.onRefreshComplete();
            break;
        }

    }

    private void updateData(ArrayList<AppFoundBean> recommends)
    {
        adapter.notifyData(recommends);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // No view id is handled, so clicks routed here do nothing.
        switch (v.getId())
        {
        default:
            break;
        }

    }
}
