/*
 * Shows one category of novels as a list that grows page by page. onCreate reads the category key
 * and tag from the intent and requests page pn. Each pull from the end, or reaching the last row,
 * requests the next page through HttpApi with this activity as the callback. onSuccess appends
 * each page into one shared list, hands it to the adapter and advances pn; an empty or zero-total
 * reply marks the end, disables pulling and adds a footer. onError and the offline path show a
 * tap-to-retry layout only while nothing has loaded yet.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.HotNovelGirl_BoyAdapter;
import com.fennelin.androidhelper.business.main.bean.HotNovelChildBean;
import com.fennelin.androidhelper.business.main.bean.HotNovelParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HotNovelKindDetailActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, IHttpApiCallback {
	private PullToRefreshListView refreshListView;
	private ArrayList<HotNovelChildBean> lists;
	private HotNovelGirl_BoyAdapter adapter;
	private RelativeLayout netErrorLayout;
	private ViewStub viewStub;
	/**
	 * Next page number to request. It starts at 1 and is raised after every onSuccess, including
	 * the reply that signals the end. onError leaves it unchanged, so a retry asks for the same
	 * page again.
	 */
	private int pn = 1;
	private String key; // 传递过来的类别name
	private int tag;
	private TextView title;
	private ListView lv;
	/** 判断数据为空结束 */
	private boolean isEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_novel_kind_2);
		viewStub = (ViewStub) findViewById(R.id.vs);
		netErrorLayout = (RelativeLayout) findViewById(R.id.loader_error_novel);
		// The stub is the loading indicator until the first reply arrives; onSuccess, onError and
		// the offline branch hide it.
		viewStub.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		// The tag falls back to 7 when the intent carries none, and it is sent unchanged with
		// every page request.
		tag = intent.getIntExtra("tag", 7);
		title = (TextView) findViewById(R.id.title_text);
		title.setText(key);
		title.setOnClickListener(this);
		findViewById(R.id.browser_back).setOnClickListener(this);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.novel_kind_list_2);
		initPulltoViews();
		adapter = new HotNovelGirl_BoyAdapter(this, options, imageLoader, key);
		// When offline at start, the error layout replaces the loading stub. Tapping it retries
		// page pn once a network is available, and otherwise shows a toast.
		if (NetUtils.isNetworkAvailable(this)) {
			HttpApi.getHotNovelKindList(this, 103, key, pn, tag, this);
		} else if (netErrorLayout != null && lists == null) {
			viewStub.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtils.isNetworkAvailable(HotNovelKindDetailActivity.this)) {
						viewStub.setVisibility(View.VISIBLE);
						netErrorLayout.setVisibility(View.GONE);
						HttpApi.getHotNovelKindList(HotNovelKindDetailActivity.this, 103,
								key, pn, tag, HotNovelKindDetailActivity.this);
					} else {
						ShowToast.showShortToast(HotNovelKindDetailActivity.this,
								getResources().getString(R.string.fennelin_net_error));
					}
				}
			});
		}
		refreshListView.setAdapter(adapter);
	}

	public void initPulltoViews() {
		lv = refreshListView.getRefreshableView();
		// Only pulling from the end is enabled, so a refresh always loads the next page and never
		// reloads the first.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		refreshListView.setOnRefreshListener(this);
		// loading
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.setOnLastItemVisibleListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				// Acts only when the last child's bottom lines up with the list's bottom and no
				// end reply has arrived. It then enters the refreshing state, so the next page
				// starts loading without a manual pull.
				if ((lv.getBottom() == lastItemView.getBottom()) && !isEnd) {
					// 滑倒底部刷新
					refreshListView.setRefreshing(true);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending messages so handleMessage cannot touch the list after the activity is
			// gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Used only to close the refresh spinner when a pull happens offline; the completion is posted
	 * rather than called inside onRefresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (refreshListView.isRefreshing()) {
				refreshListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 上拉加载下一页
	 */
	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(this)) {
			PullToRefreshList();
		} else {
			ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			// No request was sent, so nothing else would end the spinner; this message closes it.
			handler.sendEmptyMessage(0);
		}
	}

	private void PullToRefreshList() {
		HttpApi.getHotNovelKindList(HotNovelKindDetailActivity.this, 103, key, pn, tag,
				this);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		HotNovelParentBean result = (HotNovelParentBean) obj;
		// A null reply, or an allTotal of 0 or less, is taken as the end of the list. A positive
		// total with a non-zero status adds no rows but still advances pn below.
		if (result != null && result.allTotal > 0) {
			if (result.status == 0) {
				if (lists != null) {
					lists.addAll(result.items);
				} else {
					// The first page's list object is kept, and later pages are appended into it,
					// so the adapter always receives one growing list.
					lists = (ArrayList<HotNovelChildBean>) result.items;
				}
				adapter.notifyData(lists);
				viewStub.setVisibility(View.GONE);
			}
		} else {
			isEnd = true;
			viewStub.setVisibility(View.GONE);
			refreshListView.onRefreshComplete();
			// Disabling the mode stops further pulls, and isEnd blocks the last-row trigger, so
			// the footer is added after the end reply.
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			// 滑动到底部显示 已是底部
			View footView = LayoutInflater.from(this).inflate(R.layout.common_isfoot_footview, null);
			lv.addFooterView(footView);
		}
		refreshListView.onRefreshComplete();
		pn++;
	}

	@Override
	public void onError(int method, int statusCode) {
		refreshListView.onRefreshComplete();
		// The retry layout appears only if no page has loaded yet. After that, a failed page just
		// ends the spinner and keeps the rows already shown.
		if (netErrorLayout != null && lists == null) {
			viewStub.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtils.isNetworkAvailable(HotNovelKindDetailActivity.this)) {
						viewStub.setVisibility(View.VISIBLE);
						netErrorLayout.setVisibility(View.GONE);
						HttpApi.getHotNovelKindList(HotNovelKindDetailActivity.this, 103,
								key, pn, tag, HotNovelKindDetailActivity.this);
					} else {
						ShowToast.showShortToast(HotNovelKindDetailActivity.this,
								getResources().getString(R.string.fennelin_net_error));
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
