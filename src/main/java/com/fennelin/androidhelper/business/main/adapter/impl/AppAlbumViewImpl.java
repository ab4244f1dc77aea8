/*
 * Builds the list row for an album entry: a title bar with the album name and up to four app slots
 * drawn from the entry's app list. A new row inflates the layout and stores an AlbumViewHolder
 * with four AlibumItemHolder slots in its tag, and a recycled row takes that holder back, so views
 * are looked up only once per row. Rows read the entry list given to the constructor until
 * refreshData replaces it. Tapping the title bar opens the album detail screen and records a
 * counter event whose id depends on the page type given at construction.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AlbumDetailActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.adapter.holder.AlbumViewHolder;
import com.fennelin.androidhelper.business.main.adapter.holder.AlibumItemHolder;
import com.fennelin.androidhelper.business.main.bean.AlbumChildBean;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppAlbumViewImpl implements IAdapterView,View.OnClickListener{
    private DisplayImageOptions         options2;
    private LayoutInflater              inflater;
    private Context                     context;
    /**
     * Entries read by list position; each entry supplies an album and its apps.
     */
    private List<AppFoundBean>          mLoadMoreList;
    /**
     * Package maps shared by reference with every slot's download widget.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ArrayList<String>           packageLocalList;
    /**
     * Page type from the constructor; it chooses which counter event the title bar click records.
     */
    private String type="";
    private BaseAdapter adapter;
    public AppAlbumViewImpl(Context context, LayoutInflater inflater,BaseAdapter adapter,DisplayImageOptions options2,List<AppFoundBean> mLoadMoreList ,ArrayList<String> packageLocalList,
            HashMap<String, UpgradeInfo> packageUpdateList ,String classType){
        this.context = context;
        this.inflater = inflater;
        this.packageLocalList = packageLocalList;
        this.packageUpdateList = packageUpdateList;
        this.options2 = options2;
        this.mLoadMoreList = mLoadMoreList;
        this.adapter = adapter;
        this.type = classType;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAlbumView(convertView,position);
    }
    @Override
    public void refreshData(Object data) {
        // The cast checks only that data is a List; an element of another type fails later, when a
        // row reads it as an AppFoundBean.
        this.mLoadMoreList = (List<AppFoundBean>) data;
    }
    private View getAlbumView(View convertView, int position){
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apps_album_item, null);
            holder = new AlbumViewHolder();
            holder.mAlbumName = (TextView) convertView.findViewById(R.id.first_text_date);
            holder.albumTitleLayout = (RelativeLayout) convertView.findViewById(R.id.apps_albume_title_view);
            holder.appHolder1 = new AlibumItemHolder(context, convertView.findViewById(R.id.apps_album_item1),adapter,packageUpdateList,packageLocalList);
            holder.appHolder2 = new AlibumItemHolder(context, convertView.findViewById(R.id.apps_album_item2),adapter,packageUpdateList,packageLocalList);
            holder.appHolder3 = new AlibumItemHolder(context, convertView.findViewById(R.id.apps_album_item3),adapter,packageUpdateList,packageLocalList);
            holder.appHolder4 = new AlibumItemHolder(context, convertView.findViewById(R.id.apps_album_item4),adapter,packageUpdateList,packageLocalList);
            // The holder is stored as the row's tag so a recycled row skips the four slot
            // constructions and view lookups.
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // When the entry has no album, the name and slots are left untouched and the title bar
        // click does nothing.
        final AlbumChildBean albummBean = mLoadMoreList.get(position).appAlbum;
        if (albummBean != null) {
            holder.mAlbumName.setText(albummBean.albumName);
            List<AppsChildBean> apps = mLoadMoreList.get(position).apps;
            // Each slot shows the app at its index, and a slot past the end of the list is hidden,
            // so a recycled row never keeps the previous row's apps.
            AlibumItemHolder[] slots = {holder.appHolder1, holder.appHolder2, holder.appHolder3, holder.appHolder4};
            int[] slotIds = {R.id.apps_album_item1, R.id.apps_album_item2, R.id.apps_album_item3, R.id.apps_album_item4};
            for (int i = 0; i < slots.length; i++) {
                // With three apps, slots 0 to 2 are shown and bound, and slot 3 is made INVISIBLE,
                // which hides it while keeping its space so the row's layout does not shift.
                boolean shown = apps != null && i < apps.size();
                convertView.findViewById(slotIds[i]).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                if (shown) {
                    slots[i].setData(apps.get(i), options2);
                }
            }
        }
        // A fresh listener is set on every bind so it captures this entry's album bean rather than
        // the bean of the entry the recycled row showed before.
        holder.albumTitleLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (albummBean == null) {
                    return;
                }
                Utils.E("sign",":"+albummBean.sign);
                AlbumDetailActivity.startAlbumDetailAct(context, albummBean.sign, albummBean.albumName,albummBean.subModule);
                // For type softHomePageC the event id is s_album_count; a type matching none of
                // the three known values leaves the id empty, and the event is still sent with it.
                String eventId = "";
                if ( ("discoverHomePageC").equals(type)){
                    eventId = "d_album_count";
                }else if ( ("gameHomePageC").equals(type)){
                    eventId = "g_album_count";
                }else if ( ("softHomePageC").equals(type)){
                    eventId = "s_album_count";
                }
                StatService.onEvent(context,eventId);
            }
        });
        return convertView;
    }
    /**
     * Reads the app bean from the view's object tag and opens its detail screen; a view without
     * that tag is ignored.
     */
    @Override
    public void onClick(View v) {
        AppsChildBean bean = (AppsChildBean) v.getTag(R.id.object);
        if (bean != null) {
            AppsDetailsActivity.startAppsDetailsAct(context, new AppDetailExtraBean(bean));
        }
        
    }
}
