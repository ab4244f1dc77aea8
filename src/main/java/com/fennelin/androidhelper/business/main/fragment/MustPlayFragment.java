/*
 * Shows one ranking of apps, chosen by a type string passed in the fragment arguments, as a paged
 * list that loads more rows when pulled from the end. initData first shows the list cached in a
 * per-type file, then requests page pn with request code 123. The response arrives in onSuccess or
 * onError: page 1 replaces the list and rewrites the cache, and later pages are appended. While
 * offline, after an error, or once the server reports status -2, the fragment disables pulling and
 * adds a footer, and its retry listener asks for the same page again. The isEnd flag stops
 * automatic loading until that footer is clicked.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter;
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
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class MustPlayFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		IHttpApiCallback, AppsCommonListAdapter.IOnLoadMoreData {

	/**
	 * Bundle key under which newInstance stores the ranking type and onCreate reads it back.
	 */
	public static final String TYPE = "type";
	/**
	 * Next page to request; it starts at 1 and advances only after a status 0 response, so a
	 * failed or ended request repeats the same page.
	 */
	public int pn = 1;
	/**
	 * The default is replaced in onCreate; the type also names the cache file and is sent with
	 * every request.
	 */
	public String type = "fastUp";
	private PullToRefreshListView refreshListView;
	private ListView lv;
	private AppsMustBeAdapter adapter;
	private ListViewFootView listViewFootView;
	/**
	 * Rows gathered from network pages; it stays null until the first successful response.
	 */
	private ArrayList<AppFoundBean> recommends;
	/**
	 * List read from the cache file; with recommends it decides whether an error shows the full
	 * error layout or only a toast.
	 */
	private ArrayList<AppFoundBean> nataverecommends;
	/**
	 * Loading stub shown while the first request runs and hidden on any result or error.
	 */
	private ViewStub vs;

	/**
	 * onCreate reads TYPE from the arguments, so the fragment needs a Bundle holding that key;
	 * without arguments, getArguments() returns null and onCreate throws.
	 */
	public static MustPlayFragment newInstance(String s) {
		Bundle b = new Bundle();
		b.putString(TYPE, s);
		MustPlayFragment mpf = new MustPlayFragment();
		mpf.setArguments(b);
		return mpf;
		
	}

	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;
	private AppSession mSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getArguments().getString(TYPE);
	}

	private CustomWebViewLoadErrorView netErrorLayout;
	private String appListDataPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.app_rank_list_layout, container, false);
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// One cache file per type: for type "fastUp" the name is "ranklistsfastUp.dat" in the
		// app's files directory. initNaviteData reads this path, so it must be set first.
		appListDataPath = getActivity().getFilesDir().getPath() + "/ranklists" + type + ".dat";
		vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
		vs.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
		// Only "creativeTop" passes its own type to the adapter as the list label; every other
		// type shares "RankList".
		if (type.equals("creativeTop")) {
			adapter = new AppsMustBeAdapter(getActivity(), options, imageLoader, type, "0603002");
		} else {
			adapter = new AppsMustBeAdapter(getActivity(), options, imageLoader, "RankList", "0603002");
		}
		initViews(inflater, v);
		return v;
	}

	public void initViews(LayoutInflater inflater, final View v) {

		lv = refreshListView.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		listViewFootView = new ListViewFootView(getActivity(), lv);
		// Only pulling up from the end is allowed, and that pull loads the next page rather than
		// reloading.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
		// Has no behavior of its own; it is the delegate that PauseOnScrollListener forwards
		// scroll events to.
		final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};

		// A resource flag chooses whether image loading pauses while the list scrolls and flings.
		if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
			refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
		} else {
			refreshListView.setOnScrollListener(mOnScrollListener);
		}
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads only when the last child's bottom equals the list's bottom, meaning the
				// list is scrolled fully to the end.
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				if (lv.getBottom() == lastItemView.getBottom()) {
					if (NetUtils.isNetworkAvailable(getActivity())) {
						// isEnd blocks automatic loading after the last page, an error, or offline
						// failure; only the footer click clears it.
						if (!isEnd) {
							refreshListView.setRefreshing(true);
						}
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
						listViewFootView.addFooterView(2, moreOnClicklistener);
					}
				}
			}
		});
		// Reads the hide-installed-apps preference, which defaults to false, and passes it to the
		// adapter before the adapter is attached.
		sharedpreferences = getActivity().getSharedPreferences("setting_is_visible", Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		boolean setting_is_visible = getActivity().getSharedPreferences("setting_is_visible", Context.MODE_PRIVATE).getBoolean(
				"setting_is_visible_app", false);
		adapter.setHideInstallApp(setting_is_visible);
		refreshListView.setAdapter(adapter);

	}

	/**
	 * Page size sent with every request.
	 */
	private int typeSize = 20;

	@Override
	public void initData() {
		super.initData();
		initNaviteData();
		if (NetUtils.isNetworkAvailable(getActivity())) {
			HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, this);
		} else {
			vs.setVisibility(View.GONE);
			if (nataverecommends != null && nataverecommends.size() != 0) {
				if (adapter.isEmpty()) {
					netErrorLayout.setVisibility(View.VISIBLE);
				} else {
					netErrorLayout.setVisibility(View.GONE);
				}
				if (isAdded()) {
					ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
				}

			} else {
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetUtils.isNetworkAvailable(getActivity())) {
							vs.setVisibility(View.VISIBLE);
							HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, MustPlayFragment.this);
						} else if (isAdded()) {
							ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
						}
					}
				});
			}
		}
	}

	/**
	 * Requests page pn; the response comes back through onSuccess or onError with code 123.
	 */
	public void PullToRefreshList() {
		HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize, this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		if (NetUtils.isNetworkAvailable(getActivity())) {
			PullToRefreshList();
		} else {
			ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
			// Message 0 makes the handler end the refresh indicator the pull has started.
			h.sendEmptyMessage(0);
		}
	}

	@Override
	public void onLoad(RelativeLayout v) {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listViewFootView.removeFooterView();
			PullToRefreshList();
		} else {
			isEnd = true;
			ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
			listViewFootView.addFooterView(2, moreOnClicklistener);
			if (refreshListView.isRefreshing()) {
				refreshListView.onRefreshComplete();
			}
		}
	}

	private boolean isEnd = false;

	/**
	 * Message 0 ends a refresh that is in progress; message 101 runs initData again.
	 */
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (refreshListView.isRefreshing()) {
					refreshListView.onRefreshComplete();
				}
				break;
			case 101:
				initData();
			default:
				break;
			}
		}
	};

	/**
	 * Retry footer click: it clears isEnd, shows the refreshing state and requests pn again, which
	 * is still the page that failed.
	 */
	View.OnClickListener moreOnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetUtils.isNetworkAvailable(getActivity())) {
				isEnd = false;
				refreshListView.setRefreshing();
				listViewFootView.removeFooterView();
				PullToRefreshList();
			} else {
				isEnd = true;
				ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
				refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
				listViewFootView.addFooterView(2, moreOnClicklistener);
			}
		}
	};

	/**
	 * If the cache file exists and reads back a non-null list, the list is shown and the loading
	 * and error views are hidden; read errors are printed and leave the view as it was.
	 */
	public void initNaviteData() {
		File appListData = new File(appListDataPath);
		if (appListData.exists()) {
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

	public static final int APPS_RANK_LIST = 9;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.removeCallBack();
		}
		// Removes queued messages so the handler does not touch views after the fragment is
		// destroyed.
		if (h != null) {
			h.removeMessages(0);
			h.removeMessages(101);
			if (h != null) {
				h.removeCallbacksAndMessages(null);// 取消所有Callbacks和Messages
			}
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 123:
			AppListFoundBean result = (AppListFoundBean) obj;
			if (result != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);

				if (result.status == 0) {
					if (pn == 1) {
						if (TextUtils.isNoEmptyList(recommends)) {
							recommends = (ArrayList<AppFoundBean>) result.apks;
						} else {
							recommends = (ArrayList<AppFoundBean>) result.apks;
						}
					} else {
						if (TextUtils.isNoEmptyList(recommends) && adapter != null) {
							recommends.addAll(result.apks);
						} else {
							recommends = (ArrayList<AppFoundBean>) result.apks;
						}
					}
					updateData(recommends);
					// /////////////////////////数据统计 行为统计 start///////////////////////////
					if (TextUtils.isEmptyList(result.apks)) {
						CustomDataCollect.getInstance().fillData_appSize("06", "0603", "0603002", result.apks.size() + "", "request");
					}
					// /////////////////////////数据统计 行为统计 end///////////////////////////
					if (pn == 1) {
						// Only page 1 is written, so the cache always holds the first page alone.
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
						refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
						listViewFootView.addFooterView(1, null);
					}
					break;
				} else {
					if (isAdded()) {
						ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
					}
				}
			}
			refreshListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 123:
			vs.setVisibility(View.GONE);
			if (recommends == null && nataverecommends == null) {
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetUtils.isNetworkAvailable(getActivity())) {
							vs.setVisibility(View.VISIBLE);
							HttpApi.doAppsRankListRequest(getActivity(), 123, type, pn, typeSize,
									MustPlayFragment.this);
						} else if (isAdded()) {
							ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
						}
					}
				});
			} else {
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
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
			listViewFootView.addFooterView(0, moreOnClicklistener);
			break;
		}
	}

	private void updateData(ArrayList<AppFoundBean> recommends) {
		// A null list leaves the adapter's current rows in place.
		if (recommends != null) {
			adapter.notifyData(recommends);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.E("onResume", "onResume");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
