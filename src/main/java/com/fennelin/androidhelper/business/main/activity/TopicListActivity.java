/*
 * Shows a paged topic list: it first displays the page saved on disk from an earlier run, then
 * fetches pages from the server and appends each one as the user pulls up from the bottom. Every
 * fetch goes through HttpApi.getTopicList with request code 112 and page number pn, and the result
 * comes back to onSuccess or onError, which switch on that code. The fields pn, isEnd, recommends
 * and natavieData carry the paging state between these callbacks and the refresh and scroll
 * listeners. onCreate has to build the views before it loads the cache, and it loads the cache
 * before it starts the network fetch.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.TopicListAdapter;
import com.fennelin.androidhelper.business.main.bean.TopicListBean;
import com.fennelin.androidhelper.business.main.bean.TopicListChildBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class TopicListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, IHttpApiCallback, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Fed first with the cached page and later with the list of every page fetched so far.
     */
    private TopicListAdapter mAdapter;
    private PullToRefreshListView mTopicView;
    private ImageButton mBackView;
    /**
     * Page read from the disk cache at startup; it is set to null once any non-empty network page
     * arrives, and onError uses it to decide whether anything is on screen.
     */
    private TopicListBean natavieData;
    /**
     * Collects every page received in this session; the first page's list becomes this list, and
     * later pages are appended to it.
     */
    private ArrayList<TopicListChildBean> recommends;
    /**
     * Cache file in the app's private files directory; only page 1 is ever written to it.
     */
    private String topicListPath;

    private boolean fromSplash;

    private String priceNumTag;

    /**
     * Next page to request, starting at 1; it goes up by one only after a non-empty page has been
     * shown, so a failed or retried request asks for the same page again.
     */
    private int pn = 1;

    /**
     * Ends the pull-to-refresh animation when a message arrives; onRefresh posts a message here so
     * the animation stops after the callback has returned.
     */
    Handler h = new Handler() {

        public void handleMessage(Message msg) {
            if (mTopicView.isRefreshing()) {
                mTopicView.onRefreshComplete();
            }
        }

        ;
    };

    private ImageLoader imageLoader;
    private ListView lv;
    /**
     * Loading placeholder, shown while the first request is pending and hidden once a result, an
     * error or cached data is available.
     */
    private ViewStub vs;
    private CustomWebViewLoadErrorView netErrorLayout;
    /**
     * True once the list should stop loading more pages (no more data, an error, or no network);
     * while it is set, reaching the last item does not start a load.
     */
    private boolean isEnd = false;
    private ListViewFootView listViewFootView;
    /**
     * Retry handler attached to the footer: with a network it clears isEnd, removes the footer and
     * asks again for the current page pn; without one it leaves the list disabled and puts the
     * same retry footer back.
     */
    View.OnClickListener moreOnClicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(TopicListActivity.this)) {
                isEnd = false;
                mTopicView.setRefreshing();
                listViewFootView.removeFooterView();
                HttpApi.getTopicList(getApplicationContext(), 112, TopicListActivity.this, pn);
            } else {
                isEnd = true;
                ShowToast.showShortToast(TopicListActivity.this, getResources().getString(R.string.fennelin_net_error));
                mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
                listViewFootView.addFooterView(2, moreOnClicklistener);
            }
        }
    };

    protected void onDestroy() {
        // Drops any pending message so handleMessage cannot touch the list view after the activity
        // is destroyed.
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_layout);
        topicListPath = getApplicationContext().getFilesDir().getPath() + "/topicList.dat";
        imageLoader = ImageLoader.getInstance();
        initView();
        initNativeData();
        getNetData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.error_text);
        // Tapping the error view retries the current page, but only when the network is up; it
        // swaps the error view for the loading placeholder first.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    netErrorLayout.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                    HttpApi.getTopicList(getApplicationContext(), 112, TopicListActivity.this, pn);
                } else {
                    ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources()
                            .getString(R.string.fennelin_net_error));
                }
            }
        });
        vs.setVisibility(View.VISIBLE);
        mAdapter = new TopicListAdapter(getApplicationContext(), imageLoader);
        mTopicView = (PullToRefreshListView) findViewById(R.id.topic_listview);
        mTopicView.setAdapter(mAdapter);
        mBackView = (ImageButton) findViewById(R.id.title_back);
        mBackView.setBackgroundResource(R.drawable.activity_title_text_bg_color);
        mBackView.setOnClickListener(this);
        findViewById(R.id.title_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("专题");
        findViewById(R.id.title_search).setOnClickListener(this);
        mTopicView.setOnItemClickListener(this);

        lv = mTopicView.getRefreshableView();
        // Only pull-up loading at the end of the list is allowed; onSuccess and onError switch
        // this to DISABLED once paging stops.
        mTopicView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.setSelector(R.color.listview_line);
        mTopicView.setOnRefreshListener(this);
        listViewFootView = new ListViewFootView(this, lv);
        mTopicView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
        mTopicView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
        mTopicView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
        if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
            mTopicView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        }
        mTopicView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The load starts only when the last child's bottom edge reaches the list's bottom
                // edge, meaning the final row is fully visible, not just partly scrolled into
                // view.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);

                if (lv.getBottom() == lastItemView.getBottom()) {
                     {
                        if (NetUtils.isNetworkAvailable(TopicListActivity.this)) {
                            if (!isEnd) {
                                // setRefreshing(true) calls onRefresh, which sends the next page
                                // request.
                                mTopicView.setRefreshing(true);
                            }
                        } else {
                            mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listViewFootView.addFooterView(2, moreOnClicklistener);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化本地缓存数据
     */
    private void initNativeData() {
        fromSplash = getIntent().getBooleanExtra("from_splash", false);

        // Reads the cache only if the file exists; a cast or read error is printed and ignored,
        // which leaves the placeholder showing until the network result arrives.
        if (new File(topicListPath).exists()) {
            try {
                natavieData = (TopicListBean) SerializableUtils
                        .readSerFromFile(topicListPath);//读取本地缓存数据
                if (natavieData != null && natavieData.data != null) {
                    netErrorLayout.setVisibility(View.GONE);
                    vs.setVisibility(View.GONE);
                    mAdapter.notifyData((ArrayList<TopicListChildBean>) natavieData.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 从网络接口获取数据
     */
    private void getNetData() {
        // With no network nothing is requested and the error view replaces the placeholder; cached
        // rows that are already loaded stay in the adapter.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            HttpApi.getTopicList(getApplicationContext(), 112, this, pn);
        } else {
            vs.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(final int method, final Object obj) {
        switch (method) {
            case 112:
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);
                TopicListBean result = (TopicListBean) obj;
                if (result != null && result.data != null) {
                    if (result.status == 0) {
                        try {
                            if (result.data.size() > 0) {
                                natavieData = null;//此时如果有网络数据返回需要把本地数据置空。
                                if (recommends != null) {
                                    recommends.addAll(result.data);
                                } else {
                                    // The first page's list object becomes the accumulator, so
                                    // later addAll calls add to that same list.
                                    recommends = (ArrayList<TopicListChildBean>) result.data;
                                }
                                mAdapter.notifyData(recommends);
                                // Only the first page is cached, so the next launch shows just
                                // that page until new data arrives.
                                if (pn == 1) {
                                    SerializableUtils.writeSerToFile(result, topicListPath);
                                }
                                if (TextUtils.isEmptyList(result.data)) {
                                    CustomDataCollect.getInstance().fillData_appSize("06", "0601",
                                            "0601006", result.data.size() + "", "request");
                                }
                                pn++;
                            } else {
                                isEnd = true;
                                mTopicView.onRefreshComplete();
                                mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
                                listViewFootView.addFooterView(1, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.status != -1) {
                        if (result.status == -2) { // 没有更多的数据的时候
                            isEnd = true;
                            mTopicView.onRefreshComplete();
                            mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
                            listViewFootView.addFooterView(1, null);
                        } else {
                            ShowToast.showShortToast(getApplicationContext(), getApplicationContext()
                                    .getResources().getString(R.string.fennelin_net_error));
                        }
                    }
                }
                mTopicView.onRefreshComplete();
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(final int method, final int statusCode) {
        switch (method) {
            case 112:
                netErrorLayout.setVisibility(View.GONE);
                vs.setVisibility(View.GONE);
                if (natavieData == null && recommends == null) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.GONE);
                } else {
                    if (mAdapter.isEmpty()) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        netErrorLayout.setVisibility(View.GONE);
                    }
                    ShowToast.showShortToast(getApplicationContext(),
                            getApplicationContext().getResources().getString(R.string.fennelin_net_error));
                }

                isEnd = true;
                mTopicView.onRefreshComplete();
                mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
                listViewFootView.addFooterView(0, moreOnClicklistener);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
            case R.id.title_text:
                finish();
                break;
            case R.id.title_search:
                DataRetrievalActivity.startActivityDRA(TopicListActivity.this,
                        DataRetrievalActivity.EnterType.ENTER_BLANK, null);
                break;
            default:
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            mTopicView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listViewFootView.removeFooterView();
            HttpApi.getTopicList(getApplicationContext(), 112, this, pn);
        } else {
            isEnd = true;
            mTopicView.setMode(PullToRefreshBase.Mode.DISABLED);
            listViewFootView.addFooterView(2, moreOnClicklistener);
            ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources()
                    .getString(R.string.fennelin_net_error));
            // Stops the refresh animation through the handler instead of directly, so the
            // animation ends after onRefresh has returned.
            h.sendEmptyMessage(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.onPause(this);// 数据统计onPause
        StatService.onPause(this); //自定义数据统计onPause
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title bar is set to white on every resume, not only when the activity is created.
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#ffffff")); // 标题栏置为白色
        DataCollect.onResume(this);// 数据统计onResume
        StatService.onResume(this); //自定义数据统计onResume
    }

    @Override
    public void finish() {
        // After the normal finish, hands this activity to
        // SplashActivity.destroyStartMainHelperAct.
        super.finish();
        SplashActivity.destroyStartMainHelperAct(this);
    }


}
