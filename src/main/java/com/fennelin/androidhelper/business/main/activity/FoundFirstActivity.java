/*
 * Shows a paged list of newly released apps, first from a disk cache and then from the network.
 * onCreate posts message 101, and the handler then loads the cached first page from FirstList.dat
 * and requests page pn through HttpApi with request id 117. onSuccess appends each page to
 * recommends, caches page 1 and advances pn. Pulling from the bottom or reaching the last row
 * calls onRefresh for the next page. Status -2 or a network error sets isEnd, turns pulling off
 * and adds a footer; footers of type 0 and 2 carry a retry listener. pn, recommends, isEnd and
 * nataveData are shared by the callbacks, the handler and the footer listener.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.adapter.AppsMustBeAdapter;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

/***
 * 
 * 发现—新品首发栏目
 * 
 */
public class FoundFirstActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		IHttpApiCallback, PullToRefreshBase.OnRefreshListener<ListView> {
	private AppsMustBeAdapter mAdapter;
	private ImageButton mBackView;
	private PullToRefreshListView mFirstListView;
	private ViewStub vs;
	private CustomWebViewLoadErrorView netErrorLayout;
	private ListViewFootView listViewFootView;
	private ListView lv;
	public static final int APPS_FOUND_FRIST = 5;
	/**
	 * pn is the next page to request, starting at 1 and only incremented after a page with status
	 * 0; each request asks for pageSize (20) items.
	 */
	private int pn = 1, pageSize = 20;
	/**
	 * Location of the serialized cache holding the first page from the last successful load.
	 */
	private String firstListPath;
	/**
	 * The page read from the cache file; onError checks it to decide whether anything has been
	 * shown already.
	 */
	private AppListFoundBean nataveData;
	/**
	 * All pages received from the network, in order; null until the first successful response.
	 */
	private ArrayList<AppFoundBean> recommends;
	private ImageLoader imageLoader;
	/**
	 * Set when the server reports the end (-2) or a request fails; while true, reaching the last
	 * row starts no new load.
	 */
	private boolean isEnd = false;
	private AppSession mSession;
	/**
	 * 图片加载信息
	 */
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_first_list_layout);
		firstListPath = getApplicationContext().getFilesDir().getPath() + "/FirstList.dat";
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_bg)
				.showImageForEmptyUri(R.drawable.list_bg).showImageOnFail(R.drawable.list_bg).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();
		imageLoader = ImageLoader.getInstance();
		initView();
		// The cache read and network request run 150 ms after onCreate returns, through message
		// 101 in h.
		h.sendEmptyMessageDelayed(101, 150);
	}

	/**
	 * Shows the cached page without touching recommends, so the first network page replaces these
	 * rows instead of being appended to them. Read failures are printed and ignored.
	 */
	private void initNatavData() {
		if (new File(firstListPath).exists()) {
			try {
				nataveData = (AppListFoundBean) SerializableUtils.readSerFromFile(firstListPath);
				if (nataveData != null && nataveData.apks != null) {
					netErrorLayout.setVisibility(View.GONE);
					vs.setVisibility(View.GONE);
					updateData((ArrayList) nataveData.apks);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.error_text);
		// The loading stub stays visible until a response, an error or a cache hit hides it.
		vs.setVisibility(View.VISIBLE);
		netErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the full-screen error view re-requests the current pn.
				if (NetUtils.isNetworkAvailable(getApplicationContext())) {
					netErrorLayout.setVisibility(View.GONE);
					vs.setVisibility(View.VISIBLE);
					HttpApi.getFoundFirstList(getApplicationContext(), 117, FoundFirstActivity.this, pn, pageSize);
				} else {
					ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
				}
			}
		});

		mAdapter = new AppsMustBeAdapter(this, options, imageLoader, "FoundFirst", "0603002");
		mFirstListView = (PullToRefreshListView) findViewById(R.id.found_first_listview);
		mFirstListView.setAdapter(mAdapter);
		mBackView = (ImageButton) findViewById(R.id.browser_back);
		mBackView.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("新品首发");
		tv.setOnClickListener(this);
		findViewById(R.id.title_search).setOnClickListener(this);
		mFirstListView.setOnItemClickListener(this);
		lv = mFirstListView.getRefreshableView();
		// Only pulling from the bottom is enabled; it works as "load more", not as a refresh from
		// the top.
		mFirstListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		listViewFootView = new ListViewFootView(this, lv);
		mFirstListView.setOnRefreshListener(this);
		// getLoadingLayoutProxy(false, true) selects the end (bottom) loading layout only, the one
		// used by PULL_FROM_END.
		mFirstListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		mFirstListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		mFirstListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));

		if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll)) {
			mFirstListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		}
		mFirstListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The load is only triggered when the last child's bottom lines up with the list's
				// bottom, meaning the last row is fully on screen.
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				if (lv.getBottom() == lastItemView.getBottom()) {
					if (NetUtils.isNetworkAvailable(FoundFirstActivity.this)) {
						if (!isEnd) {
							// Starting the refresh state leads the library to call onRefresh,
							// which fetches page pn.
							mFirstListView.setRefreshing(true);
						}
					} else {
						// Offline: pulling is turned off and a type-2 footer is shown; tapping it
						// runs moreOnClicklistener.
						mFirstListView.setMode(PullToRefreshBase.Mode.DISABLED);
						listViewFootView.addFooterView(2, moreOnClicklistener);
					}
				}
			}
		});
	}

	/**
	 * Initial load: offline, the stub is replaced by the error view, whose click listener retries.
	 */
	private void getNetData() {
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			HttpApi.getFoundFirstList(getApplicationContext(), 117, this, pn, pageSize);
		} else {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
			case 117:
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				AppListFoundBean result = (AppListFoundBean) obj;
				if (result != null) {
					// Status 0 means a page arrived. Example: pn=1 succeeds, so the list is shown,
					// the page is written to the cache and pn becomes 2. The next pull then
					// requests page 2 and appends it.
					if (result.status == 0) {
						netErrorLayout.setVisibility(View.GONE);
						vs.setVisibility(View.GONE);
						// The first network page becomes the list object itself; later pages are
						// added to it.
						if (recommends == null)
							recommends = (ArrayList) result.apks;
						else
							recommends.addAll((ArrayList) result.apks);
						updateData(recommends);
						// Only page 1 is cached, so the cache never holds more than one page.
						if (pn == 1) {
							try {
								SerializableUtils.writeSerToFile(result, firstListPath);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						pn++;
					} else if (result.status == -2) {
						isEnd = true;
						mFirstListView.onRefreshComplete();
						mFirstListView.setMode(PullToRefreshBase.Mode.DISABLED);
						listViewFootView.addFooterView(1, null);
					}else if (result.status == -1) {
						ShowToast.showShortToast(FoundFirstActivity.this, getResources().getString(R.string.fennelin_data_error));
					}else {
						ShowToast.showShortToast(FoundFirstActivity.this, getResources().getString(R.string.fennelin_data_error));
					}
				}
				// Ends the refresh indicator for every outcome, including a null result.
				mFirstListView.onRefreshComplete();
				break;
		}
	}

	private void updateData(ArrayList<AppFoundBean> recommends) {
			mAdapter.notifyData(recommends);
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
			case 117:
				if (mFirstListView.isRefreshing()) {
					mFirstListView.onRefreshComplete();
				}
				isEnd = true;
				vs.setVisibility(View.GONE);
				// The full-screen error is used only when nothing has been loaded from either the
				// network or the cache file. Otherwise the shown rows stay and a toast is shown.
				if (recommends == null && nataveData == null) {
					netErrorLayout.setVisibility(View.VISIBLE);
					vs.setVisibility(View.GONE);
				} else {
					netErrorLayout.setVisibility(View.GONE);
					ShowToast.showShortToast(FoundFirstActivity.this, getResources().getString(R.string.fennelin_net_no_response));
				}
				isEnd = true;
				mFirstListView.onRefreshComplete();
				mFirstListView.setMode(PullToRefreshBase.Mode.DISABLED);
				// A type-0 footer offers retry through moreOnClicklistener.
				listViewFootView.addFooterView(0, moreOnClicklistener);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.browser_back:
			case R.id.title_text:
				this.finish();
				break;
			case R.id.title_search:
				DataRetrievalActivity.startActivityDRA(FoundFirstActivity.this, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	// 更新
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			HttpApi.getFoundFirstList(getApplicationContext(), 117, this, pn, pageSize);
		} else {
			ShowToast.showShortToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fennelin_net_error));
			h.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds the rows on every resume.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Message 0 ends a running refresh; message 101 does the first load (cache, then network).
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (mFirstListView.isRefreshing()) {
						mFirstListView.onRefreshComplete();
					}
					break;
				case 101:
					initNatavData();
					getNetData();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Footer retry. Online, it clears isEnd, shows refreshing, removes the footer and requests
	 * page pn again. Offline, it keeps isEnd set and puts back a type-2 footer bound to itself.
	 */
	View.OnClickListener moreOnClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetUtils.isNetworkAvailable(FoundFirstActivity.this)) {
				isEnd = false;
				mFirstListView.setRefreshing();
				listViewFootView.removeFooterView();
				HttpApi.getFoundFirstList(getApplicationContext(), 117, FoundFirstActivity.this, pn, pageSize);
			} else {
				isEnd = true;
				ShowToast.showShortToast(FoundFirstActivity.this, getResources().getString(R.string.fennelin_net_error));
				mFirstListView.setMode(PullToRefreshBase.Mode.DISABLED);
				listViewFootView.addFooterView(2, moreOnClicklistener);
			}
		}
	};

	public void onDestroy() {
		super.onDestroy();
		// Errors while detaching the adapter's callbacks are ignored so teardown continues.
		try {
			if (mAdapter != null) {
				mAdapter.removeCallBack();
			}
		} catch (Exception e) {
		}
		// Pending messages are dropped so a delayed 101 cannot load data after the activity is
		// destroyed.
		if (h != null) {
			h.removeMessages(0);
			h.removeMessages(101);
			if (h != null) {
				h.removeCallbacksAndMessages(null);
			}
		}
	}
}
