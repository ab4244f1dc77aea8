/*
 * Shows one paged, pull-to-load-more list of apps for a second-level category, fed by one of two
 * HTTP requests. onCreate picks the mode from the arguments: a query-based request driven by q and
 * rt, or a ranked list driven by specialType and pageSize. On the first onShowed the views and
 * adapter are built and page 1 is requested; later pages come from pull-up, the last-item listener
 * or the footer button. Each response to onSuccess or onError goes to this fragment, which appends
 * to apps or specialApps, advances page, and switches the footer and isEnd between loading,
 * end-of-data and error states.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonAdapter;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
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

import java.util.ArrayList;

/**
 * 说明：“热点应用”界面的二级分类页面的加载
 */
public class AppsSortSecondFragmentLazy extends BaseFragment implements
		OnRefreshListener<ListView>, IHttpApiCallback {
	/**
	 * Search key for the regular (non-special) request; when it is null or empty, regular mode
	 * sends no request from updateViewFromNetwork or onRefresh.
	 */
	private String q;
	private String type;
	private LayoutInflater inflater;
	private ViewStub vs;
	private ListView lv;
	private AppsCommonAdapter adapter;
	private ArrayList<AppsChildBean> apps;
	private ArrayList<AppFoundBean> specialApps;
	private PullToRefreshListView refreshListView;
	/**
	 * Set from type in onCreate: "soft" gives "1", and any other type gives "2".
	 */
	private String rt = "1";// 软件1，游戏2
	/**
	 * Next page to request; only onSuccess increments it, so after an error the retry asks for the
	 * same page again.
	 */
	private int page = 1;// 从第1页开始
	private int sortFlag;
	private String specialType;
	/**
	 * Chooses the request, the bean class cast in onSuccess, and the list that gets appended to,
	 * so it must not change after data has arrived.
	 */
	private boolean specialSort = false;
	private final int classTag = 1;
	/**
	 * Page size sent only with the ranked-list request; the regular request has no size parameter.
	 */
	private int pageSize = 20;
	/**
	 * True once the server reports no more data or a load failed; it stops the last-item listener
	 * from starting another load until the footer button clears it.
	 */
	private boolean isEnd = false;
	private ListViewFootView listViewFootView;
	private CustomWebViewLoadErrorView netErrorLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		q = args != null ? args.getString("q") : "";
		type = args != null ? args.getString("type") : "";
		// With no arguments sortFlag defaults to 1, so the fragment starts in special mode with
		// the "boyNeccary" list; q and type become empty.
		sortFlag = args != null ? args.getInt("sortFlag") : 1;
		if (type.equals("soft")) {
			rt = "1";// 软件1，游戏2
		} else {
			rt = "2";// 游戏2
		}
		// Flags 1 to 6 each select a ranked-list specialType (6 is the topic list); any other
		// value falls back to the regular q/rt request.
		if (sortFlag == 1) {
			specialSort = true;
			specialType = "boyNeccary";
		} else if (sortFlag == 2) {
			specialSort = true;
			specialType = "girlNeccary";
		} else if (sortFlag == 3) {
			specialSort = true;
			specialType = "gameHot";
		} else if (sortFlag == 5) {
			specialSort = true;
			specialType = "gameChildLike";
		} else if (sortFlag == 4) {
			specialSort = true;
			specialType = "gameGirlLike";
		} else if (sortFlag == 6) {
			// 专题数据
			specialSort = true;
			specialType = "topic";
		} else {
			specialSort = false;
		}
	}

	@Override
	protected void onShowed(boolean isFirst, LayoutInflater inflater,
			ViewGroup container) {
		// Views are built only on the first show, so the list and any loaded pages survive later
		// switches back to this tab.
		if (isFirst) {
			this.inflater = inflater;
			View v = this.inflater.inflate(
					R.layout.refreshable_list_common_layout, container, false);
			vs = (ViewStub) v.findViewById(R.id.hot_app_vs);
			netErrorLayout = (CustomWebViewLoadErrorView) v
					.findViewById(R.id.net_error_solve);
			refreshListView = (PullToRefreshListView) v
					.findViewById(R.id.apps_common_pull);
			// Shows the loading placeholder until the first response or error hides it.
			vs.setVisibility(View.VISIBLE);
			initViews(inflater, v);
			container.addView(v);
			// Soft and game lists give the adapter different code strings; the same pair is
			// reported to CustomDataCollect in onSuccess.
			if (type.equals("soft")) {
				adapter = new AppsCommonAdapter(getActivity(), options,
						imageLoader, type, "0601012");
			} else {
				adapter = new AppsCommonAdapter(getActivity(), options,
						imageLoader, type, "0601015");
			}
			refreshListView.setAdapter(adapter);
			if (NetUtils.isNetworkAvailable(getActivity())) {
				updateViewFromNetwork(q, specialSort);
			} else {
				vs.setVisibility(View.GONE);
				// On first show both lists are still null, so the full-page error with a retry
				// button is always shown when offline.
				if (apps == null || specialApps == null) {
					netErrorLayout.setVisibility(View.VISIBLE);
					netErrorLayout.getFreshButton().setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (NetUtils
											.isNetworkAvailable(getActivity())) {
										netErrorLayout
												.setVisibility(View.GONE);
										vs.setVisibility(View.VISIBLE);
										// The retry repeats the mode-specific request with the
										// current page, the same as PullToRefreshList but without
										// the empty-q check.
										if (!specialSort) {
											HttpApi.doHotAppsSecondRequest(
													getActivity(),
													102,
													q, page, rt,
													AppsSortSecondFragmentLazy.this);
										} else {
											HttpApi.doAppsRankListRequest(
													getActivity(),
													123,
													specialType, page,
													pageSize,
													AppsSortSecondFragmentLazy.this);
										}
									} else {
										if (isAdded()) {
											ShowToast
													.showShortToast(
															getActivity(),
															getActivity()
																	.getResources()
																	.getString(
																			R.string.fennelin_net_error));
										}
									}
								}
							});
				}
				if (isAdded()) {
					ShowToast.showShortToast(getActivity(), getActivity()
							.getResources().getString(R.string.fennelin_net_error));
				}
			}
		}
	}

	/**
	 * The specialSort parameter, not the field, picks the branch; onShowed passes the field, so
	 * both agree there.
	 */
	public void updateViewFromNetwork(String q, boolean specialSort) {
		if (!specialSort) {
			// An empty or null q sends no request, so in regular mode nothing loads and the
			// loading placeholder stays visible.
			if (q == null || q.equals("")) {
				return;
			} else {
				this.q = q;
				HttpApi.doHotAppsSecondRequest(getActivity(),
						102, q, page, rt, this);
			}
		} else {
			HttpApi.doAppsRankListRequest(getActivity(),
					123, specialType, page, pageSize,
					this);
		}
	}

	public void initViews(LayoutInflater inflater, View v) {
		lv = refreshListView.getRefreshableView();
		// Only pulling up from the bottom is enabled, so the gesture always means "load the next
		// page" and never reloads from page 1.
		refreshListView.setMode(Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		listViewFootView = new ListViewFootView(getActivity(), lv);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_up_toload));
		// A resource flag decides whether image loading pauses during scrolling and flinging.
		if (this.getResources().getBoolean(
				R.bool.is_load_image_on_listview_scroll)) {
			refreshListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true));
		}
		refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The load starts only when the last child's bottom lines up exactly with the
				// list's bottom, i.e. the last row is fully shown.
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				if (lv.getBottom() == lastItemView.getBottom()) {
					if (!isEnd) {
						if (NetUtils.isNetworkAvailable(getActivity())) {
							// Putting the view into the refreshing state starts the same next-page
							// load as a manual pull.
							refreshListView.setRefreshing(true);
						} else {
							refreshListView.setRefreshing(false);
						}
					}
				}
			}
		});
	}

	/**
	 * Sends the next-page request for the current mode with the current page; when offline it does
	 * nothing and leaves the refresh indicator running.
	 */
	public void PullToRefreshList() {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			if (!specialSort) {
				HttpApi.doHotAppsSecondRequest(getActivity(),
						102, q, page, rt,
						AppsSortSecondFragmentLazy.this);
			} else {
				HttpApi.doAppsRankListRequest(getActivity(),
						123, specialType, page,
						pageSize, AppsSortSecondFragmentLazy.this);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Online, the footer is removed and pulling is re-enabled in case an earlier error or end
		// state disabled it.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			refreshListView.setMode(Mode.PULL_FROM_END);
			listViewFootView.removeFooterView();
			refreshListView.setRefreshing(true);
			if (!specialSort) {
				if (q == null || q.equals("")) {
					return;
				} else {
					PullToRefreshList();
				}
			} else {
				PullToRefreshList();
			}
		} else {
			// Offline, further loading is stopped and footer type 2 is shown with
			// moreOnClicklistener as the retry.
			isEnd = true;
			refreshListView.setMode(Mode.DISABLED);
			listViewFootView.addFooterView(2,
					moreOnClicklistener);
			showToast(getResources().getString(R.string.fennelin_net_error));
			refreshListView.setRefreshing(false);
			// The indicator is closed after a 500 ms delay instead of at once.
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 500);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.removeCallBack();
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// The request code in method is ignored; specialSort alone decides which bean type obj is
		// cast to.
		if (!specialSort) {
			AppsParentBean result = (AppsParentBean) obj;
			if (result != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				if (result.status == 0) {
					if (result.apks.size() > 0) {
						// The first non-empty batch's list is kept as the backing list and later
						// pages are appended to it, so the adapter always gets every row loaded so
						// far. For example, two 20-item pages give 40 rows.
						if (apps != null) {
							apps.addAll(result.apks);
						} else {
							apps = (ArrayList<AppsChildBean>) result.apks;
						}
						updateData(apps);
						// data collect fill-in apk count.
						if (type.equals("soft")) {
							// The app-count report for this batch runs only when
							// TextUtils.isEmptyList accepts result.apks.
							if (TextUtils.isEmptyList(result.apks)) {
								CustomDataCollect.getInstance()
										.fillData_appSize(
												"06",
												"0611",
												"0601012",
												"" + result.apks.size(),
												"request");
							}
						} else {
							if (TextUtils.isEmptyList(result.apks)) {
								CustomDataCollect.getInstance()
										.fillData_appSize(
												"06",
												"0612",
												"0601015",
												"" + result.apks.size(),
												"request");
							}
						}
					} else {
						// Status 0 with an empty list only shows a toast; isEnd stays false, so
						// the user can pull again.
						ShowToast.showShortToast(getActivity(), "到底啦");
					}
				} else if (result.status == -2 && isAdded()) {
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(Mode.DISABLED);
					listViewFootView.addFooterView(
							1, null);
				}
			}
		} else {
			AppListFoundBean result = (AppListFoundBean) obj;
			if (result != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				if (result.status == 0) {
					if (result.apks.size() > 0) {
						if (specialApps != null) {
							specialApps.addAll(result.apks);
						} else {
							specialApps = (ArrayList<AppFoundBean>) result.apks;
						}
						updateSpecialData(specialApps);
						// data collect fill-in apk count.
						if (type.equals("soft")) {
							if (TextUtils.isEmptyList(result.apks)) {
								CustomDataCollect.getInstance()
										.fillData_appSize(
												"06",
												"0611",
												"0601012",
												"" + result.apks.size(),
												"request");
							}
						} else {
							if (TextUtils.isEmptyList(result.apks)) {
								CustomDataCollect.getInstance()
										.fillData_appSize(
												"06",
												"0612",
												"0601015",
												"" + result.apks.size(),
												"request");
							}
						}
					} else {
						ShowToast.showShortToast(getActivity(), "到底啦");
					}
				} else if (result.status == -2 && isAdded()) {
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(Mode.DISABLED);
					listViewFootView.addFooterView(
							1, null);
				}
			}
		}
		// Runs after every callback, including a null result or status -2. For example, a reply to
		// page 1 moves page to 2, so the next request asks for page 2.
		page++;
		if (refreshListView != null && refreshListView.isRefreshing()) {
			refreshListView.onRefreshComplete();
		}
		vs.setVisibility(View.GONE);
	}

	@Override
	public void onError(int method, int statusCode) {
		// Before any page has loaded, the full-page error layout with a retry button is shown.
		// Once rows exist, they stay visible and the footer offers the retry instead.
		if (apps == null && specialApps == null) {
			// vs is null until the first onShowed builds the views, so an error arriving earlier
			// changes nothing on screen.
			if (vs != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (NetUtils.isNetworkAvailable(getActivity())) {
									netErrorLayout.setVisibility(View.GONE);
									vs.setVisibility(View.VISIBLE);
									if (!specialSort) {
										HttpApi.doHotAppsSecondRequest(
												getActivity(),
												102,
												q, page, rt,
												AppsSortSecondFragmentLazy.this);
									} else {
										HttpApi.doAppsRankListRequest(
												getActivity(),
												123,
												specialType, page, pageSize,
												AppsSortSecondFragmentLazy.this);
									}
								} else {
									if (isAdded()) {
										ShowToast.showShortToast(
												getActivity(),
												getActivity()
														.getResources()
														.getString(
																R.string.fennelin_net_error));
									}
								}
							}
						});
			}
		} else {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
			if (isAdded()) {
				ShowToast.showShortToast(getActivity(), getActivity()
						.getResources().getString(R.string.fennelin_net_error));
			}
			// The refresh is completed and pulling disabled after 500 ms; isEnd and footer type 0
			// take effect at once.
			refreshListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshListView.onRefreshComplete();
					refreshListView.setMode(Mode.DISABLED);
				}
			}, 500);
			isEnd = true;
			listViewFootView.addFooterView(0,
					moreOnClicklistener);
		}
	}

	/**
	 * Shared retry action for the footers shown after an error or an offline pull.
	 */
	View.OnClickListener moreOnClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetUtils.isNetworkAvailable(getActivity())) {
				// Online, isEnd is cleared and the footer removed before PullToRefreshList
				// re-requests the page that failed, since page was not advanced on error.
				isEnd = false;
				refreshListView.setRefreshing();
				listViewFootView.removeFooterView();
				PullToRefreshList();
			} else {
				isEnd = true;
				ShowToast.showShortToast(
						getActivity(),
						getActivity().getResources().getString(
								R.string.fennelin_net_error));
				refreshListView.setMode(Mode.DISABLED);
				// Offline, footer type 2 is shown again with this same listener, so the user can
				// keep retrying.
				listViewFootView.addFooterView(2,
						moreOnClicklistener);
			}
		}
	};

	/**
	 * Rebuilds the entire row list from the accumulated specialApps on every page. Each
	 * AppFoundBean contributes only its first app, so every entry must carry at least one app.
	 */
	private void updateSpecialData(ArrayList<AppFoundBean> recommends) {
		ArrayList<AppsChildBean> tmpList = new ArrayList<AppsChildBean>();
		for (int i = 0; i < recommends.size(); i++) {
			tmpList.add(recommends.get(i).apps.get(0));
		}
		adapter.notifyData(tmpList);
	}

	private void updateData(ArrayList<AppsChildBean> recommends) {
		// Passes the whole accumulated list, not just the new page, to the adapter.
		adapter.notifyData(recommends);
	}

	public static final String UPDATE_APP_SORT_RECEIVER = "com.fennelin.searchapp.UPDATE_APP_SORT_RECEIVER";

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after the first show, hence the null check; it redraws the
		// current rows when the fragment resumes.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
