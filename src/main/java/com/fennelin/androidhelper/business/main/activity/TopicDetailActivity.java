/*
 * Shows the detail page of one topic: a header image with title and description above a paged list
 * of apps, and a title bar that fades in as the header scrolls away. Launch extras set the topic
 * key, texts and price; the first page is requested from onResume through a delayed handler
 * message, and later pages through pull-from-end refreshes. Each reply arrives in onSuccess or
 * onError with method id 113, which appends to the shared recommends list, advances pn, or
 * switches to the error layout and a footer. The loading stub, error layout and list footer are
 * toggled together so that only one state shows at a time.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType;
import com.fennelin.androidhelper.business.main.adapter.TopicDetailAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.FoundFloatAdsAppBean;
import com.fennelin.androidhelper.business.main.bean.TopicChildBean;
import com.fennelin.androidhelper.business.main.bean.TopicDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.TopicListChildBean;
import com.fennelin.androidhelper.business.main.data.TopicListPriceData;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;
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

/**
 * @Description: 专题详情
 */
public class TopicDetailActivity extends BaseFragmentActivity implements OnClickListener, OnItemClickListener, IHttpApiCallback, OnRefreshListener<ListView> {
    public static final String UPDATE_TOPIC_DETAIL_RECEIVER = "com.fennelin.searchapp.UPDATE_TOPIC_DETAIL_RECEIVER";

    private ImageLoader imageLoader;
    /**
     * Built once in onCreate and handed to TopicDetailAdapter, so the header image and the list
     * rows use the same placeholder and disk-cache settings.
     */
    private DisplayImageOptions options;

    private ImageButton mBackView; //返回按钮
    private ImageButton mSearchView; //搜索按钮
    private ImageView mTopicView; //专题图片
    private TextView mDescView; //专题描述
    private TextView mTitleTv; //专题标题
    private TextView mTitleBarView; //专题标题

    private ImageButton backBtn; //返回按钮
    private ImageButton searchBtn; //搜索按钮
    private TopicDetailAdapter mAdapter; //专题详情适配器
    private ListView lv; //专题列表
    private View headerView; //头部视图
    private View mTopicHeaderView; //专题头部
    private View mTopicHeaderViewLine; //专题头部底部
    /**
     * Wraps lv; its mode is DISABLED until the first non-empty page arrives, which stops
     * pull-from-end loading before any data exists.
     */
    private PullToRefreshListView refreshListView;

    /**
     * The next page to request. It starts at 1 and grows by one only after a non-empty page has
     * been appended.
     */
    private int pn = 1; //页码
    private AppSession mSession;

    /**
     * Each non-empty page reply is serialized here, overwriting the page written before it.
     */
    private String topicDetailPath; //专题数据缓存路径
    private ViewStub vs;
    private CustomWebViewLoadErrorView netErrorLayout;
    /**
     * Set once the delayed first load has run, so later onResume calls do not request the first
     * page again.
     */
    private boolean isErrorLayoutIinit = false;
    /**
     * What = 1 comes from onResume and starts the first load; any other what, such as the 0 sent
     * by onRefresh when offline, only ends a running refresh animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The error layout is pushed below the header by the header's measured height. Reading
            // it 300 ms after onResume gives layout time to run, since an unmeasured view reports
            // a height of 0.
            if (msg.what == 1) {
                isErrorLayoutIinit = true;
                if (netErrorLayout != null && headerView != null) {
                    LayoutParams layoutParams = (LayoutParams) netErrorLayout.getLayoutParams();
                    layoutParams.topMargin = headerView.getHeight();
                    netErrorLayout.setLayoutParams(layoutParams);
                }
                getNetData();
            } else {
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }
    };

    /**
     * Read from the "sign" extra with a default of -1, and getNetData treats -1 as having no topic
     * to load.
     */
    private long sign; //专题key
    private String title; //专题标题
    private String desc; //专题描述
    private String icon; //专题图片路径
    private String time; //专题时间
    private String price;

    /**
     * Back navigation goes to TopicListActivity only when this is non-empty and the page was
     * opened from the topic list.
     */
    private String priceNumTag;//花费标识
    /**
     * Becomes true once no more pages are expected, after an empty page, status -1, an error or no
     * network. The last-item listener then stops starting new refreshes.
     */
    private boolean isEnd = false;

