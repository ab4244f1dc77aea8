/*
 * Shows a paged, pull-up-to-load list of novel items for the type passed in the fragment
 * arguments. It first fills the list from a per-type serialized cache file, then asks the network
 * for page pn. onShowed builds the views once, and initNaviteData fills the list from the cache.
 * Each status-0 response from onSuccess either replaces the shown data and rewrites the cache
 * (page 1) or appends to lists (later pages), then advances pn. A status of -1 with no items ends
 * paging. A failure while nothing is loaded shows a tap-to-retry layout.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.HotNovelGirl_BoyAdapter;
import com.fennelin.androidhelper.business.main.bean.HotNovelChildBean;
import com.fennelin.androidhelper.business.main.bean.HotNovelParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HotNovelDataStreamFragment extends BaseFragment implements
		OnRefreshListener<ListView>, IHttpApiCallback {

	/**
	 * Read from the "type" argument; it is both a request parameter and part of the cache file
	 * name.
	 */
	private String type;
	private PullToRefreshListView refreshListView;
	/**
	 * Null until data arrives from the cache or the network; this is the list the adapter shows
	 * and that later pages are appended to.
	 */
	private ArrayList<HotNovelChildBean> lists;
	private HotNovelGirl_BoyAdapter adapter;
	/**
	 * Next page to request, starting at 1; it only advances after a status-0 response, so a failed
	 * page is requested again with the same number.
	 */
	private int pn = 1;
	private ViewStub vs;
	private ListView lv;
	private RelativeLayout netErrorLayout;
	private HotNovelParentBean nativeLists;
	String novelListDataPath;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that created the
	 * fragment; its only job is to end a pull refresh that onRefresh could not start for lack of
	 * network.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (refreshListView.isRefreshing()) {
				refreshListView.onRefreshComplete();
			}
		};
	};
	/**
	 * Set once the server reports no more items; it keeps onLastItemVisible from starting another
	 * load.
	 */
	private boolean isEnd = false;

	@Override
	protected void onShowed(boolean isFirst, LayoutInflater inflater,
			ViewGroup container) {
		// Setup runs only on the first show; later shows keep the existing views and state.
		if (isFirst) {
			type = getArguments().getString("type");
			String path = getActivity().getFilesDir().getPath()
					+ "/path/novelList/";
			// For type "abc" this is the files dir + "/path/novelList/abcnovellistviews.dat".
			novelListDataPath = path + type + "novellistviews.dat";
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			// An empty file is created up front, so initNaviteData's exists check passes even
			// before anything was cached; any exception from reading it is caught there.
			File fa = new File(novelListDataPath);
			if (!fa.exists()) {
				try {
					fa.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("", type + "缓存文件创建失败");
				}
			}
			View v = inflater.inflate(R.layout.hot_novel_pull_item, container,
					false);
			vs = (ViewStub) v.findViewById(R.id.hot_novel_item2_vs);
			netErrorLayout = (RelativeLayout) v
					.findViewById(R.id.novel_item2_loading);
			// The loading stub stays visible until updateData or onSuccess hides it.
			vs.setVisibility(View.VISIBLE);
			refreshListView = (PullToRefreshListView) v
					.findViewById(R.id.novel_pull_list);
			adapter = new HotNovelGirl_BoyAdapter(getActivity(), options,
					imageLoader, type);
			refreshListView.setAdapter(adapter);
			initPulltoViews();
			// The cache is read before the request, so cached items show while the request runs;
			// if it fills lists, the no-network branch below skips the error layout.
			initNaviteData();
			if (NetUtils.isNetworkAvailable(getActivity())) {
				HttpApi.getHotNovelDataStream(getActivity(), 125, type, pn,
						this);
			} else {
				// The error layout appears only when the cache gave nothing to show.
				if (lists == null && netErrorLayout != null) {
					vs.setVisibility(View.GONE);
					netErrorLayout.setVisibility(View.VISIBLE);
					netErrorLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetUtils
									.isNetworkAvailable(getActivity())) {
								vs.setVisibility(View.VISIBLE);
								netErrorLayout.setVisibility(View.GONE);
								HttpApi.getHotNovelDataStream(getActivity(),
										125, type, pn, HotNovelDataStreamFragment.this);
							} else {
								ShowToast
										.showShortToast(
												getActivity(),
												getResources()
														.getString(
																R.string.fennelin_net_error));
							}

						}
					});
				}

			}
			// Added by hand because inflate was called with attachToRoot false.
			container.addView(v);
		}
	}

	// 上拉加载的样式和实现方法
	private void initPulltoViews() {
		lv = refreshListView.getRefreshableView();
		// Only pulling up from the end loads more, so the labels below are set on the end proxy
		// (false, true).
		refreshListView.setMode(Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.release_up_toload));
		// 上拉加载的监听事件
		refreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// The load starts only when the last child's bottom is flush with the
						// list's bottom and paging has not ended; setRefreshing(true) puts the
						// view into its refreshing state, which runs onRefresh through the
						// listener set above.
						View lastItemView = lv
								.getChildAt(lv.getChildCount() - 1);
						if (lv.getBottom() == lastItemView.getBottom()
								&& isEnd == false) {
							refreshListView.setRefreshing(true);
						}
					}
				});
	}

	public void initNaviteData() {

		// Read failures are swallowed, leaving lists null and the loading stub shown.
		File file = new File(novelListDataPath);
		if (file.exists()) {
			try {
				nativeLists = (HotNovelParentBean) SerializableUtils
						.readSerFromFile(novelListDataPath);
				if (nativeLists != null)
					updateData(nativeLists.items);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces lists rather than appending; the cast assumes the list is an ArrayList.
	 */
	private void updateData(List<HotNovelChildBean> list) {
		lists = (ArrayList<HotNovelChildBean>) list;
		vs.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		adapter.notifyData(lists);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			PullToRefreshList();
		} else {
			showToast(getResources().getString(R.string.fennelin_net_error));
			// Without network the pull indicator still has to be ended; the message is sent from a
			// new thread so onRefreshComplete runs through h after this callback returns.
			new Thread() {
				public void run() {
					h.sendEmptyMessage(0);
				};
			}.start();
		}
	}

	private void PullToRefreshList() {
		HttpApi.getHotNovelDataStream(getActivity(), 125, type, pn, this);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		HotNovelParentBean result = (HotNovelParentBean) obj;
		if (result != null) {
			if (result.status == 0) { // 成功
				// For page 1 with a 10-item cache and 20 new items, the 20 are first appended to
				// the cached list, then updateData swaps lists for the 20 new items, so only page
				// 1 is shown.
				if (lists != null)
					lists.addAll(result.items);
				else
					lists = (ArrayList<HotNovelChildBean>) result.items;
				if (pn == 1) {
					updateData(result.items);
					try {
						SerializableUtils.writeSerToFileAsyn(result, novelListDataPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// lists already holds the new items from the addAll above, so the adapter only
					// needs redrawing.
					adapter.notifyData(lists);
				}
				vs.setVisibility(View.GONE);
				pn++;
			} else if (result.status == -1) {
				// Status -1 with no items marks the end: paging is disabled and a footer is added.
				if (result.items.size() == 0) {
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(Mode.DISABLED);
					View footView = LayoutInflater.from(getActivity())
							.inflate(R.layout.common_isfoot_footview, null);

					lv.addFooterView(footView);
				}

			}
		}
		// Reached on every outcome, including a null result, so the indicator never stays
		// spinning.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onError(int method, int statusCode) {
		// getActivity is null once the fragment is detached, so the toast is skipped then.
		if(isAdded()){
		ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
		}
		refreshListView.onRefreshComplete();
		// As in onShowed, retry is offered only when nothing has been loaded; the retry requests
		// the current pn.
		if (lists == null && netErrorLayout != null) {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NetUtils
							.isNetworkAvailable(getActivity())) {
						vs.setVisibility(View.VISIBLE);
						netErrorLayout.setVisibility(View.GONE);
						HttpApi.getHotNovelDataStream(getActivity(), 125,
								type, pn, HotNovelDataStreamFragment.this);
					} else {
						ShowToast
								.showShortToast(
										getActivity(),
										getResources().getString(R.string.fennelin_net_error));
					}
					
				}
			});
		}
	}

}
