/*
 * Binds one app slot inside an album row to an app, and opens that app's detail screen when the
 * slot is tapped. The constructor runs init, which finds the slot's icon, size and title views,
 * creates the slot's download widget and registers the slot as its own click listener. setData
 * must come after init because it writes into those views. setData also replaces the stored bean,
 * so a tap always opens the app most recently bound to this slot, even after the row has been
 * recycled.
 */
package com.fennelin.androidhelper.business.main.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;

public class AlibumItemHolder implements View.OnClickListener {

    /**
     * Replaced on every setData call and read by the click handler; it starts as an empty bean
     * rather than null.
     */
    public AppsChildBean  bean        = new AppsChildBean();
    public String         url;
    public ImageView      icon;
    public TextView       longTitle;
    public ListItemDownView downView;
    public TextView       pkgSize;

    private Context      mContext;

    public AlibumItemHolder(Context mContext, View contentView,BaseAdapter adapter,HashMap<String, UpgradeInfo> packageUpdateList,ArrayList<String> packageLocalList) {
        init(mContext, contentView,adapter,packageUpdateList,packageLocalList);
    }

    /**
     * The update map and local package list are passed straight to the download widget, so every
     * slot built from the same maps reads the same package state.
     */
    public void init(Context mContext, View contentView,BaseAdapter adapter,HashMap<String, UpgradeInfo> packageUpdateList,ArrayList<String> packageLocalList) {
        downView = new ListItemDownView(contentView,adapter,mContext,packageUpdateList,packageLocalList);
        this.mContext = mContext;
        icon = (ImageView) contentView.findViewById(R.id.icon);
        pkgSize = (TextView) contentView.findViewById(R.id.pkgSize);
        longTitle = (TextView) contentView.findViewById(R.id.title_long);
        contentView.setOnClickListener(this);
    }


    public void setData(AppsChildBean bean, DisplayImageOptions options2) {
        this.bean = bean;
        // The icon URL last requested is kept as a tag on the image view, and a load is started
        // only when the new bean's icon differs, so rebinding the same app while scrolling does
        // not start another load.
        Object imgTag = icon.getTag(R.id.icon);
        if (imgTag == null || !imgTag.toString().equals(this.bean.icon)) {
            icon.setTag(R.id.icon, this.bean.icon);
            ImageAware imageAware = new ImageViewAware(icon, false);
            ImageLoader.getInstance().displayImage(ImageSizeUrlUtils.doWithIcon(bean.icon),
                    imageAware,options2);
        }
        longTitle.setText(bean.title);
        pkgSize.setText(bean.getPkgSizeString());
        // Hands the download URL, this slot's widget and the bean to the shared download helper,
        // which binds the widget to this app's download state.
        DownloadAppImpl.getInstance().downloadByView(bean.dlUrl, downView, bean);
    }

    @Override
    public void onClick(View v) {
        startAppDetailActivity();
    }
    private void startAppDetailActivity() {
        if(bean != null){
            Utils.E("appInfo","sing"+bean.sign);
            StatService.onEvent(mContext, "app_page");
            StatService.onEvent(mContext,"app_page", "pass", 1);
            // When the current screen is already a detail page, its data is cleared and it is
            // finished before the new detail page starts, so detail pages opened from here replace
            // each other instead of stacking.
            if(mContext instanceof AppsDetailsActivity){
                ((AppsDetailsActivity)mContext).data = null;
                ((AppsDetailsActivity)mContext).finish();
            }
            AppsDetailsActivity.startAppsDetailsAct(mContext,new AppDetailExtraBean(bean));
        }
    }
}
