/*
 * Holds the views of an app list screen and fills an optional top module of four image slots from
 * a list of beans. The first non-empty update inflates the stub with one of two layouts: titled
 * slots on the discover home page, image-only slots otherwise. Each slot is tagged with its index,
 * and onClick maps a tapped slot back to the list stored by the last non-empty update. The list
 * footer helper is created lazily around lv, so lv must be assigned before either footer method is
 * called.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppViewflowChildBean;
import com.fennelin.androidhelper.infrastructure.view.viewPager.AutoScrollViewPager;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppsFoundFragViewHolder implements View.OnClickListener{
	public PullToRefreshListView refreshListView;
	public CustomWebViewLoadErrorView netErrorLayout;
	public LinearLayout pointLayout;
	public ImageView[] imageViews;
	public AutoScrollViewPager viewPager;
	public TextView mPullOtherTextView;
	public View mPullLayout;
	public ImageView[] topModuleIvs;
	public TextView[] topModuleTvs;
	public ViewStub topModuleVG;
	/**
	 * listview
	 */
	public ListView lv;
	public ViewStub vs;
	/**
	 * Created on the first footer call, not in the constructor, because lv is assigned from
	 * outside after construction.
	 */
	private ListViewFootView listViewFootView;
	/**
	 * Kept from the last non-empty update so onClick can map a slot index back to its bean.
	 */
	private List<AppViewflowChildBean> topModule;
	private boolean discoverHomePage;
	/**
	 * Passed unchanged as the last argument of each bean's onClick.
	 */
	private String typeOfGame;
	private Context ctx;

	public AppsFoundFragViewHolder(Context mActivity, String typeOfGame, boolean discoverHomePage) {
		ctx = mActivity;
		this.typeOfGame = typeOfGame;
		this.discoverHomePage = discoverHomePage;
	}

	public void updateTopModule(List<AppViewflowChildBean> topModule) {
		// An empty or null list hides the module and keeps the previously stored topModule.
		if (topModule == null || topModule.isEmpty()) {
			topModuleVG.setVisibility(View.GONE);
			return;
		}
		
		// topModuleIvs stays null until the stub is inflated, so this branch runs once; a ViewStub
		// can be inflated only once.
		if (topModuleIvs == null) {
			if (isDiscoverHomePage()) {
				topModuleVG.setLayoutResource(R.layout.apps_title_layout);
				initDiscover((ViewGroup) topModuleVG.inflate());
			} else {
				topModuleVG.setLayoutResource(R.layout.game_top_module);
				initGame((ViewGroup) topModuleVG.inflate());
			}
		}
		// After inflation, a ViewStub forwards visibility changes to the layout it inflated.
		topModuleVG.setVisibility(View.VISIBLE);
		// Loops over the four slots, not the list, so extra beans are ignored. With two beans,
		// slots 0 and 1 show images and titles, and slots 2 and 3 are hidden.
		for(int i = 0; i < topModuleIvs.length; i ++) {
			ImageView iv = topModuleIvs[i];
			TextView tv = null;
			// Only the discover layout sets topModuleTvs, so the game layout leaves tv null.
			if (topModuleTvs != null) {
				tv = topModuleTvs[i];
			}
			
			if (i < topModule.size()) {
				AppViewflowChildBean topModuleBean = topModule.get(i);
               ImageLoader.getInstance().displayImage(topModuleBean.imgUrl, iv, moduleOptions);
               iv.setVisibility(View.VISIBLE);
               if (tv != null) {
            	   tv.setText(topModuleBean.title);
            	   tv.setVisibility(View.VISIBLE);
               }
			} else {
				iv.setVisibility(View.GONE);
				if (tv != null) {
					tv.setVisibility(View.GONE);
				}
			}
		}
		this.topModule = topModule;
	}
	
	/**
	 * Set by initGame or initDiscover, which both run before the first displayImage call.
	 */
	private DisplayImageOptions moduleOptions;
	private void initGame(ViewGroup topModuleContainer) {
		initSameView(topModuleContainer);
		for(int i = 0; i < topModuleIvs.length; i ++) {
			ImageView child = topModuleIvs[i];
			// The game layout tags the image views themselves.
			child.setTag(R.id.pos, i);
			child.setOnClickListener(this);
		}
		
		moduleOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.game_top_module_def) 
        .showImageForEmptyUri(R.drawable.game_top_module_def)
        .showImageOnFail(R.drawable.game_top_module_def)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();     
	}
	
	private void initSameView(ViewGroup topModuleContainer) {
		ImageView[]topIvs = new ImageView[] {
			(ImageView) topModuleContainer.findViewById(R.id.top_module_iv0),
			(ImageView) topModuleContainer.findViewById(R.id.top_module_iv1),
			(ImageView) topModuleContainer.findViewById(R.id.top_module_iv2),
			(ImageView) topModuleContainer.findViewById(R.id.top_module_iv3),
		};
		topModuleIvs = topIvs;
	}
	private void initDiscover(ViewGroup topModuleContainer) {
		initSameView(topModuleContainer);
		int childCount = topModuleContainer.getChildCount();
		TextView[] topTvs = new TextView[] {
			(TextView) topModuleContainer.findViewById(R.id.top_module_tv0),
			(TextView) topModuleContainer.findViewById(R.id.top_module_tv1),
			(TextView) topModuleContainer.findViewById(R.id.top_module_tv2),
			(TextView) topModuleContainer.findViewById(R.id.top_module_tv3)
		};
		topModuleTvs = topTvs;
		// The discover layout tags and listens on the container's direct children instead of the
		// image views, using each child's index as its slot position.
		for (int i = 0; i < childCount; i++) {
			ViewGroup child = (ViewGroup) topModuleContainer.getChildAt(i);
			child.setTag(R.id.pos, i);
			child.setOnClickListener(this);
		}
		moduleOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.app_default) 
        .showImageForEmptyUri(R.drawable.app_default)
        .showImageOnFail(R.drawable.app_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();   
	}

	@Override
	public void onClick(View v) {
		Object pos = v.getTag(R.id.pos);
		// Ignores views without a position tag and positions beyond the current list.
		if (pos == null || (topModule == null || topModule.size() <= ((Integer)pos).intValue())) {
			return;
		}
		int iPos = ((Integer)pos).intValue();
		// Passes a one-based position, so the first slot reports 1.
		topModule.get(iPos).onClick(getActivity(), iPos + 1, getTypeGameOrSoftOrNull());
		
	}

	private String getTypeGameOrSoftOrNull() {
		return typeOfGame;
	}
	
	private Context getActivity() {
		return ctx;
	}
	
	public void addFooterView(int footMode, View.OnClickListener onClickListener) {
		if (listViewFootView == null) {
			listViewFootView = new ListViewFootView(getActivity(), lv);
		}
		listViewFootView.addFooterView(footMode, onClickListener);
	}
	
	/**
	 * Creates the helper first if needed, so it is usable before any footer has been added.
	 */
	public void removeFooterView() {
		if (listViewFootView == null) {
			listViewFootView = new ListViewFootView(getActivity(), lv);
		}
		listViewFootView.removeFooterView();
	}

	public boolean isDiscoverHomePage() {
		return discoverHomePage;
	}
}
