/*
 * Feeds a novel list for the boy and girl sections, using the same row layout as the ranking list
 * but looking up each row's child views only once. getCount applies the same dataSize cap as the
 * ranking adapter. A row click broadcasts a refresh with view id 2 and opens HotNovelCoverActivity
 * for the item at the row's current position.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.adapter.holder.NovelHolder;
import com.fennelin.androidhelper.business.main.bean.HotNovelChildBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 男生／女生适配器
 * 
 */
public class HotNovelGirl_BoyAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions options;

    private ArrayList<HotNovelChildBean> mList;
    private ImageLoader imageLoader;
    /**
     * Row cap, set only by the second constructor; zero or less shows the whole list.
     */
    private int dataSize = 0;

    public HotNovelGirl_BoyAdapter(Context context,
            DisplayImageOptions options, ImageLoader imageLoader, String type) {
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
    }

    /**
     * @param dataSize 数据集长度
     */
    public HotNovelGirl_BoyAdapter(Context context,
            DisplayImageOptions options, ImageLoader imageLoader,
            String key, int dataSize) {
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.dataSize = dataSize;
    }

    public void notifyData(ArrayList<HotNovelChildBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mList == null ? 0 : dataSize <= 0 ? mList.size()
                : mList.size() < dataSize ? mList.size() : dataSize;
    }

    public Object getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        NovelHolder holder = null;
        // Child views are found once and kept in a NovelHolder stored as the row's plain tag,
        // which recycled rows read back in the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_novel_item, null);
            holder = new NovelHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.v_novel_icon);
            holder.titleTv = (TextView) convertView.findViewById(R.id.v_novel_text_top);
            holder.catgoryTv = (TextView) convertView.findViewById(R.id.v_novel_text_center);
            holder.newsTv = (TextView) convertView.findViewById(R.id.v_novel_text_bottom);
            convertView.setTag(holder);
            // One listener per inflated row; because the row is later reused for other items, it
            // reads the position from a keyed tag instead of capturing it.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's R.id.icon tag holds the position last bound, which getView updates
                    // on every call.
                    int pos = (Integer) v.getTag(R.id.icon);
                    HotNovelChildBean bean = (HotNovelChildBean) getItem(pos);
                    Intent it = new Intent("RECOVERVIEW");
                    it.putExtra("viewid", 2);
                    context.sendBroadcast(it);
                    HotNovelCoverActivity.startAct(context, bean);
                }
            });

        } else {
            holder = (NovelHolder) convertView.getTag();
        }
        HotNovelChildBean bean = (HotNovelChildBean) getItem(position);
        // Updated on every bind so the listener opens the item now shown, not the one the row was
        // created for; this keyed tag sits alongside the holder in the plain tag.
        convertView.setTag(R.id.icon, position);
        // The icon's keyed tag holds the URL last loaded into it, so an unchanged URL is not
        // loaded again.
        Object icoTag = holder.icon.getTag(R.id.icon);
        String icon = bean.imgUrl;
        if (icoTag == null || !icoTag.toString().equals(icon)) {
            holder.icon.setTag(R.id.icon, icon);
            imageLoader.displayImage(bean.imgUrl, holder.icon, options);
        }
        holder.icon.setTag(bean.imgUrl);
        holder.titleTv.setText(bean.name);
        holder.catgoryTv.setText(bean.author + "   |   " + bean.category);
        holder.newsTv.setText(bean.lastChapterName);
        
        return convertView;
    }

}
