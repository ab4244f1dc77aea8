/*
 * Shows one news channel as a pull-to-refresh list, filled first from the local news database and
 * then from HTTP request 101. The channel comes either from the three-argument constructor or from
 * a tab position mapped in onShowed; from classType it derives tabName, which keys the local
 * cache. Network replies arrive in onSuccess/onError, are written to the cache and merged into
 * datas, with mIsScrollingUp deciding whether new items go at the front or the back. stimeup and
 * stimedown hold the sort_time bounds of datas and are sent as the cursor for later pulls, and an
 * UPDATE_NEWS broadcast refetches while the list is still empty.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.HotNewsApdater;
import com.fennelin.androidhelper.business.main.bean.HotNewsChildBean;
import com.fennelin.androidhelper.business.main.bean.HotNewsParentBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint is silenced because the fragment is built through non-default constructors that set its
 * channel directly.
 */
@SuppressLint("ValidFragment")
public class NewsGroupFragment extends BaseFragment implements
		OnRefreshListener2<ListView>, OnLastItemVisibleListener,
		OnPullEventListener<ListView>, OnScrollListener,IHttpApiCallback {
	private View v;

	/**
	 * Channel id sent with every request and mapped to a cache table name; 0 means not chosen yet.
	 */
	private int classType;

	private PullToRefreshListView refreshListview;
	private CustomWebViewLoadErrorView netErrorLayout;
	private ViewStub vs;

	private HotNewsApdater adapter;
	private ArrayList<HotNewsChildBean> datas;
	private ListView listview;

	private String pkgName;

	private String subChannel;

	/**
	 * Despite the name, this holds the moment of the last onResume, so onPause can report how long
	 * the page was visible.
	 */
	private long stoptime = 0;

	/**
	 * sort_time of the last item in datas, sent as the cursor when loading toward the end; an
	 * empty string means nothing has loaded yet.
	 */
	private String stimeup = "";

	/**
	 * sort_time of the first item in datas, sent as the cursor when loading toward the start.
	 */
	private String stimedown = "";

	private int mLastFirstVisibleItem = 0;

	/**
	 * True after the user moves toward the end of the list; selects appending and the stimeup
	 * cursor, while false selects prepending and stimedown.
	 */
	private boolean mIsScrollingUp;

	private ImageView image_to_top;

	private String tabName;

	/**
	 * Page of the local cache read by initNaviteData; it only grows, in the offline branch of the
	 * refresh callbacks.
	 */
	private int page;

	public NewsGroupFragment() {
	}

	/**
	 * Tab index used by onShowed to pick the channel when classType is still 0.
	 */
	public int position = 0;

	public NewsGroupFragment(int position) {
		this.position = position;
	}

	public NewsGroupFragment(int type, String pkgName, String subChannel) {
		this.classType = type;
		this.pkgName = pkgName;
		this.subChannel = subChannel;
		// Computed here because the channel is already known; the position constructor defers this
		// to onShowed.
		setTabName();
	}

	@Override
	public void onPause() {
		super.onPause();
		Map<String, Object> fillvalue = new HashMap<String, Object>();
		fillvalue.put("inpage", pkgName);
		fillvalue.put("channel", "新闻");
		fillvalue.put("subchannel", subChannel);
		fillvalue.put("action", "browse");
		// Example: resumed at 1000 ms and paused at 61000 ms gives "60000".
		fillvalue.put("stoptime", "" + (System.currentTimeMillis() - stoptime));

		CustomDataCollect.getInstance().fillData(fillvalue);
	}

	@Override
	public void onResume() {
		Utils.E("resume");
		super.onResume();

		stoptime = System.currentTimeMillis();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Set once a channel-8 reply has been cached; until then channel-8 pulls send "0" instead of a
	 * sort_time cursor.
	 */
	private boolean isHot8DataIn = false;

	@Override
	protected void onShowed(boolean isFirst, LayoutInflater localInflater,
			ViewGroup container) {
		// View creation and all listener wiring run only on the first showing; later showings
		// reuse everything.
		if (isFirst) {
			v = localInflater.inflate(R.layout.fragment_hot_news_layout,
					container, false);
			// The position mapping applies only while classType is 0 for tab 0; for other tabs the
			// position alone decides. A fragment built with a type keeps position 0, so no later
			// branch matches and its values stay.
			if (classType == 0 && position == 0) {
				classType = 1;
				pkgName = "com.fennelin.searchapp.fragment.NewsRecommendFragment";
				subChannel = "新闻-推荐频道";
			} else if (position == 1) {
				classType = 8;
				pkgName = "com.fennelin.searchapp.fragment.NewsAmusementFragment";
				subChannel = "新闻-热门频道";
			} else if (position == 2) {
				classType = 2;
				pkgName = "com.fennelin.searchapp.fragment.NewsAmusementFragment";
				subChannel = "新闻-社会频道";
			} else if (position == 3) {
				classType = 3;
				pkgName = "com.fennelin.searchapp.fragment.NewsFinanceFragment";
				subChannel = "新闻-财经频道";
			} else if (position == 4) {
				classType = 4;
				pkgName = "com.fennelin.searchapp.fragment.NewsAmusementFragment";
				subChannel = "新闻-娱乐频道";
			} else if (position == 5) {
				classType = 9;
				pkgName = "com.fennelin.searchapp.fragment.NewsPhysicalFragment";
				subChannel = "新闻-体育频道";
			} else if (position == 6) {
				classType = 10;
				pkgName = "com.fennelin.searchapp.fragment.NewsScienceFragment";
				subChannel = "新闻-科技频道";
			}
			setTabName();
			// Detaches the inflated view from any parent before it is added to container below.
			ViewGroup p = (ViewGroup) v.getParent();
			if (p != null) {
				p.removeView(v);
			}

			netErrorLayout = (CustomWebViewLoadErrorView) v
					.findViewById(R.id.hot_news_net_error);
			vs = (ViewStub) v.findViewById(R.id.hot_news_vs);
			refreshListview = (PullToRefreshListView) v
					.findViewById(R.id.pull_refresh_listview);
			image_to_top = (ImageView) v
					.findViewById(R.id.hot_image_to_top);
			// Must come before the adapter is created, because InitView is what assigns listview.
			InitView(getActivity().getWindow().getLayoutInflater(), v,
					container);
			container.addView(v);
			adapter = new HotNewsApdater(getActivity(), options, imageLoader,
					subChannel, classType);
			listview.setAdapter(adapter);
			// Shows the loading stub until cached or network data arrives.
			vs.setVisibility(View.VISIBLE);

			setData();
			
			registerReceiver();
		}
	}

	/**
	 * The flag lets onDestroy unregister only a receiver that was actually registered.
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATE_NEWS");
		getActivity().registerReceiver(broadcastReceiver, filter);
		isReceiverRegistered = true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Loads only while stimeup is still empty, i.e. before any non-empty list has been merged, so
	 * repeat calls do nothing once data exists. Cached rows are shown first, then one network
	 * request is sent, or the error view appears offline if nothing was cached.
	 */
	public void setData() {
		if (stimeup.equals("")) {
			initNaviteData();
			if (NetUtils.isNetworkAvailable(getActivity())) {
				// Channel 8 starts with the "2" variant and cursor "0"; other channels use "1"
				// with the current time in milliseconds.
				if(classType == 8){
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101,
							"" + classType, "2", "0", 20, this);
				}else{
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101,
							"" + classType, "1", String.valueOf(new Date().getTime()), 20, this);
				}
			} else {
				vs.setVisibility(View.GONE);
				// The full-page error view, with its retry button, is used only when there is
				// nothing to show. Otherwise a toast keeps the cached rows visible.
				if (datas.size() == 0) {
					netErrorLayout.setVisibility(View.VISIBLE);
					netErrorLayout.getFreshButton().setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (NetUtils
											.isNetworkAvailable(getActivity())) {
										vs.setVisibility(View.VISIBLE);
										if(classType == 8){
											HttpApi.doHotNewsRecommendRequest(getActivity(),
													101, "" + classType, "1",
													"0", 20, NewsGroupFragment.this);
										}else{
											HttpApi.doHotNewsRecommendRequest(getActivity(),
													101, "" + classType, "1",
													String.valueOf(new Date().getTime()), 20, NewsGroupFragment.this);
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
				} else {
					ShowToast.showShortToast(getActivity(), getResources()
							.getString(R.string.fennelin_net_error));
				}
			}
		}

	}

	/**
	 * The inflater, view and container parameters go unused; the method works on fields already
	 * looked up in onShowed.
	 */
	public void InitView(LayoutInflater localInflater, View mView,
			ViewGroup container) {
		listview = refreshListview.getRefreshableView();
		listview.setSelector(R.color.listview_line);
		refreshListview.setOnRefreshListener(this);
		// BOTH allows pulling at either end; the labels set below apply only to the end (footer)
		// loading layout.
		refreshListview.setMode(Mode.BOTH);
		refreshListview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		refreshListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.up_loading));
		refreshListview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_up_toload));
		refreshListview.setOnLastItemVisibleListener(this);
		refreshListview.setOnPullEventListener(this);
		refreshListview.setOnScrollListener(this);
		image_to_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls after a 100 ms delay posted through h, not from inside the click itself.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.smoothScrollToPosition(0);
					}
				}, 100);

			}
		});

	}

	/**
	 * Classes outside the listed ones leave tabName unchanged, so cache reads and writes then use
	 * whatever tab name was set before.
	 */
	public void setTabName() {
		if (classType == 1) {
			tabName = "recommend";
		} else if (classType == 8) {
			tabName = "hot";
		} else if (classType == 2) {
			tabName = "society";
		} else if (classType == 3) {
			tabName = "finance";
		} else if (classType == 4) {
			tabName = "amusement";
		} else if (classType == 9) {
			tabName = "physical";
		} else if (classType == 10) {
			tabName = "science";
		}
	}

	/**
	 * Reaching the bottom switches to end-only mode and starts a refresh there. onRefreshComplete
	 * first clears any refresh already in progress, and mIsScrollingUp makes the next load append
	 * using stimeup.
	 */
	@Override
	public void onLastItemVisible() {
		mIsScrollingUp = true;
		refreshListview.setMode(Mode.PULL_FROM_END);
		refreshListview.onRefreshComplete();
		refreshListview.setRefreshing(true);
	}

	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView,
			State state, Mode direction) {
		Utils.E("tag", "state:" + state.name() + ":" + direction.name());

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Direction is judged by comparing first-visible positions between scroll-state changes.
		// Example: from 5 to 12 counts as moving down the list, and from 12 to 5 as moving back,
		// which also restores BOTH mode.
		int currentFirstVisibleItem = listview.getFirstVisiblePosition();
		if (view.getId() == listview.getId()) {
			if (currentFirstVisibleItem > mLastFirstVisibleItem) {
				mIsScrollingUp = true;
			} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
				mIsScrollingUp = false;
				refreshListview.setMode(Mode.BOTH);
			}
			mLastFirstVisibleItem = currentFirstVisibleItem;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The back-to-top button shows once the first visible row index reaches 30 and hides below
		// it; isShown checks avoid redundant visibility changes.
		if (firstVisibleItem >= 30) {
			if (!image_to_top.isShown()) {
				image_to_top.setVisibility(View.VISIBLE);
			}
		} else {
			if (image_to_top.isShown()) {
				image_to_top.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An empty list leaves both cursors unchanged. Example: sort_times [500, 400, 300] give
	 * stimeup "300" and stimedown "500".
	 */
	public void setTimeData(ArrayList<HotNewsChildBean> mdata) {
		if (mdata.size() > 0) {
			stimeup = String.valueOf(mdata.get(mdata.size() - 1).sort_time);
			stimedown = String.valueOf(mdata.get(0).sort_time);
		}
	}

	/**
	 * Reads cache page `page` for tabName and appends it to datas, or adopts it when datas is
	 * null. Whatever the result, it ends any refresh animation about 300 ms later through h.
	 */
	public void initNaviteData() {
		ArrayList<HotNewsChildBean> navitedata = MyApplication.newsdb.query(
				tabName, page);
		if (navitedata != null) {
			if (datas != null) {
				datas.addAll(navitedata);
			} else {
				datas = navitedata;
			}
			if (datas.size() > 0) {

				adapter.notifyData(datas);
				setTimeData(datas);

				vs.setVisibility(View.GONE);
			}
		}
		// A worker thread sleeps and then messages h, so the refresh indicator is cleared on h's
		// thread and not on the sleeping thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				h.sendEmptyMessage(0);
			};

		}.start();
	}

	@Override
	public void onSuccess(int method, Object data) {
		switch (method) {
		case 101:
			HotNewsParentBean hrb = (HotNewsParentBean) data;
	
			String type = "" +classType;
			if (!type.equals("0")) {
				if (type.equals("1")) {
					MyApplication.newsdb.insert(hrb.news, "recommend");
				} else if (type.equals("2")) {
					MyApplication.newsdb.insert(hrb.news, "society");
				} else if (type.equals("8")) {
					MyApplication.newsdb.insert(hrb.news, "hot");
					isHot8DataIn = true;
				} else if (type.equals("3")) {
					MyApplication.newsdb.insert(hrb.news, "finance");
				} else if (type.equals("4")) {
					MyApplication.newsdb.insert(hrb.news, "amusement");
				} else if (type.equals("9")) {
					MyApplication.newsdb.insert(hrb.news, "physical");
				} else if (type.equals("10")) {
					MyApplication.newsdb.insert(hrb.news, "science");
				}
			}
			if (refreshListview.isRefreshing()) {
				refreshListview.onRefreshComplete();
			}
			vs.setVisibility(View.GONE);

			if (hrb != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				if (hrb.status == 0) {
					// Pulls from the start put new items in front; loads from the end append.
					// Either way both cursors are recomputed from the merged list.
					if (!mIsScrollingUp) {
						if (datas != null) {
							datas.addAll(0, hrb.news);
						} else {
							datas = hrb.news;
						}
						setTimeData(datas);
					} else {
						if (datas != null) {
							datas.addAll(hrb.news);
						} else {
							datas = hrb.news;
						}
						setTimeData(datas);
					}
					adapter.notifyData(datas);

					// After the first successful load, a later status -1 reply shows a "no
					// response" toast; the first -1 only clears the flag silently.
					isFirst = false;

				} else if (hrb.status == -1) {
					if (isAdded()) {
						if (!isFirst) {
							ShowToast.showShortToast(
									getActivity(),
									getActivity().getResources().getString(
											R.string.fennelin_data_no_response));
						} else {
							isFirst = false;
						}
					}
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 101:
			if (refreshListview.isRefreshing()) {
				refreshListview.onRefreshComplete();
			}

			if (datas == null || datas.size() == 0) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (NetUtils.isNetworkAvailable(getActivity())) {
									vs.setVisibility(View.VISIBLE);
									HttpApi.doHotNewsRecommendRequest(getActivity(),
											101, "" + classType, "1",
											String.valueOf(new Date().getTime()), 20, NewsGroupFragment.this);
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

			} else {
				vs.setVisibility(View.GONE);
				if (isAdded()) {
					ShowToast
							.showShortToast(
									getActivity(),
									getActivity().getResources().getString(
											R.string.fennelin_net_error));
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only if onShowed registered the receiver; a fragment never shown skips this.
		if(isReceiverRegistered){
			getActivity().unregisterReceiver(broadcastReceiver);	
		}
		super.onDestroy();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			// Refetches only while the list is empty, so a loaded list is not reloaded by the
			// broadcast.
			if (intent.getAction().equals("UPDATE_NEWS")){
				if (datas == null || datas.size() == 0) {
					if (NetUtils.isNetworkAvailable(getActivity())) {
						vs.setVisibility(View.VISIBLE);
						HttpApi.doHotNewsRecommendRequest(getActivity(),
								101, "" + classType, "1",
								String.valueOf(new Date().getTime()), 20, NewsGroupFragment.this);
					} else {
						if (isAdded()) {
							ShowToast.showShortToast(
									getActivity(),
									getActivity().getResources().getString(
											R.string.fennelin_net_error));
						}
					}
				}
			}
		}
	};

	private boolean isFirst = true;
	private boolean isReceiverRegistered;
	/**
	 * Every message, whatever its code, just ends a running refresh; it is the shared way for
	 * background threads and offline paths to stop the spinner.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (refreshListview.isRefreshing()) {
				refreshListview.onRefreshComplete();
			}

		};
	};

	/**
	 * Shares its logic with onPullUpToRefresh; the direction comes from mIsScrollingUp and not
	 * from which end was pulled. Toward the end it sends "2" with stimeup, otherwise "1" with
	 * stimedown, and channel 8 sends cursor "0" until its first reply has been cached.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getActivity()
				.getApplicationContext())) {
			if (mIsScrollingUp) {
				if (isHot8DataIn == false && classType == 8) {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "2", "0", 20, this);
				} else {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "2", stimeup, 20, this);
				}
			} else {
				if (isHot8DataIn == false && classType == 8) {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "1", "0", 20, this);
				} else {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101,
							"" + classType, "1", stimedown, 20, this);
				}
			}
		} else {
			// Offline, loading toward the end reads the next cache page; loading from the start
			// has nothing new, so only the spinner is stopped.
			if (mIsScrollingUp) {
				page++;
				initNaviteData();
			} else {
				new Thread() {
					public void run() {

						h.sendEmptyMessage(0);
					};

				}.start();
			}

			ShowToast.showShortToast(getActivity(), getActivity()
					.getResources().getString(R.string.fennelin_net_error));
		}
	}

	/**
	 * Same request choice as onPullDownToRefresh; the footer refresh started by onLastItemVisible
	 * also comes through here or there depending on the mode.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getActivity()
				.getApplicationContext())) {
			if (mIsScrollingUp) {
				if (isHot8DataIn == false && classType == 8) {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "2", "0", 20, this);
				} else {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "2", stimeup, 20, this);
				}
			} else {
				if (isHot8DataIn == false && classType == 8) {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101, ""
							+ classType, "1", "0", 20, this);
				} else {
					HttpApi.doHotNewsRecommendRequest(getActivity(), 101,
							"" + classType, "1", stimedown, 20, this);
				}
			}
		} else {
			// Incrementing page before initNaviteData makes each offline load from the end read
			// the following cache page and append it.
			if (mIsScrollingUp) {
				page++;
				initNaviteData();
			} else {
				new Thread() {
					public void run() {

						h.sendEmptyMessage(0);
					};

				}.start();
			}

			ShowToast.showShortToast(getActivity(), getActivity()
					.getResources().getString(R.string.fennelin_net_error));
		}
	}
}
