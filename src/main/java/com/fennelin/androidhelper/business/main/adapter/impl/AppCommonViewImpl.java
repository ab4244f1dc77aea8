/*
 * Builds the common app row for a list. Each position shows the first app of its entry with icon,
 * title, summary, site label, download count, size, star rating and a download widget, and it can
 * expand a panel of up to three similar apps. A new row inflates the layout and stores a
 * CommonViewHolder in its tag. Every bind then stores the current bean and position in two more
 * tags, and the row's single click listener reads those tags to log events and open the app's
 * detail screen. The similar apps come from the bean given to setAppsDetailsChildBean. The screen
 * width, read once in the constructor, sets the site label's default visibility.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.AppLikeHolder;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter;
import com.fennelin.androidhelper.business.main.adapter.CommonViewHolder;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.holder.ViewOnClick;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.event.ScreenInfo;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppCommonViewImpl implements IAdapterView{
	private LayoutInflater inflater;
	private HashMap<String, UpgradeInfo> packageUpdateList;
	private ArrayList<String> packageLocalList;
	private List<AppFoundBean>     mLoadMoreList;
	private Context  context;
	private DisplayImageOptions options;
	private int  mProgressBarWidth;
	private ImageLoader imageLoader;
	private BaseAdapter adapter;
	/**
	 * Fetched once per instance from the download service when the view is built.
	 */
	private DownloadManager downloadManager;
	private AppsDetailsChildBean appsDetailsChildBean;
	/**
	 * True when the display is wider than 480 pixels; it only sets the site label's first
	 * visibility on a newly inflated row.
	 */
	private boolean defaultShowcnsite;
	/**
	 * Page type that chooses which detail counter event a row click records.
	 */
	private String type;
	public AppCommonViewImpl(Context context,LayoutInflater inflater,HashMap<String, UpgradeInfo> packageUpdateList,ArrayList<String> packageLocalList,ImageLoader imageLoader,DisplayImageOptions options,List<AppFoundBean> mLoadMoreList ,int mProgressBarWidth,BaseAdapter adapter,String type){
		this.type = type;
		this.context = context;
		this.inflater = inflater;
		this.packageLocalList = packageLocalList;
		this.packageUpdateList = packageUpdateList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.mLoadMoreList = mLoadMoreList;
		this.mProgressBarWidth = mProgressBarWidth;
		this.adapter = adapter;
		downloadManager = DownloadService.getDownloadManager(context);
		
	     // The default display's width picks the site label default: a 480-wide screen hides it,
	     // and a 720-wide one shows it.
	     WindowManager wm = (WindowManager) context
	                .getSystemService(Context.WINDOW_SERVICE);
	        Display d = wm.getDefaultDisplay();
	        Point point = new Point();
	        d.getSize(point);
	        if (point.x <= 480) {
	            defaultShowcnsite = false;
	        } else {
	            defaultShowcnsite = true;
	        }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAppCommonView(position,convertView);
	}
    @Override
    public void refreshData(Object data) {
    }
    /**
     * Read on every bind of an expanded bean, so replacing it changes what the related panels show
     * on their next bind.
     */
    public void setAppsDetailsChildBean(AppsDetailsChildBean data){
    	this.appsDetailsChildBean = data;
    }

	private View getAppCommonView( final int position, View convertView) {
		// Only the first app of each entry is shown; an entry whose apps list is empty throws
		// IndexOutOfBoundsException here.
		final AppsChildBean   bean = mLoadMoreList.get(position).apps.get(0);
		downloadManager.getDownLoadInfo("" + bean.sign);
		CommonViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apps_find_item, null);
			holder = new CommonViewHolder(context);
			holder.downView = new ListItemDownView(convertView,adapter,context,
					packageUpdateList, packageLocalList);
			// A tap on this row's download widget passes the bean to the adapter's doRelated; the
			// adapter given to the constructor must be an AppsCommonListAdapter or this cast
			// fails.
			holder.downView.setOnClick(new ViewOnClick() {
				@Override
				public void onClickDown(AppsChildBean bean) {
					((AppsCommonListAdapter)adapter).doRelated(bean, null);
				}
			});
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
            holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgSize);
            holder.extendFlag = (TextView) convertView.findViewById(R.id.app_item_extend_icon);
            holder.starView = (AppStarView)convertView.findViewById(R.id.apps_star_find_id);
            holder.longTitle = (TextView) convertView.findViewById(R.id.title_long);
            holder.topNum = (TextView) convertView.findViewById(R.id.topNum);
            // The rank label is hidden on every row this view builds.
            holder.topNum.setVisibility(View.GONE);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.cnsite = (TextView) convertView.findViewById(R.id.cnsite);
            if (defaultShowcnsite) {
                holder.cnsite.setVisibility(View.VISIBLE);
            } else {
                holder.cnsite.setVisibility(View.GONE);
            }
            
            holder.appsRelatedLayout = (LinearLayout) convertView.findViewById(R.id.apps_related_layout);
            holder.bottomLine = convertView.findViewById(R.id.bottomLine);
            holder.item_visible_layout = (RelativeLayout) convertView.findViewById(R.id.item_visible_layout);
            
            // Set only when the row is created; it reads the bean and position from tags rewritten
            // on every bind, so a recycled row opens the app it shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppsChildBean mBean= (AppsChildBean) v.getTag(R.layout.apps_find_item);
                    // Unboxing relies on the position tag, which every bind sets before the row is
                    // returned.
                    final int pos = (Integer) v.getTag(R.id.title);
                    if (mBean != null) {
                        // A type matching none of the three known values sends an empty event id.
                        String eventId = "";
                        if ( ("discoverHomePageC").equals(type)){
                            eventId = "d_detail_count";
                        }else if ( ("gameHomePageC").equals(type)){
                            eventId = "g_detail_count";
                        }else if ( ("softHomePageC").equals(type)){
                            eventId = "s_detail_count";
                        }
                        
                        StatService.onEvent(context,eventId);
                        StatService.onEvent(context,"app_page", "pass", 1);

                        // Reports the click with a 1-based position, so position 0 is sent as "1".
                        CustomDataCollect.getInstance().fillDataApp_app(
                                "06",
                                "0601",
                                "0601009", mBean.title,
                                (pos + 1) + "", "show");
                        
                        AppsDetailsActivity.startAppsDetailsAct(context, new AppDetailExtraBean(mBean));
                    }
                }
            });
			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		// Set on every bind, new or recycled, because the click listener created with the row
		// depends on these two tags.
		convertView.setTag(R.layout.apps_find_item,bean);
	    convertView.setTag(R.id.title,position);
		if (bean != null) {
			// The icon URL last requested is kept as a view tag, and a new load starts only when
			// it differs, so rebinding the same app does not start another load.
			Object imgTag = holder.icon.getTag(R.id.icon);
			if (imgTag == null
					|| !imgTag.toString().equals(bean.icon)) {
			    
				holder.icon.setTag(R.id.icon, bean.icon);
				ImageAware imageAware = new ImageViewAware(holder.icon, false);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(bean.icon),imageAware
						, options);
			}
			holder.longTitle.setText(bean.title);
            holder.desc.setText(bean.summary);
            // Shown only when the app has site text and the screen is wider than 480. This
            // overrides the default picked when the row was created, so a recycled row never keeps
            // another app's label.
            if (!TextUtils.isEmpty(bean.getFields().cnsite)&& ScreenInfo.getWidth() > 480) {
                holder.cnsite.setVisibility(View.VISIBLE);
                holder.cnsite.setText(bean.getFields().cnsite);
            } else {
                holder.cnsite.setVisibility(View.GONE);
            }
            holder.dlCount.setText(bean.getDlCountString());
            holder.pkgSize.setText(bean.getPkgSizeString());
			
			
			// Stars are halved with integer division: a score of 7 gives 3 stars, and 10 gives 5.
			int star = bean.stars;
			star = star / 2;
			holder.starView.setStarNumber(star);
			// Expansion state lives on the bean, so each branch sets the background, panel and
			// bottom line explicitly, and a recycled row never keeps the other state's look.
			if(bean.isShowingRelated){
			    //展开相关推荐过滤
			    if (holder.appsRelatedLayout == null) {
			        holder.appsRelatedLayout = convertView.findViewById(R.id.apps_find_item_like_view_stub_id);
			    }
			    holder.item_visible_layout.setBackgroundResource(R.drawable.app_list_item_like_click_background);
			    holder.appsRelatedLayout.setVisibility(View.VISIBLE);
	            holder.bottomLine.setVisibility(View.GONE);
	            // The three similar-app holders are created on this row view's first expanded bind
	            // and kept in the holder for later binds.
	            if (holder.appTopView1 == null ) {
                    View appsTopTopView1 =  convertView.findViewById(R.id.item_apptopview1);
                    holder.appTopView1 = new AppLikeHolder(context, appsTopTopView1);
                    View appsTopTopView2 =  convertView.findViewById(R.id.item_apptopview2);
                    holder.appTopView2 = new AppLikeHolder(context, appsTopTopView2);
                    View appsTopTopView3 =  convertView.findViewById(R.id.item_apptopview3);
                    holder.appTopView3 = new AppLikeHolder(context, appsTopTopView3);
                    holder.appTopView1.initLocalData(packageUpdateList,packageLocalList,adapter,18);
                    holder.appTopView2.initLocalData(packageUpdateList,packageLocalList,adapter,18);
                    holder.appTopView3.initLocalData(packageUpdateList,packageLocalList,adapter,18);
	            }
	            // appsDetailsChildBean must be set and hold at least one similar app before any bean
	            // is expanded; slots without an app are hidden.
	            holder.appTopView1.setData(appsDetailsChildBean.getSimilarApps().get(0),position);
                holder.appTopView1.setImageIcon(imageLoader, options);
                
                // With two similar apps, slots 1 and 2 get apps and slot 3 gets null; with one,
                // only slot 1 gets an app.
                int similarCount = appsDetailsChildBean.getSimilarApps().size();
                if (similarCount > 1) {
                    holder.appTopView2.setData(appsDetailsChildBean.getSimilarApps().get(1),position);
                    holder.appTopView2.setImageIcon(imageLoader, options);
                } else {
                    holder.appTopView2.setData(null, position);
                }
                if (similarCount > 2) {
                    holder.appTopView3.setData(appsDetailsChildBean.getSimilarApps().get(2),position);
                    holder.appTopView3.setImageIcon(imageLoader, options);
                } else {
                    holder.appTopView3.setData(null, position);
                }
	            
			}else{
			    // The panel may be missing from the layout, so it is hidden only when present.
			    if(holder.appsRelatedLayout != null){
			        holder.appsRelatedLayout.setVisibility(View.GONE);
			    }
			    holder.item_visible_layout.setBackgroundResource(R.drawable.lsitview_item_under_selector);
			    holder.bottomLine.setVisibility(View.VISIBLE);
			}
			// Binds the download widget to this app on every bind, expanded or not, so a recycled
			// row's widget follows the app it now shows.
			DownloadAppImpl.getInstance().downloadByView(bean.dlUrl,holder.downView,bean);
		}
		return convertView;
	}
	
	
	
}
