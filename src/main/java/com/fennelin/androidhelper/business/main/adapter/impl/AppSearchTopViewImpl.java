/*
 * Renders the hot-search block of a feed: one row showing seven apps as icons with titles, and
 * opening an app's detail screen when its icon is tapped. `getView` delegates to
 * `getSearchTopView`. That method inflates and caches the row's views once, then fills them from
 * the `AppFoundBean` at the given position. Each icon carries its `AppsChildBean` as a view tag,
 * so the single `onClick` handler can start `AppsDetailsActivity` for that app. It then records a
 * stat event whose key depends on the page type passed in at construction.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.adapter.search.SearchViewHolder;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One instance serves every row it renders, so it acts as the click listener for all seven icons
 * and tells them apart only by each view's tag.
 */
public class AppSearchTopViewImpl implements IAdapterView, View.OnClickListener {
	/**
	 * Page type, compared in `onClick` to choose the stat event key.
	 */
	private String type;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Feed entries read by list position; `refreshData` does nothing here, so the list given to
	 * the constructor is the one always read.
	 */
	private List<AppFoundBean> mLoadMoreList;
	
	public AppSearchTopViewImpl(Context context, LayoutInflater inflater, ImageLoader imageLoader, 
			DisplayImageOptions options, List<AppFoundBean> mLoadMoreList, String type) {
		this.context = context;
		this.inflater = inflater;
		this.type = type;
		this.imageLoader = imageLoader;
		this.options = options;
		this.mLoadMoreList = mLoadMoreList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getSearchTopView(position, convertView);
	}

	@Override
	public void refreshData(Object data) {
	}
	
	/**
	 * Reuses `convertView` when it is given and otherwise builds it, then binds the seven slots
	 * only for a "hotSearchList" entry with at least seven apps.
	 */
	private View getSearchTopView(int position, View convertView) {
		
		SearchViewHolder holder;
		
		// The view lookups and listener setup run only when no recycled view is passed; recycled
		// views get their holder back from the tag set at the end of this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.found_search_top_layout, null);
			holder = new SearchViewHolder();
			holder.top1 = (ImageView) convertView.findViewById(R.id.found_top_oneimage);
			holder.top2 = (ImageView) convertView.findViewById(R.id.found_top_twoimage);
			holder.top3 = (ImageView) convertView.findViewById(R.id.found_top_threeimage);
			holder.text1 = (TextView) convertView.findViewById(R.id.found_top_onetext);
			holder.text2 = (TextView) convertView.findViewById(R.id.found_top_twotext);
			holder.text3 = (TextView) convertView.findViewById(R.id.found_top_threetext);
			
			// Slots four to seven are four containers that share the same child ids, so each icon,
			// name and badge is looked up inside its own container rather than on the whole row.
			View layout4 = convertView.findViewById(R.id.layout4);
			View layout5 = convertView.findViewById(R.id.layout5);
			View layout6 = convertView.findViewById(R.id.layout6);
			View layout7 = convertView.findViewById(R.id.layout7);
			
			holder.top4 = (ImageView) layout4.findViewById(R.id.search_app_icon);
			holder.top5 = (ImageView) layout5.findViewById(R.id.search_app_icon);
			holder.top6 = (ImageView) layout6.findViewById(R.id.search_app_icon);
			holder.top7 = (ImageView) layout7.findViewById(R.id.search_app_icon);
			
			holder.text4 = (TextView) layout4.findViewById(R.id.search_app_name);
			holder.text5 = (TextView) layout5.findViewById(R.id.search_app_name);
			holder.text6 = (TextView) layout6.findViewById(R.id.search_app_name);
			holder.text7 = (TextView) layout7.findViewById(R.id.search_app_name);

			// The rank badge depends only on the slot, not on the data, so it is set once when the
			// view is built.
			holder.top4_number = (ImageView) layout4.findViewById(R.id.hot_search_app_image);
			holder.top4_number.setBackgroundResource(R.drawable.found_search_top_four);
			holder.top5_number = (ImageView) layout5.findViewById(R.id.hot_search_app_image);
			holder.top5_number.setBackgroundResource(R.drawable.found_search_top_five);
			holder.top6_number = (ImageView) layout6.findViewById(R.id.hot_search_app_image);
			holder.top6_number.setBackgroundResource(R.drawable.found_search_top_six);
			holder.top7_number = (ImageView) layout7.findViewById(R.id.hot_search_app_image);
			holder.top7_number.setBackgroundResource(R.drawable.found_search_top_seven);
			
			// Listeners are attached once per built view; which app a tap opens comes from the tag
			// set at bind time, so recycled rows open the right app.
			holder.top1.setOnClickListener(this);
			holder.top2.setOnClickListener(this);
			holder.top3.setOnClickListener(this);
			holder.top4.setOnClickListener(this);
			holder.top5.setOnClickListener(this);
			holder.top6.setOnClickListener(this);
			holder.top7.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder)convertView.getTag();
		}
		
		// Binding needs a non-empty app list and the "hotSearchList" type; any other entry returns
		// the view unchanged.
		List<AppsChildBean> apps = mLoadMoreList.get(position).apps;
		if( apps != null && apps.size() > 0 && mLoadMoreList.get(position).type.equals("hotSearchList")){
			// With one to six apps nothing is bound, so a recycled view keeps the icons and titles
			// it showed before.
			if ( apps.size() >= 7) {
				// The first three slots use a shifted order: slot one shows app 1, slot two shows
				// app 0 and slot three shows app 2. For apps [A, B, C, D, E, F, G], top1 gets B
				// and top2 gets A. Slots four to seven follow indices 3 to 6 directly.
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(1).icon), holder.top1, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(0).icon), holder.top2, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(2).icon), holder.top3, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(3).icon), holder.top4, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(4).icon), holder.top5, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(5).icon), holder.top6, options);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(apps.get(6).icon), holder.top7, options);
				holder.text1.setText(apps.get(1).title);
				holder.text2.setText(apps.get(0).title);
				holder.text3.setText(apps.get(2).title);
				holder.text4.setText(apps.get(3).title);
				holder.text5.setText(apps.get(4).title);
				holder.text6.setText(apps.get(5).title);
				holder.text7.setText(apps.get(6).title);
				// Each icon's tag matches the app whose image and title it shows, and `onClick`
				// reads this tag to know which app was tapped.
				holder.top1.setTag(apps.get(1));
				holder.top2.setTag(apps.get(0));
				holder.top3.setTag(apps.get(2));
				holder.top4.setTag(apps.get(3));
				holder.top5.setTag(apps.get(4));
				holder.top6.setTag(apps.get(5));
				holder.top7.setTag(apps.get(6));
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the `AppsChildBean` set during binding, so the cast relies on `onClick`
		// being attached only to the seven icon views.
		AppsChildBean bean = (AppsChildBean)v.getTag();
		AppsDetailsActivity.startAppsDetailsAct(context, new AppDetailExtraBean(bean));
		// The stat key follows the page type: discover, game and soft home pages map to `d_`, `g_`
		// and `s_hotSearch_count`. Any other type leaves the key as initialised.
		String key = "";
		if("discoverHomePageC".equals(type)){
			key = "d_hotSearch_count";
		}else if("gameHomePageC".equals(type)){
			key = "g_hotSearch_count";
		}else if("softHomePageC".equals(type)){
			key = "s_hotSearch_count";
		}
		StatService.onEvent(context, key);
	}

}
