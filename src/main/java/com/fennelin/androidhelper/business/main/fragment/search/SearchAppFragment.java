/*
 * Shows app search results for the keyword held by SearchFragment as a paged pull-to-refresh list.
 * load resets paging and requests page 1 through HttpApi with request code 119. onSuccess appends
 * each returned page, updates the count header and advances pn, while pulling up from the end, or
 * reaching the last row, requests the next page. A nonzero status ends paging with a footer when
 * results exist, or shows the not-found view when none do. Failures show a toast or an error
 * layout whose button retries, and scroll state changes collapse related rows after a long fling.
 */
package com.fennelin.androidhelper.business.main.fragment.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Util;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SearchAppFragment extends SearchFragment
		implements OnRefreshListener<ListView>, IHttpApiCallback, OnScrollListener {

	private PullToRefreshListView refreshListView;
	private ListView lv;
	/**
	 * Set once the server returns a nonzero status after results were shown; it blocks the
	 * automatic load in onLastItemVisible until load resets it.
	 */
	private boolean isEnd;
	private ArrayList<AppsChildBean> recommends;
	private View titleCountView;
	/**
	 * The next page to request. load sets it to 1 and each successful page adds 1, so after the
	 * first result a pull-up asks for page 2.
	 */
	public int pn = 1;
	private ViewStub vs;
	private ViewStub notFoundLayout;
	public int type = 1;
	private AppsCommonAdapter adapter;
	/**
	 * Chooses the code passed to the adapter and to CustomDataCollect: 0601013 when true, 0601010
	 * when false.
	 */
	private boolean flag = false;
	private OnClickListener errorFreshButtonOnClickLinstener;
	private CustomWebViewLoadErrorView netErrorLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_fragment_search_app, container, false);
		ViewGroup root = (ViewGroup) v.getParent();
		if (root != null) {
			root.removeView(v);
		}
		vs = (ViewStub) v.findViewById(R.id.search_app_rank_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
		notFoundLayout = (ViewStub) v.findViewById(R.id.search_app_not_found);
		// vs is made visible while a request is outstanding and hidden when a result, error or
		// not-found state arrives.
		vs.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
		if (flag) {
			adapter = new AppsCommonAdapter(getActivity(), options, imageLoader, "0601013");
		} else {
			adapter = new AppsCommonAdapter(getActivity(), options, imageLoader, "0601010");
		}
		titleCountView = inflater.inflate(R.layout.search_fragment_search_app_title, lv, false);
		// When the resource flag is set, image loading pauses during scroll and fling and the
		// wrapper passes scroll events on to this fragment; otherwise the fragment listens
		// directly.
		if (this.getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
			refreshListView.setOnScrollListener(
					new PauseOnScrollListener(ImageLoader.getInstance(), true, true, SearchAppFragment.this));
		} else {
			refreshListView.setOnScrollListener(this);
		}
		titleCountView.setVisibility(View.GONE);
		refreshListView.setAdapter(adapter);
		// initViews must run here, before addHeaderView, because it assigns lv.
		initViews();
		lv.addHeaderView(titleCountView);
		// Retry for the error layout. With a network it shows vs and re-requests the current pn
		// without resetting paging; without one it only toasts, guarded by isAdded so getActivity
		// is attached.
		errorFreshButtonOnClickLinstener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(getActivity())) {
					vs.setVisibility(View.VISIBLE);
					HttpApi.doAppSearchRequest(getActivity(), 119, keyword, pn,
							SearchAppFragment.this);
				} else {
					if (isAdded()) {
						ShowToast.showShortToast(getActivity(),
								getActivity().getResources().getString(R.string.fennelin_net_error));
					}
				}
			}
		};
		// Starting offline shows the error layout and its retry button at once.
		if (!NetUtils.isNetworkAvailable(getActivity())) {
			titleCountView.setVisibility(View.GONE);
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.getFreshButton().setOnClickListener(errorFreshButtonOnClickLinstener);
		}
		return v;
	}

	public void initViews() {
		lv = refreshListView.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		// Only pulling up from the end is enabled, so the gesture loads more results rather than
		// refreshing.
		refreshListView.setMode(Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
		refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Starts loading automatically only when the last child's bottom lines up with the
				// list's bottom, meaning the list is fully scrolled, and paging has not ended.
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
					refreshListView.setRefreshing(true);
				}
			}
		});
	}

	public void PullToRefreshList() {
		HttpApi.doAppSearchRequest(getActivity(), 119, keyword, pn, this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests page pn when online; offline it toasts and ends the refreshing state after
		// 100ms so the list does not stay in loading mode.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			PullToRefreshList();
		} else {
			showToast(getResources().getString(R.string.fennelin_net_error));
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 100);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.removeCallBack();
		}
		if (recommends != null) {
			recommends.clear();// 销毁前清理数据
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 119:
			// Results are handled only for request code 119; onRefreshComplete at the end runs
			// even when the result is null.
			final AppsParentBean result = (AppsParentBean) obj;
			if (result != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				notFoundLayout.setVisibility(View.GONE);
				// Status 0 carries a page of apps. The first page's list becomes recommends itself
				// and later pages are appended to it, then the whole list goes to the adapter.
				if (result.status == 0) {
					if (recommends != null) {
						recommends.addAll(result.apks);
					} else {
						recommends = (ArrayList<AppsChildBean>) result.apks;
					}
					titleCountView.setVisibility(View.VISIBLE);
					TextView tv = (TextView) titleCountView.findViewById(R.id.search_app_count);
					tv.setText("找到" + result.getTotal() + "个应用");
					updateData(recommends);
					pn++;
				} else {
					// Any other status means no more results. If results are already shown, paging
					// ends with a footer and pull is disabled; if there are none, the not-found
					// view replaces the list.
					if (recommends != null && recommends.size() != 0) {
						isEnd = true;
						refreshListView.onRefreshComplete();
						refreshListView.setMode(Mode.DISABLED);
						View footView = LayoutInflater.from(getActivity()).inflate(R.layout.common_isfoot_footview, lv,
								false);
						lv.addFooterView(footView);
					} else {
						if (isAdded()) {
							titleCountView.setVisibility(View.GONE);
							vs.setVisibility(View.GONE);
							notFoundLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				// Reports the returned page's size to CustomDataCollect under the code matching
				// flag; skipped when apks is empty.
				if (flag) {
					if (!TextUtils.isEmptyList(result.apks))
						CustomDataCollect.getInstance().fillData_appSize("06",
								"0612", "0601013",
								result.apks.size() + "", "request");
				} else {
					if (!TextUtils.isEmptyList(result.apks))
						CustomDataCollect.getInstance().fillData_appSize("06",
								"0611", "0601010",
								result.apks.size() + "", "request");
				}
			}
			refreshListView.onRefreshComplete();
			break;
		}
	}

	private void updateData(ArrayList<AppsChildBean> recommends) {
		adapter.notifyData(recommends);
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 119:
			// Refreshing ends after 100ms. Existing results stay and a toast is shown; with
			// nothing shown, the error layout and its retry button take over.
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 100);
			if (recommends != null && recommends.size() != 0) {
				Context ctx = getActivity();
				if (ctx != null) {
					ShowToast.showShortToast(ctx, ctx.getResources().getString(R.string.net_error));
				}
			} else {
				titleCountView.setVisibility(View.GONE);
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(errorFreshButtonOnClickLinstener);
			}
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		load(keyword);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void load(String keyword) {
		// Stores the keyword in SearchFragment before the isAdded check, so a keyword passed
		// before attach is kept for the load in onActivityCreated.
		super.load(keyword);
		if (isAdded()) {
			// A new search restarts at page 1, re-enables pull-to-load and empties the old results
			// before requesting.
			pn = 1;
			isEnd = false;
			refreshListView.setMode(Mode.PULL_FROM_END);
			if (recommends != null) {
				recommends.clear();
			}
			// If the error layout is on screen, vs stays hidden and a toast is shown, but the
			// request still goes out.
			if (netErrorLayout != null && netErrorLayout.isShown()) {
				vs.setVisibility(View.GONE);
				ShowToast.showShortToast(getActivity(),
						getActivity().getResources().getString(R.string.fennelin_net_error));
			} else {
				vs.setVisibility(View.VISIBLE);
			}

			HttpApi.doAppSearchRequest(getActivity(), 119, keyword, pn, this);
		}
	}

	/**
	 * Estimates the list's scroll offset in pixels as the number of rows above times the first
	 * visible child's height, minus that child's top, treating all rows as that height. For
	 * example, first visible 3, height 100 and top -40 give 340. Returns 0 with no children.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Scroll offset recorded when the list last went idle while related rows were showing.
	 */
	private int start;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle records start. A fling that has moved more than a quarter of the screen height past
		// start turns off isRelated and clears setShowingRelated on each item; for example, with a
		// 1920px screen, start 200 and end 750 exceed the 480px threshold.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (adapter.isRelated) {
				int end = getScrollY(view);
				if ((end - start) > Util.getScreenHeight(getActivity()) / 4) {
					adapter.isRelated = false;
					List<AppsChildBean> list = adapter.getList();
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setShowingRelated(false);
						}
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (adapter.isRelated) {
				start = getScrollY(view);
			}
			break;
		}
	}
}
