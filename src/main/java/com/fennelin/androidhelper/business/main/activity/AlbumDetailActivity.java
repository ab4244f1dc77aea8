/*
 * Shows one album's apps as a paged list, using the album sign, title and subModule passed in the
 * launch intent. onCreate reads the extras, builds image options, wires the views and then issues
 * the first request with getNetData. Each non-empty reply is appended to recommends, pushed to the
 * adapter and written to a file, and pn then advances. More pages are requested from the pull at
 * the list end, the last-item listener or the footer's more listener, each with the current pn;
 * end-of-data and error replies set isEnd, disable pulling and add a footer. While scrolling, the
 * header's offset sets the title bar's alpha, title colour and icon set.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType;
import com.fennelin.androidhelper.business.main.adapter.TopicDetailAdapter;
import com.fennelin.androidhelper.business.main.bean.AlbumListBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class AlbumDetailActivity extends BaseFragmentActivity implements OnClickListener,OnItemClickListener,IHttpApiCallback,OnRefreshListener<ListView> {

    public static final String UPDATE_TOPIC_DETAIL_RECEIVER = "com.fennelin.searchapp.UPDATE_TOPIC_DETAIL_RECEIVER";
    private ImageLoader imageLoader;
    private ListView lv;
    private View headerView;
    private DisplayImageOptions options;
    private AppSession mSession;
    /**
     * Album id from the intent; -1 means the extra was missing, and getNetData then shows a toast
     * and sends no request.
     */
    private long sign;
    private ImageButton mBackView;
    private String title, desc,icon;
    private View mTopicHeaderView;
    private TextView mTitleView;
    private TextView mDescView;
    private ImageButton mSearchView;
    /**
     * Page number sent with every request; starts at 1 and rises in onSuccess, but not on the
     * paths that return early into onError, so a retry asks for the same page again.
     */
    private int pn = 1;
    private ViewStub vs;
    private TopicDetailAdapter mAdapter;
    /**
     * File under the app's files directory that receives each non-empty reply after it is shown.
     */
    private String albumDetailPath;
    private PullToRefreshListView refreshListView;
    private String priceNumTag;
    private String subModule;
    private ListViewFootView listViewFootView;

    /**
     * All pages loaded so far; null until the first non-empty reply, and the same list is handed
     * to the adapter each time it grows.
     */
    private ArrayList<AppsChildBean> recommends;
    private boolean isFromTopicList;
    /**
     * Only ends a refresh that is still spinning. onRefresh posts to it when offline, so the
     * completion runs on a later pass of the main loop instead of inside the refresh callback.
     */
    Handler h = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
        }
    };
    private CustomWebViewLoadErrorView netErrorLayout;
    /**
     * Set when no more pages can be loaded or loading failed; it stops the last-item listener from
     * starting a refresh, and only the more listener clears it.
     */
    private boolean isEnd =false;
    /**
     * Sets sign, title and subModule but not "fromlist", so isFromTopicList stays false for
     * activities started through this helper.
     */
    public static void startAlbumDetailAct(Context context, long sign,String title,String subModule){
        Intent intent = new Intent(context,AlbumDetailActivity.class);
        intent.putExtra("sign",sign);
        intent.putExtra("title",title);
        intent.putExtra("subModule",subModule);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail);
        // -1 is the marker for a missing sign that getNetData checks.
        sign = getIntent().getLongExtra("sign",-1);
        title= getIntent().getStringExtra("title");
        subModule = getIntent().getStringExtra("subModule");
        isFromTopicList = getIntent().getBooleanExtra("fromlist",false);
        albumDetailPath = getApplicationContext().getFilesDir().getPath() + "/" + "albumDetailList.dat";
        imageLoader = ImageLoader.getInstance();
        // list_bg is the placeholder while loading, for an empty URI and on failure; images are
        // cached on disk but not in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_bg)// 界面每一个item默认的背景界面
                .showImageForEmptyUri(R.drawable.list_bg)// 当找不到该URI是默认的图片界面
                .showImageOnFail(R.drawable.list_bg)// 当网络图片下载失败时显示的图片界面
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false).build();
        // initView must run before getNetData, because the offline branch there uses vs,
        // netErrorLayout, mTitleView and the two title buttons, which are all assigned during
        // initView and addHeaderView.
        initView();
        getNetData();
    }

    private void getNetData() {
        // With no sign nothing is requested and no view changes, so the loading stub stays
        // visible.
        if (sign == -1) {
            ShowToast.showShortToast(getApplicationContext(), getString(R.string.no_apps_notify_text));
        } else if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            // 306 is the method code; the reply comes back through onSuccess or onError with the
            // same code, which their switches match.
            HttpApi.doAlbumRequest(getApplicationContext(), 306,sign+"",pn,subModule,this);
        }else{
            // Offline at start: hide the loading stub, show the error layout, tint the title and
            // use the top-style icons.
            vs.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            mTitleView.setTextColor(getResources().getColor(R.color.error_text_bg));
            mBackView.setImageResource(R.drawable.activity_back_top);
            mSearchView.setImageResource(R.drawable.activity_home_search_top);
        }
    }

    private void initView(){
        refreshListView = (PullToRefreshListView) findViewById(R.id.detail_listview);
        lv = refreshListView.getRefreshableView();
        // Only a pull at the list end is enabled, so this list loads more pages but has no
        // pull-down refresh.
        refreshListView.setMode(Mode.PULL_FROM_END);
        lv.setSelector(R.color.listview_line);
        refreshListView.setOnRefreshListener(this);
        listViewFootView = new ListViewFootView(this, lv);
        // The arguments select the end loading layout, the one used by PULL_FROM_END, for these
        // three labels.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
        refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The last child is checked against the list's bottom edge. When they match and
                // the list is online and not ended, the refresh state starts; otherwise pulling is
                // turned off and a footer of kind 2 with the more listener is shown.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom()) {// listView最后
                    if (NetUtils.isNetworkAvailable(getApplicationContext()) && !isEnd) {
                        refreshListView.setRefreshing(true);
                    }
                }else{
                    refreshListView.setMode(Mode.DISABLED);
                    listViewFootView.addFooterView(2, moreOnClicklistener);

                }
            }
        });
        // Making a ViewStub visible inflates its layout the first time, so the stub becomes real
        // content when it is shown.
        vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.error_text);
        // Tapping the error layout retries the request for the current pn when online, showing the
        // stub again in place of the error; otherwise it only shows a toast.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    netErrorLayout.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                    HttpApi.doAlbumRequest(getApplicationContext(), 306,sign+"",pn,subModule,AlbumDetailActivity.this);
                } else {
                    ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
                }
            }
        });
        // Starting state: the stub is shown and the error layout hidden until the first reply
        // arrives.
        vs.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
        mBackView = (ImageButton) findViewById(R.id.title_back);
        mBackView.setOnClickListener(this);
        // The title text shares onClick with the back button, so tapping it also finishes the
        // activity.
        findViewById(R.id.title_text).setOnClickListener(this);
        mSearchView = (ImageButton) findViewById(R.id.title_search);
        mSearchView.setOnClickListener(this);
        addHeaderView();
    }

    private void addHeaderView(){
        // Inflated with a null parent; the ListView supplies its layout params when the view is
        // added as a header.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.album_detail_header, null);
        // The header goes in before setAdapter is called below, an order that older ListView
        // versions require.
        lv.addHeaderView(headerView);
        headerView.setPadding(0, 0, 0, 0);
        // The title bar and title text come from the activity layout; only the description view is
        // looked up in the header.
        mTopicHeaderView = findViewById(R.id.title_layout);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mDescView = (TextView) headerView.findViewById(R.id.desc);
        mAdapter = new TopicDetailAdapter(this,options,imageLoader);
        refreshListView.setAdapter(mAdapter);
        updateView();
    }

    private void updateView(){
        mTitleView.setVisibility(View.GONE);
        mTitleView.setText(title);
        mDescView.setText(title);
        // mutate() lets the alpha change affect this view's background without touching other
        // views that share the drawable. The bar starts fully transparent over the header.
        mTopicHeaderView.getBackground().mutate().setAlpha(0);
        mBackView.setImageResource(R.drawable.activity_back_top);
        mSearchView.setImageResource(R.drawable.activity_home_search_top);
        ScrollListener listener = new ScrollListener();
        // A resource flag decides whether the listener is wrapped in PauseOnScrollListener, which
        // pauses image loading while scrolling and flinging and passes every event on to the
        // listener.
        if(getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)){
            refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true,listener));
        }else{
            refreshListView.setOnScrollListener(listener);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The top margin is the description's height minus the title bar's height; for example 300
        // and 120 give 180. Heights are read here because views are measured by the time the
        // window gains focus.
        RelativeLayout.LayoutParams lp = (LayoutParams) vs.getLayoutParams();
        lp.setMargins(0,mDescView.getHeight() - mTopicHeaderView.getHeight(),0,0);
        vs.setLayoutParams(lp);
        // The error layout gets the same params object, so it sits exactly where the stub does.
        netErrorLayout.setLayoutParams(lp);
        super.onWindowFocusChanged(hasFocus);
    }

    private class ScrollListener implements OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the header or the first row leads the list, the bar fades in step with how far
            // child 0 has scrolled off the top.
            if (firstVisibleItem <= 1){
                int headerHeight = view.getChildAt(0).getHeight();
                int headerY = getTopScrollY(view);
                if(headerY <= 0 && headerHeight > 0){
                    // Example: headerHeight 400 and headerY -100 give 255 - 300*255/400 = 255 -
                    // 191 = 64 for alpha and 191 for color, so a light grey title with top icons;
                    // headerY -300 gives alpha 192, color 63 and the bottom icons.
                    int alpha = 255 - ((headerHeight + headerY) * 255 / headerHeight);
                    int color = 255 - alpha;
                    mTopicHeaderView.getBackground().mutate().setAlpha(alpha);
                    mTitleView.setTextColor(Color.rgb(color, color, color));
                    if(mTitleView.getVisibility() == View.VISIBLE){
                        mTitleView.setVisibility(View.GONE);
                    }
                    if(alpha < 128 ){
                        mBackView.setImageResource(R.drawable.activity_back_top);
                        mSearchView.setImageResource(R.drawable.activity_home_search_top);
                    }else{
                        mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                        mSearchView.setImageResource(R.drawable.activity_home_search_bottom);
                    }
                }
            }else if(firstVisibleItem > 1){
                mTopicHeaderView.getBackground().mutate().setAlpha(255);
                mTitleView.setTextColor(Color.rgb(0, 0, 0));
                if(mTitleView.getVisibility() == View.GONE){
                    mTitleView.setVisibility(View.VISIBLE);
                }
                mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                mSearchView.setImageResource(R.drawable.activity_home_search_bottom);
            }


        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
                    }
                    // When the list comes to rest at the top, the transparent bar, white title and
                    // top icons are restored in case a fast scroll skipped the last fade step.
                    if (lv.getFirstVisiblePosition() == 0) {
                        mTopicHeaderView.getBackground().mutate().setAlpha(0);
                        mTitleView.setTextColor(Color.rgb(255, 255, 255));
                        mBackView.setImageResource(R.drawable.activity_back_top);
                        mSearchView.setImageResource(R.drawable.activity_home_search_top);
                    }
                    break;
            }

        }
    }


    /**
     * Returns the top of the first visible child in list coordinates, which is 0 or negative once
     * scrolled, and 0 when the list has no children.
     */
    private int getTopScrollY(AbsListView firstVisibleItemView){
        View view = firstVisibleItemView.getChildAt(0);
        return view != null ? view.getTop() : 0;
    }


    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 306:
                AlbumListBean req = (AlbumListBean) obj;
                // A null reply or null results are sent to onError with status 0; the return there
                // skips pn++.
                if(req!=null&&req.results!=null) {
                    vs.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    if (req.status == 0) {
                        try {
                            // With status 0, results extend the list, and an empty page marks the
                            // end of the album.
                            if(req.results.size()>0) {
                                if(recommends!=null){
                                    recommends.addAll(req.results);
                                }else{
                                    // The first page's list becomes recommends itself; later pages
                                    // are added to it with addAll.
                                    recommends = (ArrayList<AppsChildBean>) req.results;
                                }
                                updateData(recommends);
                                // The reply is saved only after the adapter has the new data.
                                SerializableUtils.writeSerToFile(req, albumDetailPath);
                            }else{
                                //没数据了
                                isEnd = true;
                                refreshListView.onRefreshComplete();
                                refreshListView.setMode(Mode.DISABLED);
                                listViewFootView.addFooterView(1, null);

                            }
                        } catch (Exception e) {
                            // An exception is logged and execution still falls through to pn++ and
                            // onRefreshComplete below.
                            e.printStackTrace();
                        }
                    } else if (req.status == -1) { // 列表加载结束了
                        // Status -1 with nothing loaded is shown as the error layout; with data
                        // already shown, it only ends paging.
                        if(recommends==null||recommends.size()==0){
                            //数据加载出错
                            netErrorLayout.setVisibility(View.VISIBLE);
                            vs.setVisibility(View.GONE);
                            refreshListView.onRefreshComplete();
                        }else {
                            isEnd = true;
                            refreshListView.onRefreshComplete();
                            refreshListView.setMode(Mode.DISABLED);
                            listViewFootView.addFooterView(1, null);
                        }

                    } else {
                        // 数据失败
                        onError(method, req.status);
                        return;
                    }
                }else{
                    //数据失败
                   onError(method, 0);
                   return;
                }
                // pn advances after every handled 306 reply, including empty and -1 ones, so a later
                // "more" tap asks for the following page.
                pn++;
                refreshListView.onRefreshComplete();
                break;
        }
    }


    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 306:
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);
                if (mAdapter.isEmpty() && recommends == null) {// 无数据显示无网络
                    netErrorLayout.setVisibility(View.VISIBLE);
                    vs.setVisibility(View.GONE);
                } else {
                    if (mAdapter.isEmpty()) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        netErrorLayout.setVisibility(View.GONE);
                    }
                    ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
                }
                isEnd = true;
                refreshListView.onRefreshComplete();
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(0, moreOnClicklistener);
                mTitleView.setTextColor(getResources().getColor(R.color.error_text_bg));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id== R.id.title_back || id== R.id.title_text) {
            finish();
            return;
        }  else if (id== R.id.title_search) {
            // Opens search with ENTER_BLANK and no extra data.
            DataRetrievalActivity.startActivityDRA(this, EnterType.ENTER_BLANK, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The activity finishes here, and the key event is still passed to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void updateData(ArrayList<AppsChildBean> req) {
        // The whole accumulated list is passed each time, not just the new page.
        mAdapter.notifyData(req);
    }




    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            refreshListView.setMode(Mode.PULL_FROM_END);
            listViewFootView.removeFooterView();
            HttpApi.doAlbumRequest(getApplicationContext(), 306,sign+"",pn,subModule,this);
            return;
        } else {
            isEnd = true;
            refreshListView.setMode(Mode.DISABLED);
            listViewFootView.addFooterView(2, moreOnClicklistener);
            ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
        }
        h.sendEmptyMessage(0);
    }

    /**
     * Footer retry: when online it clears isEnd, enters the refresh state and requests the current
     * pn itself; offline it keeps paging stopped and shows footer kind 2 again with this same
     * listener.
     */
    OnClickListener moreOnClicklistener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(AlbumDetailActivity.this)) {
                isEnd = false;
                refreshListView.setRefreshing();
                listViewFootView.removeFooterView();
                HttpApi.doAlbumRequest(getApplicationContext(), 306, sign + "", pn, subModule, AlbumDetailActivity.this);
            } else {
                isEnd = true;
                ShowToast.showShortToast(AlbumDetailActivity.this, getResources().getString(R.string.fennelin_net_error));
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(2, moreOnClicklistener);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Lets the adapter drop its callback registration once the activity is gone.
            mAdapter.removeCallBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The two analytics services are paused here and resumed in onResume, always in pairs.
        DataCollect.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.onResume(this);
        StatService.onResume(this);
        if (mAdapter != null) {
            // The adapter reloads its local list each time the activity returns to the foreground.
            mAdapter.notifyLocalList();
        }
        if (h != null) {
            // Drops any refresh-completion message still pending from before the pause.
            h.removeCallbacksAndMessages(null);
        }
    }
}
