/*
 * Shows a paged list of gold-mall goods under a header with the user's coin count and a scrolling
 * exchange notice. loadData sends the first page request with the stored token. Later pages are
 * requested by pulling from the end, or automatically once the last row is fully shown. Both kinds
 * of request answer through onSuccess/onError under request code 1. pageCount, list, isEnd and
 * first are shared between these callbacks: each non-empty page is appended and advances
 * pageCount, and an empty page ends paging for good.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.adapter.GoldMallMainAdapter;
import com.fennelin.androidhelper.goldmall.entry.GoldMallMainChildBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallMainPartentBean;
import com.fennelin.androidhelper.goldmall.http.FennelinCommonNetData;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.StringUtil;
import com.fennelin.androidhelper.goldmall.widget.AlwaysMarqueeTextView;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldMallMainActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, FennelinHttpUtil.ApiRequestListener {

    private ViewStub vs;

    private ImageButton mBackView, mSearchView;
    private TextView mTitleView;
    private CustomWebViewLoadErrorView netErrorLayout;
    private AlwaysMarqueeTextView mNotifyTextView;
    private TextView mCoinTextView, mCoinText;
    private View mListBottomView;
    private PullToRefreshListView mListView;
    private ListView lv;
    private GoldMallMainAdapter mAdapter;
    /**
     * Zero-based page index sent as "page"; it is incremented only after a non-empty page is
     * shown, so a failed or empty reply leaves it unchanged for the next attempt.
     */
    private int pageCount = 0;
    /**
     * Set once a page arrives with no goods; it stops the last-item listener from starting further
     * loads.
     */
    private boolean isEnd = false;
    /**
     * Null until the first successful reply, which then supplies the list itself; later pages are
     * appended to it.
     */
    private ArrayList<GoldMallMainChildBean.GoldMallMainChildDataBean> list = null;
    /**
     * Stays true until a reply with ret "0" arrives; onError uses it to show the full-screen error
     * view only while nothing has loaded.
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_mall_main_layout);
        initViews();
        loadData();
    }

    private void initViews() {
        mBackView = (ImageButton) findViewById(R.id.browser_back);
        mSearchView = (ImageButton) findViewById(R.id.title_search);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mSearchView.setVisibility(View.GONE);
        mTitleView.setText(getString(R.string.gold_mall_title));
        vs = (ViewStub) findViewById(R.id.hot_app_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
        mListView = (PullToRefreshListView) findViewById(R.id.main_mall_listview);
        // The adapter starts with the still-null list; rows appear once onSuccess calls
        // updateData.
        mAdapter = new GoldMallMainAdapter(GoldMallMainActivity.this, list);
        mListView.setAdapter(mAdapter);
        lv = mListView.getRefreshableView();
        // Only pulling from the bottom is allowed, so every refresh means "load the next page".
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.setSelector(R.color.listview_line);
        mListView.setOnRefreshListener(this);
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isEnd) {
                    View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
                    // Triggers a load only when the last child's bottom edge equals the list's
                    // bottom, i.e. the last row is fully on screen.
                    if (lv.getBottom() == lastItemView.getBottom()) {
                        mListView.setRefreshing(true);
                    }
                }
            }
        });
        mBackView.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);
        addHeadView();
        initBottomView();
    }

    private void addHeadView() {
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.gold_mall_listview_top, null);
        mCoinTextView = (TextView) view.findViewById(R.id.gold_count);
        mCoinText = (TextView) view.findViewById(R.id.gold_text);
        mNotifyTextView = (AlwaysMarqueeTextView) view.findViewById(R.id.gold_exchange_text);
        // Passing false makes the header non-selectable, so taps on the coin and notice area are
        // not treated as list item clicks.
        lv.addHeaderView(view, null, false);
    }

    private void initBottomView() {
        mListBottomView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.gold_mall_listview_bottom, null);
        // The end-of-list footer is prepared hidden and is attached only when an empty page shows
        // there is nothing more.
        mListBottomView.setVisibility(View.GONE);
    }

    private void addBottomView() {
        // isShown is false while the footer is hidden or detached, so this attaches and reveals it
        // when the end is first reached.
        if (mListBottomView != null && !mListBottomView.isShown()) {
            mListBottomView.setVisibility(View.VISIBLE);
            lv.addFooterView(mListBottomView, null, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.browser_back) {
            finish();
        } else if (id == R.id.net_error_solve) {
            loadData();
        }
    }

    /**
     * Joins the exchange entries, each followed by the spacer built by Html.fromHtml, into one
     * marquee string; for example ["a","b"] becomes a, spacer, b, spacer. A null or empty array
     * yields empty text.
     */
    private void combineNotigyText(String[] strs) {
        StringBuilder sb = new StringBuilder();
        if (strs != null && strs.length > 0) {
            for (int i = 0; i < strs.length; i++) {
                sb.append(strs[i] + Html.fromHtml("&nbsp&nbsp&nbsp&nbsp&nbsp"));
            }
        }
        mNotifyTextView.setText(StringUtil.format(sb.toString()));
    }

    /**
     * Online, it hides the error view, shows the loading stub and posts page, token and a page
     * size of 10 under code 1. Offline, it shows the error view, which retries through onClick.
     */
    private void loadData() {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            netErrorLayout.setVisibility(View.GONE);
            vs.setVisibility(View.VISIBLE);
            UserInfoDao userDb = new UserInfoDao(getApplicationContext());
            String token = userDb.queryUserToken();
            JSONObject body = new JSONObject();
            try {
                body.put("page", pageCount);
                body.put("token", token);
                body.put("num", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FennelinGoldMallApi.postRequest(getApplicationContext(), 1, FennelinCommonNetData.combRequestData(body), this);
        } else {
            vs.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            JSONObject body = new JSONObject();
            try {
                body.put("page", pageCount);
                body.put("num", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FennelinGoldMallApi.postRequest(getApplicationContext(), 1, FennelinCommonNetData.combRequestData(body), this);
        } else {
            // The pull indicator is already spinning, so message 256 goes through the handler to
            // stop it.
            handler.sendEmptyMessage(256);
            Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Example: the first reply has 10 goods, so list gets 10 rows and pageCount goes from 0 to 1.
     * If the next reply is empty, paging is disabled, the footer is shown, isEnd is set and
     * pageCount stays at 1.
     */
    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 1:
                netErrorLayout.setVisibility(View.GONE);
                vs.setVisibility(View.GONE);
                GoldMallMainPartentBean result = (GoldMallMainPartentBean) obj;
                // Replies whose ret is not "0" change nothing except stopping the refresh
                // indicator below.
                if (result.head.ret.equals("0")) {
                    if (list == null) {
                        list = result.body.goodsList;
                    } else {
                        list.addAll(result.body.goodsList);
                    }
                    if (list != null && result.body.goodsList.size() == 0) {
                        mListView.onRefreshComplete();
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        addBottomView();
                        isEnd = true;
                    } else {
                        int coinCount = result.body.coinCount;
                        // The comma-separated exchange text is split into marquee entries, e.g.
                        // "x,y" gives ["x","y"].
                        String[] strs = result.body.exchangeList.split(",");
                        // A count of zero hides both the number and its label instead of showing
                        // 0.
                        if (coinCount == 0) {
                            mCoinTextView.setVisibility(View.GONE);
                            mCoinText.setVisibility(View.GONE);
                        } else {
                            mCoinTextView.setVisibility(View.VISIBLE);
                            mCoinText.setVisibility(View.VISIBLE);
                            mCoinTextView.setText(coinCount + "");
                        }
                        combineNotigyText(strs);
                        mAdapter.updateData(list);
                        pageCount++;
                        mListView.onRefreshComplete();
                    }
                    first = false;
                }
                // Reached on every code-1 reply, including ret not "0", so the indicator never
                // stays spinning after a reply.
                mListView.onRefreshComplete();
                break;
        }
    }


    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 1:
                Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
                // After at least one successful page, a failure only shows a toast and keeps the
                // loaded rows visible.
                if (first) {
                    netErrorLayout.setVisibility(View.VISIBLE);
                }
                mListView.onRefreshComplete();
                break;
        }
    }

    /**
     * The coin header is re-read from the local user record each time the screen becomes visible,
     * and a stored "0" hides it. The next onSuccess overwrites it with the server count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfoDao dbUser = new UserInfoDao(getApplicationContext());
        UserInfoBean mUserInfo = dbUser.queryUser();
        if (mUserInfo != null) {
            if (mUserInfo.getCoinCount().equals("0")) {
                mCoinTextView.setVisibility(View.GONE);
                mCoinText.setVisibility(View.GONE);
            } else {
                mCoinTextView.setVisibility(View.VISIBLE);
                mCoinText.setVisibility(View.VISIBLE);
                mCoinTextView.setText(mUserInfo.getCoinCount());
            }
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the list view; code
     * 256 only ends the refresh indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    mListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