    private String subModule;

    /**
     * 启动专题详情页面
     *
     * @param context
     * @param bean    专题数据
     */
    public static void startTopicDetailAct(Context context, TopicChildBean bean) {
        // Copies the topic fields into extras under the keys that onCreate reads back. No "time"
        // extra is added, so time stays null for this launch path.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("price", bean.niceNum);
        intent.putExtra("sign", bean.sign);
        intent.putExtra("title", bean.topicName);
        intent.putExtra("icon", bean.picUrl);
        intent.putExtra("desc", bean.desc);
        intent.putExtra("subModule", bean.subModule);
        context.startActivity(intent);
    }

    /**
     * Carries the same extras as the TopicChildBean variant, taken from a FoundFloatAdsAppBean.
     */
    public static void startTopicDetailAct(Context context, FoundFloatAdsAppBean bean) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("price", bean.niceNum);
        intent.putExtra("sign", bean.sign);
        intent.putExtra("title", bean.topicName);
        intent.putExtra("icon", bean.picUrl);
        intent.putExtra("desc", bean.desc);
        intent.putExtra("subModule", bean.subModule);
        context.startActivity(intent);
    }

    /**
     * Also stores formhome under "from_splash", which onCreate reads into fromSplash.
     */
    public static void startTopicDetailAct(Context context, FoundFloatAdsAppBean bean, boolean formhome) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("price", bean.niceNum);
        intent.putExtra("sign", bean.sign);
        intent.putExtra("title", bean.topicName);
        intent.putExtra("icon", bean.picUrl);
        intent.putExtra("desc", bean.desc);
        intent.putExtra("subModule", bean.subModule);
        intent.putExtra("from_splash", formhome);
        context.startActivity(intent);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so that a context which is not an Activity can start the page.
     * It stores true under "fromlist", which onCreate reads into isFromTopicList.
     */
    public static void startTopicDetailAct(Context context, TopicListChildBean bean, boolean fromlist) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("price", bean.niceNum);
        intent.putExtra("sign", bean.sign);
        intent.putExtra("title", bean.topicName);
        intent.putExtra("icon", bean.picUrl);
        intent.putExtra("desc", bean.desc);
        intent.putExtra("subModule", bean.subModule);
        intent.putExtra("fromlist", true);
        context.startActivity(intent);
    }

    private boolean fromSplash = false;
    private boolean isFromTopicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.topic_detail);

        // Extras are read before initView because the header texts, the icon URL and every request
        // depend on them.
        sign = getIntent().getLongExtra("sign", -1);
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        icon = getIntent().getStringExtra("icon");
        price = getIntent().getStringExtra("price");
        time = getIntent().getStringExtra("time");
        subModule = getIntent().getStringExtra("subModule");
        fromSplash = getIntent().getBooleanExtra("from_splash", false);
        isFromTopicList = getIntent().getBooleanExtra("fromlist", false);

        // A missing price becomes "0" so that Integer.parseInt below gets a number.
        if (StringUtils.isEmpty(price)) {
            price = "0";
        }

        // Keeps the larger of the launch price and the price stored locally for this sign. For
        // example, an extra of "3" with a stored 5 gives price "5".
        int nativePrice = TopicListPriceData.getInstance(this).get(sign);
        if (Integer.parseInt(price) < nativePrice) {
            price = String.valueOf(nativePrice);
        }
        topicDetailPath = getApplicationContext().getFilesDir().getPath() + "/topicDetailList.dat";

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_bg)
                .showImageForEmptyUri(R.drawable.list_bg).showImageOnFail(R.drawable.list_bg).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false).build();

        // initView must run after options is built, because addHeaderView passes options to the
        // adapter and loads the icon with it.
        initView();
    }

    private void getNetData() {
        // With no valid sign the page only shows a toast and makes no request.
        if (sign == -1) {
            ShowToast.showShortToast(getApplicationContext(), getString(R.string.no_apps_notify_text));
        } else {
            // Request id 113 is the key that onSuccess and onError switch on. The reply is for
            // page pn of this sign and subModule.
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                HttpApi.getTopicDetail(getApplicationContext(), 113, this, sign, pn, subModule);

            } else {
                // When offline, the loading stub is replaced by the error layout, and the title
                // bar switches to dark text and dark icons so it stays readable over that layout.
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
                mTitleBarView.setTextColor(getResources().getColor(R.color.error_text_bg));
                mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                mSearchView.setImageResource(R.drawable.activity_home_search_bottom);
            }
        }
    }

    /**
     * Shows a footer below the list rows. The first argument picks the footer type: 0 after a
     * request error, 1 at the end of the data, 2 when there is no network. Types 0 and 2 get
     * moreOnClicklistener as a retry handler.
     */
    private ListViewFootView listViewFootView;

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.detail_listview);
        lv = refreshListView.getRefreshableView();
        // Pull loading stays off here; onSuccess switches it to PULL_FROM_END with the first page.
        refreshListView.setMode(Mode.DISABLED);
        lv.setSelector(R.color.listview_line);
        refreshListView.setOnRefreshListener(this);

        //添加footview视图
        listViewFootView = new ListViewFootView(this, lv);

        // 设置上拉加载标签
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));// 上拉加载标签
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));// 刷新时的标签
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));// 手势释放后提示的标签
        refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires a load only when the last child's bottom is flush with the list's bottom,
                // so a partly visible last row does not trigger one.
                View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                if (lv.getBottom() == lastItemView.getBottom()) {
                    if (NetUtils.isNetworkAvailable(TopicDetailActivity.this)) {
                        if (!isEnd) {
                            // setRefreshing starts the library's refreshing state, which calls
                            // onRefresh below to fetch page pn.
                            refreshListView.setRefreshing(true);
                        }
                    } else {
                        // When offline, pulling is turned off and a type-2 footer offers a manual
                        // retry through moreOnClicklistener.
                        refreshListView.setMode(Mode.DISABLED);
                        listViewFootView.addFooterView(2, moreOnClicklistener);
                    }
                }
            }
        });

        //viewstub
        vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);

        //網絡異常布局
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.error_text);
        netErrorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the error layout resend the current page request only while a network is
                // available, showing the loading stub again first.
                if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                    netErrorLayout.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                    HttpApi.getTopicDetail(getApplicationContext(), 113, TopicDetailActivity.this, sign, pn, subModule);
                } else {
                    ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
                }
            }
        });
        // The loading stub shows and the error layout hides until the first reply arrives.
        vs.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);

        // 头部
        mBackView = (ImageButton) findViewById(R.id.title_back);
        mBackView.setOnClickListener(this);
        findViewById(R.id.title_text).setOnClickListener(this);
        mSearchView = (ImageButton) findViewById(R.id.title_search);
        mSearchView.setOnClickListener(this);

        addHeaderView();
    }

    private void addHeaderView() {
        // The header row scrolls as the list's first row. Its view ids are looked up in
        // headerView, while the title bar and the floating buttons are looked up in the activity
        // layout.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.apps_common_topic_item, null);
        headerView.setPadding(0, 0, 0, 0);
        // The header is added before setAdapter is called below.
        lv.addHeaderView(headerView);

        // These floating back and search buttons sit over the header image and are shown only
        // while the solid title bar is hidden.
        backBtn = (ImageButton) findViewById(R.id.topic_back);
        searchBtn = (ImageButton) findViewById(R.id.topic_search);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        mTopicHeaderView = findViewById(R.id.title_layout);
        mTopicHeaderViewLine = findViewById(R.id.line1);
        mTitleBarView = (TextView) findViewById(R.id.title_text);
        mTitleTv = (TextView) headerView.findViewById(R.id.title);
        mDescView = (TextView) headerView.findViewById(R.id.summary);
        mTopicView = (ImageView) headerView.findViewById(R.id.topic_icon_bg);
        headerView.findViewById(R.id.line).setVisibility(View.GONE);

        // The adapter starts empty; rows arrive through updateData after onSuccess.
        mAdapter = new TopicDetailAdapter(this, options, imageLoader);
        refreshListView.setAdapter(mAdapter);

        // Starts with the header fully in view: the bar is transparent, the floating buttons show
        // and the solid bar is hidden.
        updateView();
        showTitle(false);
    }

    private void updateView() {
        mTitleBarView.setText(title);
        mTitleBarView.setTextColor(Color.parseColor("#ffffff"));
        mDescView.setText(desc);
        mTitleTv.setText(title);
        // mutate() gives this view its own background drawable state, so changing the alpha does
        // not touch other views that share the same drawable.
        mTopicHeaderView.getBackground().mutate().setAlpha(0);
        mBackView.setImageResource(R.drawable.activity_back_top);
        mSearchView.setImageResource(R.drawable.activity_home_search_top);
        ScrollListener listener = new ScrollListener();
        // When the resource flag is true, PauseOnScrollListener pauses image loading during
        // scrolls and flings and passes each scroll event on to ScrollListener.
        if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
            refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, listener));
        } else {
            refreshListView.setOnScrollListener(listener);
        }

        // 设置专题背景，下载图片

        imageLoader.displayImage(icon, mTopicView, options);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on each focus change and sets the stub's top margin to the header height, so the
        // loading view starts below the header image.
        LayoutParams params = (LayoutParams) vs.getLayoutParams();
        params.setMargins(0, headerView.getHeight(), 0, 0);
        vs.setLayoutParams(params);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 判断是否显示标题
     *
     * @param show
     */
    private void showTitle(boolean show) {
        // Switches between the solid title bar with its divider line and the floating buttons over
        // the header. The visibility checks make repeated calls from onScroll do nothing once the
        // wanted state is already showing.
        if (show) {
            if (mTopicHeaderView.getVisibility() == View.GONE) {
                mTopicHeaderView.setVisibility(View.VISIBLE);
                // 设置布局
                mTopicHeaderViewLine.setVisibility(View.VISIBLE);
                searchBtn.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
        } else {
            if (mTopicHeaderView.getVisibility() == View.VISIBLE) {
                mTopicHeaderView.setVisibility(View.GONE);
                mTopicHeaderViewLine.setVisibility(View.GONE);
                // 设置布局
                searchBtn.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Returns the top of the first visible child, which is 0 or negative once it scrolls up, or 0
     * when the list has no children.
     */
    private int getTopScrollY(AbsListView lv) {
        View c = lv.getChildAt(0);
        return c != null ? c.getTop() : 0;
    }

    @Override
    public void onSuccess(int method, Object obj) {
        // Only request id 113 is handled; other ids pass through untouched.
        switch (method) {
            case 113:
                TopicDetailParentBean result = (TopicDetailParentBean) obj;
                // A reply with a null body or a null results list hides the whole list; any other
                // reply clears the stub and the error layout first.
                if (result != null && result.results != null) {
                    vs.setVisibility(View.GONE);
                    netErrorLayout.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    // Status 0 carries a page of apps, status -1 is handled as no more data, and
                    // any other status only shows a network-error toast.
                    if (result.status == 0) {
                        try {
                            if (result.results.size() > 0) {

                                // After the first page, each new page is appended to the list the
                                // adapter already shows.
                                if (recommends != null) {
                                    recommends.addAll(result.results);
                                } else {
                                    // 设置允许上啦
                                    refreshListView.setMode(Mode.PULL_FROM_END);
                                    // The first non-empty page becomes recommends itself, and
                                    // pulling from the end is enabled together with it.
                                    recommends = result.results;
                                }

                                updateData(recommends);
                                pn++;
                                // Only the newest page is written, not the whole list built up in
                                // recommends.
                                SerializableUtils.writeSerToFile(result, topicDetailPath);
                            } else {
                                // An empty page means the data has ended. Pulling is turned off
                                // and the type-1 footer is shown without a click handler.
                                isEnd = true;
                                refreshListView.onRefreshComplete();
                                refreshListView.setMode(Mode.DISABLED);
                                listViewFootView.addFooterView(1, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.status == -1) {
                        // With nothing loaded yet, status -1 shows the error layout. With rows
                        // already on screen it is treated as the end of the data.
                        if (recommends == null || recommends.size() == 0) {
                            netErrorLayout.setVisibility(View.VISIBLE);
                            vs.setVisibility(View.GONE);
                            refreshListView.onRefreshComplete();
                        } else {
                            isEnd = true;
                            refreshListView.onRefreshComplete();
                            refreshListView.setMode(Mode.DISABLED);
                            listViewFootView.addFooterView(1, null);
                        }
                    } else {
                        ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
                    }
                } else {
                    // The stub and the error layout keep their current visibility here; only the
                    // list is hidden.
                    lv.setVisibility(View.GONE);
                }

                // pn advances only after a non-empty page has been added, so a retry asks for the
                // same page again.
                refreshListView.onRefreshComplete();
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 113:
                // Both views are hidden first, and the error layout is shown again only when the
                // adapter has no rows. A list that already has rows stays visible and only gets a
                // toast.
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);

                if (mAdapter.isEmpty() && recommends == null) {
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
                // After any error the page stops loading more on its own. The type-0 footer with
                // moreOnClicklistener becomes the way to try again.
                isEnd = true;
                refreshListView.onRefreshComplete();
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(0, moreOnClicklistener);
                // The error state uses the dark title text and icons, the same as the offline
                // branch of getNetData.
                mTitleBarView.setTextColor(getResources().getColor(R.color.error_text_bg));
                mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                mSearchView.setImageResource(R.drawable.activity_home_search_bottom);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // The back button, the title text and the floating back button share one path. The two
        // search buttons both open DataRetrievalActivity in blank entry mode.
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
            case R.id.title_text:
            case R.id.topic_back:
                //有价格标识且来自专题列表时返回专题列表，否则关闭页面
                if (!TextUtils.isEmpty(priceNumTag) && isFromTopicList) {
                    // gotoBack starts TopicListActivity without calling finish, so this page stays
                    // on the back stack.
                    gotoBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_search:
            case R.id.topic_search:
                DataRetrievalActivity.startActivityDRA(TopicDetailActivity.this, EnterType.ENTER_BLANK, null);
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        // The helper-activity cleanup runs on every finish, including the finish called from
        // onClick and onKeyDown. onDestroy runs the same cleanup again.
        SplashActivity.destroyStartMainHelperAct(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back uses the same rule as the on-screen back buttons. super.onKeyDown still runs
        // afterwards for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //有价格标识且来自专题列表时返回专题列表，否则关闭页面
            if (!TextUtils.isEmpty(priceNumTag) && isFromTopicList) {
                gotoBack();
            } else {
                finish();
            }
        }
        // Whatever the branch above did, the base class handling decides the returned value.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回到专题列表
     */
    private void gotoBack() {
        // Passes the tag, sign and current price to TopicListActivity. The price is the value
        // after onCreate raised it to the locally stored one.
        if (!TextUtils.isEmpty(priceNumTag)) {

            Intent intent = new Intent(this, TopicListActivity.class);
            intent.putExtra("tag", priceNumTag);
            intent.putExtra("sign", sign);
            intent.putExtra("price", price);
            startActivity(intent);

        }

    }

    /**
     * Null until the first non-empty page, which lets onSuccess tell the first page from later
     * ones and onError tell "nothing loaded" from "loaded".
     */
    private ArrayList<AppsChildBean> recommends;

    /**
     * Passes the whole accumulated list to the adapter each time, not just the new page.
     */
    private void updateData(ArrayList<AppsChildBean> recommends) {
        mAdapter.notifyData(recommends);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // With a network, any old footer is removed and page pn is requested; the reply ends the
        // refresh in onSuccess or onError.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            refreshListView.setMode(Mode.PULL_FROM_END);
            listViewFootView.removeFooterView();
            HttpApi.getTopicDetail(getApplicationContext(), 113, this, sign, pn, subModule);
        } else {
            // When offline, loading stops and the type-2 retry footer appears. The handler message
            // 0 then ends the refresh animation that is still running.
            isEnd = true;
            refreshListView.setMode(Mode.DISABLED);
            listViewFootView.addFooterView(2, moreOnClicklistener);
            ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Shared retry handler for the type-0 and type-2 footers. It clears isEnd so the last-item
     * listener can load again after a successful retry.
     */
    OnClickListener moreOnClicklistener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(TopicDetailActivity.this)) {
                isEnd = false;
                // Starts the refresh animation while the footer is removed and the current page is
                // requested again.
                refreshListView.setRefreshing();
                listViewFootView.removeFooterView();
                // This retry sends the same detail request as onRefresh, using the current pn.
                HttpApi.getTopicDetail(getApplicationContext(), 113, TopicDetailActivity.this, sign, pn, subModule);
            } else {
                // Still offline: the retry footer is added again with this same listener, so
                // another tap can retry.
                isEnd = true;
                ShowToast.showShortToast(TopicDetailActivity.this, getResources().getString(R.string.fennelin_net_error));
                refreshListView.setMode(Mode.DISABLED);
                listViewFootView.addFooterView(2, moreOnClicklistener);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // removeCallBack on the adapter runs during teardown so that it stops its own
            // callbacks.
            mAdapter.removeCallBack();
        }
        SplashActivity.destroyStartMainHelperAct(this);
    }

    /**
     * The two analytics services are paused and resumed together with the page lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.onResume(this);
        StatService.onResume(this);
        // Refreshes the rows from local state each time the page returns to the foreground, such
        // as after leaving another screen.
        if (mAdapter != null) {
            mAdapter.notifyLocalList();
        }
        if (handler != null) {
            // Clears any pending handler messages so repeated resumes do not queue more than one
            // first load.
            handler.removeCallbacksAndMessages(null);
            if (!isErrorLayoutIinit) {
                // The first load is posted 300 ms later, to the handler's what = 1 branch, and
                // only until it has run once.
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    /**
     * 滑动监听
     */
    private class ScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the idle state is acted on. Stopping at the top puts back the transparent bar,
            // white title and light icons, in case fast scrolling skipped the last onScroll step.
            switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:

                    // 判断滚动到底部
                    if (lv.getLastVisiblePosition() == (lv.getCount() - 1)) {

                    }
                    // 判断滚动到顶部
                    if (lv.getFirstVisiblePosition() == 0) {
                        mTopicHeaderView.getBackground().mutate().setAlpha(0);
                        mTitleBarView.setTextColor(Color.rgb(255, 255, 255));
                        mBackView.setImageResource(R.drawable.activity_back_top);
                        mSearchView.setImageResource(R.drawable.activity_home_search_top);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Items 0 and 1 count as still being in the header zone, and the bar fades with the
            // first child's offset; past item 1 the solid title bar shows.
            if (firstVisibleItem <= 1) {
                // Uses the first visible child's height as the fade distance; the check below
                // skips the fade when that height is 0.
                int topHeight = view.getChildAt(0).getHeight();
                int dY = getTopScrollY(view);
                // A positive top means the child is pulled below the list top, and the fade is
                // skipped then.
                if (!(dY > 0) && topHeight > 0) {
                    // Alpha grows with how far the first child has scrolled up. With height 400
                    // and top -100 it gives 255 - 300*255/400 = 255 - 191 = 64 and a text grey of
                    // 191; with top -300 it gives 192 and 63.
                    int alpha = 255 - ((topHeight + dY) * 255) / topHeight;
                    int color = 255 - alpha;
                    mTopicHeaderView.getBackground().mutate().setAlpha(alpha);
                    mTitleBarView.setTextColor(Color.rgb(color, color, color));
                    // The icons switch halfway through the fade, at alpha 128, from the light set
                    // to the dark set.
                    if (alpha < 128) {
                        mBackView.setImageResource(R.drawable.activity_back_top);
                        mSearchView.setImageResource(R.drawable.activity_home_search_top);
                    } else {
                        mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                        mSearchView.setImageResource(R.drawable.activity_home_search_bottom);
                    }
				}
                showTitle(false);
            } else if (firstVisibleItem > 1) {
                // Beyond the header zone the bar is fully opaque with black text and dark icons,
                // whatever alpha the fade last reached.
                showTitle(true);
				mTopicHeaderView.getBackground().mutate().setAlpha(255);
                mTitleBarView.setTextColor(Color.rgb(0, 0, 0));
                mBackView.setImageResource(R.drawable.activity_back_bottom_a);
                mSearchView.setImageResource(R.drawable.activity_home_search_bottom);
            }
        }

    }
}
