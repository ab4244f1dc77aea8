/*
 * Shows the category list for either software or games, with up to three top-category shortcuts in
 * a header above it. The type is fixed by newInstance and read in onCreate; onCreateView builds
 * the list, header and error layout. initData then shows cached data from memory or from a file
 * and, when online, requests fresh data with method id 130. A successful response is shown, kept
 * in saveBean and written back to the same file, so later visits can show it offline. saveBean is
 * shared by showData, onError and the header click handler.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsSortAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsSortParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsSortThirdBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.List;

public class CatalogFragment extends BaseFragment implements View.OnClickListener, IHttpApiCallback {

    /**
     * Numeric type sent with the request (1 soft, 2 game) and the matching strings given to
     * adapters and click handlers.
     */
    public static final int ITYPE_SOFT = 1;
    public static final int ITYPE_GAME = 2;
    public static final String TYPE_SOFT = "soft";
    public static final String TYPE_GAME = "game";

    public static final String KEY_TYPE = "type";

    private static final int VIEW_TYPE_TOP_ICON = 1;

	private AppsSortAdapter mAdapter;
    
    private ViewGroup headView;
    private ImageView[] headerIvs;
    private TextView[] headerTvs;
    private DisplayImageOptions topCatalogOptions;
    private ViewStub vs;
	private CustomWebViewLoadErrorView netErrorLayout;
    /**
     * Last data shown, from the cache file or the network; null means nothing has been shown yet,
     * which selects the full error view over a toast.
     */
    private AppsSortParentBean saveBean;
    /**
     * Cache file path; set only by initData when nothing is cached in memory, and used by
     * onSuccess when writing, so initData must run before the response arrives.
     */
    private String path;
    private int type;

	/**
	 * Stores the type under KEY_TYPE; onCreate reads it back without a null check, so the fragment
	 * needs these arguments.
	 */
	public static Fragment newInstance(int type){
    	CatalogFragment catalogFragment = new CatalogFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt(KEY_TYPE, type);
    	catalogFragment.setArguments(bundle);
    	return catalogFragment;
    }
    
	@Override  
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	type = getArguments().getInt(KEY_TYPE);
        topCatalogOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.child_sort_layout, container, false);
        initView();
		return this.mView;
	    }
	
	public static final int SORT_LITTLE = 7;
	public static final int SORT_MALE = 1;
	public static final int SORT_FMALE = 2;
	public static final int SORT_HOT = 3;
	public static final int SORT_GRIL = 4;
	public static final int SORT_CHILD = 5;
	public static final int SORT_TOPIC = 6;


	/**
	 * Each direct child of the header is tagged with VIEW_TYPE_TOP_ICON and its index, so the
	 * single onClick can tell header taps apart. Only three icon and text slots are wired,
	 * matching the three shortcuts shown.
	 */
	private void initView() {
		ListView mListView = (ListView) findViewById(R.id.apps_child_sort_list);
        headView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.child_sort_head_layout, null);
        int childCount = headView.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = headView.getChildAt(i);
            child.setTag(R.id.type,VIEW_TYPE_TOP_ICON);
            child.setTag(R.id.pos,i);
            child.setOnClickListener(this);
        }
        headerIvs = new ImageView[3];
        headerTvs = new TextView[3];
        
        headerIvs[0] = (ImageView)headView.findViewById(R.id.catalog_iv_0);
        headerIvs[1] = (ImageView)headView.findViewById(R.id.catalog_iv_1);
        headerIvs[2] = (ImageView)headView.findViewById(R.id.catalog_iv_2);
        headerTvs[0] = (TextView)headView.findViewById(R.id.catalog_tv_0);
        headerTvs[1] = (TextView)headView.findViewById(R.id.catalog_tv_1);
        headerTvs[2] = (TextView)headView.findViewById(R.id.catalog_tv_2);
        
        mListView.addHeaderView(headView);
		mAdapter = new AppsSortAdapter(getActivity(),SORT_MALE, getTypeStr());
		mListView.setAdapter(mAdapter);
        vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
        vs.setVisibility(View.VISIBLE);//显示加载动画
		// Tapping the error layout retries when online. Offline, the layout stays visible only if
		// the list still has no rows, and a toast is shown either way.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(getActivity())) {
                    netErrorLayout.setVisibility(View.GONE);
                    vs.setVisibility(View.VISIBLE);
                    request();
                } else {
                    if (mAdapter.isEmpty()) {
                    	netErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                    	netErrorLayout.setVisibility(View.GONE);
                    }
                    ShowToast.showShortToast(
                            getActivity(),
                            getApplicationContext().getResources().getString(
                                    R.string.fennelin_net_error));
                }

            }
        });
	}

	/**
	 * Any type other than ITYPE_SOFT counts as game, here and in getTypeInt.
	 */
	private String getTypeStr() {
	    return isSoft() ? "soft" : "game";
    }

    /**
     * Cached data in memory is shown without a new request. Otherwise the file for this type is
     * tried first; for type 2 the path ends in "/catalog_2.dat". Any read error is ignored and the
     * network request still runs when online.
     */
    public void initData() {
		if (saveBean != null) {
			showData(saveBean);
		} else {
		    path = getActivity().getFilesDir().getPath()+"/catalog_"+type +".dat";
        	if(new File(path).exists()){
        		try {
        			saveBean = (AppsSortParentBean) SerializableUtils.readSerFromFile(path);
                    showData(saveBean);
    			} catch (Exception e) {
    			}
        	}
        	if (NetUtils.isNetworkAvailable(getActivity())) {
        		request();
            } else {
                vs.setVisibility(View.GONE);
                if (saveBean == null) {
                	netErrorLayout.setVisibility(View.VISIBLE);
                } else {
                	netErrorLayout.setVisibility(View.GONE);
                    ShowToast.showShortToast(
                            getApplicationContext(),
                            getApplicationContext().getResources().getString(
                                    R.string.fennelin_net_error));
                }
			}
		}
	}
	
	private void request() {
		HttpApi.doCatalogRequest(130, this, getTypeInt());
	}

	private int getTypeInt() {
	    return isSoft() ? ITYPE_SOFT : ITYPE_GAME;
    }

    /**
     * Picks the softs or games list by type for the adapter. Header slots beyond the number of top
     * catalogs become INVISIBLE rather than GONE. For example, two top catalogs fill slots 0 and 1
     * and hide slot 2. A null topCatalog list hides the whole header.
     */
    private void showData(AppsSortParentBean saveBean) {
        vs.setVisibility(View.GONE);
        List<AppsSortThirdBean> tm = null;
        if(isSoft()){
        	tm = saveBean.softs;
        }else{
        	tm = saveBean.games;
        }
		mAdapter.notifyData(tm);
        List<AppsSortParentBean.TopCatalog> topCatalogs = saveBean.topCatalog;
        if (topCatalogs == null) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
            for (int i = 0; i < headerIvs.length; i++) {
                if (i<topCatalogs.size()) {
                    AppsSortParentBean.TopCatalog topCatalog = topCatalogs.get(i);
                    imageLoader.displayImage(topCatalog.icon, headerIvs[i], topCatalogOptions);
                    headerTvs[i].setText(topCatalog.title);
                    headerIvs[i].setVisibility(View.VISIBLE);
                    headerTvs[i].setVisibility(View.VISIBLE);
                } else {
                    headerIvs[i].setVisibility(View.INVISIBLE);
                    headerTvs[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
	
	private boolean isSoft() {
	    return type == ITYPE_SOFT;
    }

    private Context getApplicationContext() {
	    return getActivity().getApplicationContext();
    }

	/**
	 * Only method id 130, the id used by request, is handled. The error layout is hidden first; a
	 * result that is not ok only shows a toast and leaves saveBean and the cache file unchanged. A
	 * failed file write is printed and does not undo the displayed data.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 130:
    		AppsSortParentBean result = (AppsSortParentBean) obj;
    		netErrorLayout.setVisibility(View.GONE);
    		if(result != null){
    			if(result.isOk()){
    				showData(result);
    				saveBean = result;
    				try {
    					SerializableUtils.writeSerToFile(result,path);
    				} catch (Exception e) {
            			e.printStackTrace();
            		}
    			}else{
    				ShowToast.showShortToast(
    	                    getApplicationContext(),
    	                    getApplicationContext().getResources().getString(
    	                            R.string.fennelin_net_error));
    			}
    		}
    		break;

		default:
			break;
		}
	}

	/**
	 * Keeps any data already shown and only toasts; with nothing shown, the error layout takes the
	 * place of the loading stub.
	 */
	@Override
	public void onError(int method, int statusCode) {
        vs.setVisibility(View.GONE);
        if (saveBean == null) {
        	netErrorLayout.setVisibility(View.VISIBLE);
        } else {
        	netErrorLayout.setVisibility(View.GONE);
            ShowToast.showShortToast(
                    getApplicationContext(),
                    getApplicationContext().getResources().getString(
                            R.string.fennelin_net_error));
        }
	}
	
	/**
	 * Only views tagged as header icons react. The tapped index must be below the number of top
	 * catalogs, so a hidden slot does nothing. The event name gets the 1-based position, for
	 * example index 0 on the software tab sends "s_calss_box1".
	 */
	@Override
	public void onClick(View v) {
		Integer type = (Integer)v.getTag(R.id.type);
		if(type != null && type == VIEW_TYPE_TOP_ICON){
			int pos = (Integer)v.getTag(R.id.pos);
			List<AppsSortParentBean.TopCatalog> topCatalogs = saveBean.topCatalog;
			if(pos<topCatalogs.size()){
				topCatalogs.get(pos).onClick(getActivity(), getTypeStr());
				if (isSoft()) {
					StatService.onEvent(getActivity(),"s_calss_box"+(pos+1));
				} else {
					StatService.onEvent(getActivity(),"g_calss_box"+(pos+1));
				}
			}
		}
	}
}
