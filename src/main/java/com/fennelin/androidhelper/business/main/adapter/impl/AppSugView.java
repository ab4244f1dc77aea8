/*
 * Renders one promoted-app row in a feed: icon, title, editor comment, two star ratings and a
 * download control. `getView` delegates to `getAppSugView`. That method takes the first
 * `AppsChildBean` and the entry's fields bean at the given position, inflates and caches the row
 * views in a `CommonViewHolder`, and fills them when the app bean is non-null. A row tap records a
 * stat event chosen by the page type and opens `AppsDetailsActivity`. The download control is a
 * `ListItemDownView` built from the owning adapter and the installed/upgradable package
 * collections, and is bound through `DownloadAppImpl`.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.CommonViewHolder;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsCommendFieldsBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSugView implements IAdapterView {

    private Context context;
    private LayoutInflater inflater;
    private List<AppFoundBean> mLoadMoreList;
    private String classType;
    /**
     * Package collections handed to each `ListItemDownView` when a row is built.
     */
    private ArrayList<String> packageLocalList;
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Owning list adapter, passed to each row's download view.
     */
    private BaseAdapter adapter;

    public AppSugView(Context context, LayoutInflater inflater, List<AppFoundBean> mLoadMoreList,
    		HashMap<String, UpgradeInfo> packageUpdateList, ArrayList<String> packageLocalList, ImageLoader imageLoader,
    		DisplayImageOptions options, String classType, BaseAdapter adapter) {
        this.context = context;
        this.inflater = inflater;
        this.mLoadMoreList = mLoadMoreList;
        this.classType = classType;
        this.packageLocalList = packageLocalList;
        this.packageUpdateList = packageUpdateList;
        this.imageLoader = imageLoader;
        this.options = options;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAppSugView(position, convertView);
    }

    @Override
    public void refreshData(Object data) {
    }
    
    private View getAppSugView(int position, View convertView) {
		// Display text and images come from the entry's fields bean, while the first app bean
		// drives the null check, the detail screen and the download binding.
		final AppsChildBean bean = mLoadMoreList.get(position).apps.get(0);
		final AppsCommendFieldsBean fildBean = mLoadMoreList.get(position).fields;
		final CommonViewHolder holder;
    	// The holder is stored as the tag before its fields are filled, which works because the
    	// tag holds that same holder object.
    	if (convertView == null) {
            convertView = inflater.inflate(R.layout.apps_common_ad_item, null);
			holder = new CommonViewHolder(context);
			convertView.setTag(holder);
			// One download view is made per inflated row and then reused with the holder when the
			// row is recycled.
			holder.downView = new ListItemDownView(convertView, adapter, context, packageUpdateList, packageLocalList);
    		holder.icon = (ImageView)convertView.findViewById(R.id.topic_icon_bg);
    		holder.starView = (AppStarView) convertView.findViewById(R.id.apps_star);
    		holder.sugStarView = (AppStarView) convertView.findViewById(R.id.apps_star_sug);
    		holder.longTitle = (TextView) convertView.findViewById(R.id.app_title_name);
    		holder.desc = (TextView) convertView.findViewById(R.id.apps_ad_desc_text);
    	} else {
            holder = (CommonViewHolder) convertView.getTag();
    	}
    	if ( bean != null) {
			// A missing app icon shows the default picture. Otherwise the fields bean's `logoUrl`
			// is loaded, but only when it differs from the URL cached under `R.id.icon`, so
			// rebinding the same row does not reload the image.
			if (bean.icon == null) {
				holder.icon.setImageResource(R.drawable.default_hot_picture_small_icon);
			}else if (holder.icon.getTag(R.id.icon) == null || !holder.icon.getTag(R.id.icon).toString().equals(fildBean.logoUrl)) {
				holder.icon.setTag(R.id.icon, fildBean.logoUrl);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(fildBean.logoUrl), holder.icon, options);
			}

			holder.longTitle.setText(fildBean.title);
			holder.desc.setText(fildBean.editorComment);
			
			// Integer division halves the ratings before drawing stars, so 7 gives 3 and 8 gives
			// 4.
			int stars = fildBean.suggestNum / 2;
			int sugstars = fildBean.wonderfulNum / 2;
    		holder.starView.setStarNumber(stars);
    		holder.sugStarView.setStarNumber(sugstars);

    		// The listener is set on every bind so the tap opens the app bean of the current
    		// position, not one from an earlier use of this view.
    		convertView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The page type picks which ad-click stat event is recorded before the detail
    				// screen opens.
    				if(classType.equals("discoverHomePageC")) {
    					StatService.onEvent(context, "ad_cross_found");
    				} else if (classType.equals("softHomePageC")) {
    					StatService.onEvent(context, "ad_cross_soft");
    				} else if (classType.equals("gameHomePageC")) {
    					StatService.onEvent(context, "ad_cross_game");
    				}
    				AppsDetailsActivity.startAppsDetailsAct(
    						context, new AppDetailExtraBean(bean));
    			}
    		});

    		// Binds this app's download state to the row's download view through the shared
    		// `DownloadAppImpl` instance.
    		DownloadAppImpl.getInstance().downloadByView("", holder.downView, bean);
    	}
    	
    	return convertView;
	}
    
}
