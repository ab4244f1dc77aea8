/*
 * Shows a paged list of apps of one type inside a lazily built pull-up-to-load view. On first
 * show, a delayed handler message loads the cached first page from a per-type file and then
 * requests page pn. onSuccess appends each page, rewrites the cache only for page 1 and advances
 * pn. onError and offline paths stop loading and show either a full error page or a retry footer.
 * isEnd stops the last-item listener from starting more loads after the server reports the end or
 * the network fails.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

public class AppsMustBeFragment extends BaseFragment implements OnRefreshListener<ListView>,
		IHttpApiCallback, AppsCommonListAdapter.IOnLoadMoreData{
    /**
     * Arguments key under which newInstance stores the list type that onCreate reads back.
     */
    public static final String TYPE = "type";
	/**
	 * Next page to request; it starts at 1 and advances only after a status 0 response, so retries
	 * re-request the same page.
	 */
	public int pn = 1;
	public int pageSize = 20;
	public String type = "soft";
	/**
	 * Pages accumulated from the network; nataverecommends holds the list read from the cache
	 * file.
	 */
	private ArrayList<AppFoundBean> recommends;
	private ArrayList<AppFoundBean> nataverecommends;
	private String appListDataPath;
	private ListView lv;
	private ListViewFootView listViewFootView;
	private AppsMustBeAdapter adapter;
	private PullToRefreshListView refreshListView;
	private CustomWebViewLoadErrorView netErrorLayout;
	private ViewStub vs;
	/**
	 * True after the server reports the end or a load fails offline; it blocks automatic loading
	 * when the last item becomes visible.
	 */
	private boolean isEnd = false;
	
	public static AppsMustBeFragment newInstance(String type) {
		Bundle args = new Bundle();
		args.putString(TYPE, type);
		AppsMustBeFragment f = new AppsMustBeFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overrides the "soft" default with the argument, so the fragment relies on being created
		// through newInstance.
		type = getArguments().getString(TYPE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		isFirst = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onShowed(boolean isFirst, LayoutInflater inflater,
			ViewGroup container) {
		if (isFirst) {
			View v = inflater.inflate(R.layout.app_pull_layout,
					container, false);
			if (isFoundMustBe()) {
				v.setBackgroundColor(Color.WHITE);
			}
			// Inflating with attachToRoot false normally leaves no parent, but addView below
			// throws if the view already has one, so any parent is detached first.
			ViewGroup root = (ViewGroup) v.getParent();

			if (root != null) {
				root.removeView(v);
			}
			// Each type has its own cache file; for type "soft" the name ends with
			// "/ranklistviewssoft.dat".
			appListDataPath = getActivity().getFilesDir().getPath() + "/ranklistviews" + type + ".dat";

			vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
			netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);

			// The stub acts as the loading placeholder until cached data, a response or an error
			// hides it.
			vs.setVisibility(View.VISIBLE);

			refreshListView = (PullToRefreshListView) v
					.findViewById(R.id.apps_new_pull);
			adapter = new AppsMustBeAdapter(getActivity(), options, imageLoader, type, "0603002");
			adapter.setIsHideTopLine(isFoundMustBe());
			adapter.setIsFoundMustBeAct(isFoundMustBe());
			refreshListView.setAdapter(adapter);
			initViews(inflater, v);
			container.addView(v);
			
			// Starts the first load through message 101 after 100 ms; onDestroy removes it if it
			// is still pending.
			handler.sendEmptyMessageDelayed(101,100);
		}
	}

	private boolean isFoundMustBe() {
		// The "discover" type gets a white background and no top line in the adapter.
		return "discover".equals(type);
	}

	/**
	 * 初始化网络视图数据
	 * 
	 * @param inflater
	 * @param v
	 */
	public void initViews(LayoutInflater inflater, View v) {
		// listview
		lv = refreshListView.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		// Footer helper used to show the retry footer (mode 2 or 0) and the end-of-list footer
		// (mode 1).
		listViewFootView = new ListViewFootView(getActivity(), lv);

		mPullRefreshListView();
		// When the resource flag is set, image loading pauses during scroll and fling.
		if(getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
			refreshListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true));
		}

		// ListView的最下面滑动监听
		refreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						View v = lv.getChildAt(lv.getChildCount() - 1);
						int bottom = v.getBottom();
						int bottom2 = lv.getBottom();
						// Acts only when the last child's bottom coordinate equals the list's
						// bottom coordinate.
						if (bottom == bottom2) {
							if (NetUtils.isNetworkAvailable(getActivity())) {
								if (!isEnd) {
									// Enters the refreshing state so the refresh listener issues
									// the next page request, unless the end was already reached.
									refreshListView.setRefreshing(true);
								}
							} else {
								// Offline, pulling is disabled and a retry footer replaces it.
								refreshListView.setMode(Mode.DISABLED);
							    listViewFootView.addFooterView(2, moreOnClicklistener);
							}
						}
					}
				});
	}

	/**
	 * 加载更多点击事件
	 */
	OnClickListener moreOnClicklistener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (NetUtils.isNetworkAvailable(getActivity())) {
				// Clears isEnd so scrolling can load again once this retry succeeds.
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

	/**
	 * 去请求数据还是加载更多
	 */
	public void PullToRefreshList() {
		// Request id 122 is how onSuccess and onError recognise this response; pn selects the
		// page.
		HttpApi.doAppsMustBeRequest(getActivity(), 122, type,
				pn, pageSize, this);
	}

	/**
	 * 刷新listview 加载更多
	 */
	private void mPullRefreshListView() {
		// Only pulling up from the end is enabled, so the list loads more pages but cannot be
		// refreshed by pulling down.
		refreshListView.setMode(Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_up_toload));
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			refreshListView.setMode(Mode.PULL_FROM_END);
			listViewFootView.removeFooterView();
			PullToRefreshList();
		} else {
			isEnd = true;
			ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
			refreshListView.setMode(Mode.DISABLED);
		    listViewFootView.addFooterView(2, moreOnClicklistener);
		    // Ends the refresh animation through the handler's message 0.
		    handler.sendEmptyMessage(0);// 结束刷新
		}
	}

	/**
	 * 获取数据
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Shows cached data first, so an offline start still has rows when a cache file
				// exists.
				initNaviteData();
				if (NetUtils.isNetworkAvailable(getActivity())) {
					HttpApi.doAppsMustBeRequest(getActivity(), 122, type,
							pn, pageSize, AppsMustBeFragment.this);
				} else {
				        // Offline start: hide the loader and stop further automatic loading.
				        isEnd = true;
                        vs.setVisibility(View.GONE);

				    // Without cached rows, a full error page with its own retry button is shown
				    // instead of a toast.
				    if (nataverecommends == null || nataverecommends.size() == 0) {
                        netErrorLayout.setVisibility(View.VISIBLE);
                        netErrorLayout.getFreshButton().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry requests the same pn and shows the loader again; if
                                // still offline, it falls back to the footer retry.
                                if (NetUtils.isNetworkAvailable(getActivity())) {
                                    netErrorLayout.setVisibility(View.GONE);
                                    vs.setVisibility(View.VISIBLE);
                                    HttpApi.doAppsMustBeRequest(
                                            getActivity(),
                                            122,
                                            type, pn, pageSize,
                                            AppsMustBeFragment.this);
                                } else {
                                    isEnd = true;
                                    if (isAdded()) {
                                        ShowToast.showShortToast(getActivity(), getActivity()
                                                .getResources().getString(R.string.fennelin_net_error));
                                    }
                                    refreshListView.setMode(Mode.DISABLED);
                                    listViewFootView.addFooterView(2, moreOnClicklistener);
                                }
                            }
                        });
                    } else {
                        // With cached rows present, the error page appears only if the adapter is
                        // still empty.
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
			case 0:
				// Completes only an active refresh, so it is harmless when nothing is refreshing.
				if (refreshListView.isRefreshing()) {
					refreshListView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * A missing file leaves the cache list untouched; any read or cast failure is printed and
	 * ignored.
	 */
	public void initNaviteData() {
		File targetDir2 = new File(appListDataPath);
		if (targetDir2.exists()) {
			try {
				nataverecommends = (ArrayList<AppFoundBean>) SerializableUtils
						.readSerFromFile(appListDataPath);
				if (nataverecommends != null) {
					updateData(nataverecommends);
                    // The loader is hidden only when a cached list was read.
                    vs.setVisibility(View.GONE);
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
			// Detaches the adapter's callbacks before the fragment goes away.
			adapter.removeCallBack();
		}
		if (handler != null) {
			// Pending messages would otherwise touch this fragment's views after destroy;
			// removeCallbacksAndMessages(null) also clears anything else queued.
			handler.removeMessages(0);
			handler.removeMessages(101);
			if(handler != null){
				handler.removeCallbacksAndMessages(null);
			}
		}
	}
	
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 122:
			AppListFoundBean result = (AppListFoundBean) obj;
			// A null result skips all list handling and only ends the refresh below.
			if (result != null) {
                vs.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.GONE);
				if (result.status == 0) {
					// The first response's list becomes recommends and later pages are appended.
					// With 20 items per page, pn 1 gives 20 rows and pn 2 gives 40.
					if (recommends != null) {
						if (result.apks != null) {
							recommends.addAll(result.apks);
						}
					} else {
						// If this first list is null, recommends stays null and the next page is
						// assigned the same way.
						recommends = (ArrayList<AppFoundBean>) result.apks;
					}
					updateData(recommends);
					if (!TextUtils.isEmptyList(result.apks)) {
						// 数据上传-精品应用数量
						CustomDataCollect.getInstance().fillData_appSize(
							"06",
							"0603",
							"0603002",
							"" + result.apks.size(),
							"request");
					}
					// Only the first page is written, so the cache file holds that one page.
					if(pn == 1){
						try {
							SerializableUtils.writeSerToFile(recommends,
									appListDataPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					pn++;
				} else if (result.status == -2) {
					if(isAdded()){
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(Mode.DISABLED);
					listViewFootView.addFooterView(1, null);
					break;
					}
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
		case 122:
                vs.setVisibility(View.GONE);
            // With neither loaded nor cached rows, the full error page and its retry button
            // appear; otherwise only a toast is shown.
            if (recommends == null && nataverecommends == null) {
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorLayout.getFreshButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetUtils.isNetworkAvailable(getActivity())) {
                            vs.setVisibility(View.VISIBLE);
                            HttpApi.doAppsMustBeRequest(
                                    getActivity(),
                                    122,
                                    type, pn, pageSize,
                                    AppsMustBeFragment.this);
                        } else {
                            if (isAdded()) {
                                ShowToast.showShortToast(
                                        getActivity(),
                                        getActivity().getResources()
                                                .getString(R.string.fennelin_net_error));
                            }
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
                    ShowToast.showShortToast(getActivity(),
                            getActivity().getResources().getString(
                                    R.string.fennelin_net_error));
                }
            }
            // Every failure of this request stops automatic loading and leaves a mode 0 retry
            // footer.
            isEnd = true;
            refreshListView.onRefreshComplete();
            refreshListView.setMode(Mode.DISABLED);
            listViewFootView.addFooterView(0, moreOnClicklistener);
			break;
		}
	}

	private void updateData(ArrayList<AppFoundBean> recommends) {
		adapter.notifyData(recommends);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null){
			// Redraws the rows each time the fragment resumes, if the list has been built.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Load-more callback from the adapter: requests page pn online, or shows a toast and ends the
	 * refresh through message 0.
	 */
	@Override
	public void onLoad(RelativeLayout v) {
		// 判断网络
		if (NetUtils.isNetworkAvailable(getActivity())) {
			PullToRefreshList();
		} else {
			ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
		    handler.sendEmptyMessage(0);
		}
	}

}
