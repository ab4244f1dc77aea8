/*
 * Shows a paged list of apps for one category. Each page is fetched over HTTP and appended to the
 * list when the user pulls up from the bottom. onCreate reads the category, type and id from the
 * arguments, and onCreateView builds the pull-to-refresh list and its adapter, then either sends
 * the first request or shows the network error view. Each request passes the page number pn and
 * this fragment as callback, so onSuccess and onError decide what the list, loading stub, error
 * layout and footer show next. The isEnd flag blocks bottom-triggered loading after a failure or
 * an end-of-data status until the footer retry clears it.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class AppsSortSecondFragmentNormel extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, IHttpApiCallback {
	/* *
	 * 搜索关键字
	 */
	private String q = "";
	private String type = "";
	private String catalog;
	private int id;
	private int typeId = 1;
	private int rt =1;
	private int page = 1;
	private final int classTag = 1;
	private LayoutInflater inflater;
	private ViewStub vs;
	private CustomWebViewLoadErrorView netErrorLayout;
	/**
	 * Set true when loading must stop (no network, error, or status -2); the last-item listener
	 * checks it and the footer retry resets it.
	 */
	private boolean isEnd = false;
	private PullToRefreshListView refreshListView;
	private AppsCommonAdapter adapter;

	public static final String UPDATE_APP_SORT_RECEIVER = "com.fennelin.searchapp.UPDATE_APP_SORT_RECEIVER";

	private ListView lv;
	/**
	 * Page number sent with each request; starts at 1 and grows only after a non-empty successful
	 * page, so a failed page is requested again.
	 */
	private int pn = 1;
	private ListViewFootView listViewFootView;
    /**
     * Every row loaded so far; null until the first non-empty page, which is also how onError
     * tells a first-load failure from a later one.
     */
    private ArrayList<AppsChildBean> apps;
	/**
	 * Reads the arguments; without a bundle typeId becomes 0. When no type string is given it is
	 * taken from typeId: 1 gives "soft", any other value, 0 included, gives "game".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		q = bundle != null ? bundle.getString("q", "") : "";
		type = bundle != null ? bundle.getString("type", "") : "";
		catalog = bundle != null ? bundle.getString("catalog") : "";
		id = bundle != null ? bundle.getInt("id") : 0;
		typeId = bundle != null ? bundle.getInt("typeId") : 0;
		if(TextUtils.isEmpty(type)){
		    if(typeId == CatalogFragment.ITYPE_SOFT){
                type = CatalogFragment.TYPE_SOFT;
            }else{
                type = CatalogFragment.TYPE_GAME;
            }
        }
        rt = typeId;
	}
	
	/**
	 * The adapter receives a different code string for "soft" than for every other type. With no
	 * network the loading stub is hidden and a toast shown; the error layout and its retry button
	 * appear only while no apps have been loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = this.inflater.inflate(R.layout.refreshable_list_common_layout, container, false);
		vs = (ViewStub) v.findViewById(R.id.hot_app_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
		refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_common_pull);
		vs.setVisibility(View.VISIBLE);//显示加载动画
		initViews(inflater, v);

		if(type.equals("soft")){
			adapter = new AppsCommonAdapter(getActivity(),options, imageLoader,type,"0601012");
		} else {
			adapter = new AppsCommonAdapter(getActivity(),options, imageLoader,type,"0601015");
		}
		refreshListView.setAdapter(adapter);
		if( NetUtils.isNetworkAvailable(getActivity()) ){
			updateViewFromNetwork(catalog,typeId,id);
		}else{
			vs.setVisibility(View.GONE);
			if( apps == null ){
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( NetUtils.isNetworkAvailable(getActivity()) ){
							netErrorLayout.setVisibility(View.GONE);
							vs.setVisibility(View.VISIBLE);
							updateViewFromNetwork(catalog,typeId,id);
						}else{
							if(isAdded()){
								ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
							}
						}
					}
				});
			}
			if(isAdded()){
				ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
			}
		}
		
		
		return v;
	}

	/**
	 * Sends the request with method id 309 and the current pn; the result comes back to onSuccess
	 * or onError on this fragment.
	 */
	public void updateViewFromNetwork(String catalog, int cType, int cId){
		HttpApi.doSortPersonalRequest(getActivity(), 309, catalog, cType, cId, pn, this);
	}

	/**
	 * 定义APP相关View
	 * @param inflater
	 * @param view
	 */
	
	public void initViews(LayoutInflater inflater, View view){

		lv = refreshListView.getRefreshableView();
		// Only pulling from the list's end is enabled, so a pull always means load the next page;
		// the three labels belong to that end's loading layout.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		listViewFootView = new ListViewFootView(getActivity(), lv);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
		if (getResources().getBoolean(R.bool.is_load_image_on_listview_scroll))
			refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				View lastItemView = lv.getChildAt(lv.getChildCount()-1);
				// Loading starts only when the last child's bottom lines up with the list's bottom
				// and no end state is set.
				if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
					if(NetUtils.isNetworkAvailable(getActivity())){
						refreshListView.setRefreshing(true);
					}else {
						refreshListView.setRefreshing(false);
					}
				}
			}
		});
	}

	public void PullToRefreshList(){
		updateViewFromNetwork(catalog,typeId,id);
	}


	/**
	 * Footer retry: with network it clears isEnd, removes the footer and reloads the current pn;
	 * without it, the footer is added again with this same listener so the user can retry later.
	 */
	View.OnClickListener moreOnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(NetUtils.isNetworkAvailable(getActivity())){
				isEnd = false;
				refreshListView.setRefreshing();
				listViewFootView.removeFooterView();
				PullToRefreshList();
			}else {
				isEnd = true;
				ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
				refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				listViewFootView.addFooterView(2, moreOnClicklistener);
			}
		}
	};

	/**
	 * With network it restores pull-from-end and removes the footer, but it requests the next page
	 * only when q is non-empty. Without network it disables pulling, shows the retry footer and
	 * finishes the refresh 500 ms later.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if( NetUtils.isNetworkAvailable(getActivity()) ){
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listViewFootView.removeFooterView();
			refreshListView.setRefreshing(true);
			if( q != null && !q.equals("") ){
				PullToRefreshList();
			}
		}else {
			isEnd = true;
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewFootView.addFooterView(2, moreOnClicklistener);
			showToast(getResources().getString(R.string.fennelin_net_error));
			refreshListView.setRefreshing(false);
			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 500);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.removeCallBack();
		}
	}
	
	/**
	 * Status 0 with apps appends them, redraws and advances pn. For example, page 1 returns 20
	 * apps, apps holds 20 and pn becomes 2. The first non-empty page's list object itself becomes
	 * apps. Status -2 ends loading and shows a footer with no listener. Whatever the result, a
	 * running refresh is completed and the loading stub hidden.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		AppsParentBean result = (AppsParentBean) obj;
		if( result != null ){
		vs.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
			if( result.status == 0 ){
				if(result.apks.size() > 0){
					if (apps != null) {
						apps.addAll(result.apks);
					}else{
						apps = (ArrayList<AppsChildBean>) result.apks;
					}
					updateData(apps);
					pn++;
					if(type.equals("soft")){
						if(TextUtils.isEmptyList(result.apks)){
							CustomDataCollect.getInstance().fillData_appSize("06", "0611", "0601012", result.apks.size()+"", "request");
						}
					}else{
						if(TextUtils.isEmptyList(result.apks)){
							CustomDataCollect.getInstance().fillData_appSize("06", "0612", "0601015", result.apks.size()+"", "request");
						}
					}
				}else {
					ShowToast.showShortToast(getActivity(),"到底啦");
				}
			}else if (result.status == -2) {
				if(isAdded()) {
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					listViewFootView.addFooterView(1, null);
				}
			}
		}
		page++;
		
		if(refreshListView!=null && refreshListView.isRefreshing()){   
			refreshListView.onRefreshComplete();
		}
		vs.setVisibility(View.GONE);
	}
	
	/**
	 * Before any data arrives, the error layout with its retry button replaces the loading stub.
	 * Once rows exist, they stay visible; the refresh is completed and pulling disabled 500 ms
	 * later, and the retry footer is added.
	 */
	@Override
	public void onError(int method, int statusCode) {
		if( apps == null ){
			if(vs != null){
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				netErrorLayout.getFreshButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( NetUtils.isNetworkAvailable(getActivity()) ){
							netErrorLayout.setVisibility(View.GONE);
							vs.setVisibility(View.VISIBLE);
							updateViewFromNetwork(catalog,typeId,id);
						}else{
							if(isAdded()){
								ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
							}
						}
					}
				});
			}
		}else{
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.GONE);
			if(isAdded()){
				ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
			}
			refreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
				refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}, 500);
            isEnd = true;
            listViewFootView.addFooterView(0, moreOnClicklistener);
		}
	}
	
	private void updateData(ArrayList<AppsChildBean> recommends) {
		 adapter.notifyData(recommends);
	}
	
	/**
	 * Redraws the rows from the adapter's current data each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if( adapter != null ){
			adapter.notifyDataSetChanged();
		}
	} 
}
