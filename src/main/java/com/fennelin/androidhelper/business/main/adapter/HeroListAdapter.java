/*
 * Shows a leaderboard in which each row has an avatar, a rank badge, a coin or experience figure,
 * a nickname and a title. The list comes from notifyData and the display mode from the
 * constructor's type. A row's position alone sets its rank number, badge, highlight color and
 * background. Each bind sets every one of these again, so a recycled row never keeps another
 * rank's look.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.HeroListItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HeroListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HeroListItemBean> list;
    private String type;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Parsed once and reused: gold for the first three rows, gray for the rest.
     */
    private int grayColor = Color.parseColor("#666666");
    private int goldColor = Color.parseColor("#ff7800");

    public HeroListAdapter(Context context, String type) {
        this.mContext = context;
        this.type = type;
        imageLoader = ImageLoader.getInstance();
        // A missing or failed avatar shows the no-login icon, and resetViewBeforeLoading(true)
        // clears the old image before each load.
        options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.user_center_no_login_icon)
                .showImageForEmptyUri(R.drawable.user_center_no_login_icon)
                .showImageOnFail(R.drawable.user_center_no_login_icon)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.hero_list_item_layout, null);
        }
        HeroListItemBean bean = list.get(position);
        RelativeLayout mainLayout = IViewHolder.getView(convertView, R.id.herolist_main_layout);
        ImageView icon = IViewHolder.getView(convertView, R.id.herolist_item_icon);
        TextView rankTextView = IViewHolder.getView(convertView, R.id.herolist_rank_icon);
        TextView coinView = IViewHolder.getView(convertView, R.id.herolist_coin_count);
        TextView coinDanweiView = IViewHolder.getView(convertView, R.id.herolist_danwei);
        TextView nickName = IViewHolder.getView(convertView, R.id.herolist_item_nickName);
        TextView title = IViewHolder.getView(convertView, R.id.herolist_item_title);
        // Setting the placeholder first keeps a recycled row from showing the previous user's
        // avatar until the new one loads.
        icon.setImageResource(R.drawable.user_center_no_login_icon);

        imageLoader.displayImage(bean.avatarUrl, icon, options);
        if (position < 3) {
            coinView.setTextColor(goldColor);
            coinDanweiView.setTextColor(goldColor);
        } else {
            coinView.setTextColor(grayColor);
            coinDanweiView.setTextColor(grayColor);
        }
        // "totalExp" shows experience with the 经验 unit; any other type shows the coin count and
        // leaves the unit view's text as the layout set it.
        if ("totalExp".equals(type)) {
            coinDanweiView.setText("经验");
            coinView.setText(bean.experience + "");
        } else {
            coinView.setText(bean.coinCount + "");
        }
        nickName.setText(bean.nickName);
        title.setText(bean.title);
        // The rank shown is position + 1, so position 0 shows 1; positions 0 to 2 get their own
        // badges and every later row shares one.
        rankTextView.setText((position + 1) + "");
        switch (position) {
            case 0:
                rankTextView.setBackgroundResource(R.drawable.hero_list_item_1);
                break;
            case 1:
                rankTextView.setBackgroundResource(R.drawable.hero_list_item_2);
                break;
            case 2:
                rankTextView.setBackgroundResource(R.drawable.hero_list_item_3);
                break;
            default:
                rankTextView
                        .setBackgroundResource(R.drawable.hero_list_item_after4);
                break;
        }
        // With 10 rows, position 0 gets the top background, position 9 the bottom one and
        // positions 1 to 8 the center one; a single row uses the standalone item background.
        if (getCount() > 1) {
            if (position == 0) {
                mainLayout.setBackgroundResource(R.drawable.hero_item_top_bg);
            } else if (position == getCount() - 1) {
                mainLayout.setBackgroundResource(R.drawable.hero_item_bottom_bg);
            } else {
                mainLayout.setBackgroundResource(R.drawable.hero_item_center_bg);
            }
        } else {
            mainLayout.setBackgroundResource(R.drawable.app_found_item_background);
        }

        return convertView;
    }


    public void notifyData(ArrayList<HeroListItemBean> list) {
        // Keeps the list by reference; passing null empties the view because getCount then returns
        // 0.
        this.list = list;
        notifyDataSetChanged();
    }

}
