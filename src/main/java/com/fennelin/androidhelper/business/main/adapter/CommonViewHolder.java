/*
 * Holds public references to the child views of a list row layout, plus per-row state such as url,
 * needInflate, a bean and a ListItemDownView, so adapters can fill rows without looking views up
 * again. Every field is public and is assigned by whichever code inflates the row. The constructor
 * ignores its context and sets nothing.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;

public class CommonViewHolder {
    public ImageView icon;
    public Button downviews;
    public TextView newVersionText;
    public TextView packgeSizeText;
    public TextView create_text;
    public TextView removeBtn;
    public TextView oldVersionText;
    public TextView pitchSizeText;
    public ImageView realImg;
    public View bottomLine;
    public TextView longTitle;
    public AppStarView starView;
    public RelativeLayout update_cancle_layout;
    public AppStarView sugStarView;
    public TextView topNum;
    public TextView desc;
    public TextView cnsite;
    public String url;
    public ImageView open_btn;
    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean needInflate = false;
    public RelativeLayout item_visible_layout;
    public ListItemDownView downView;
    public TextView dlCount;
    public TextView dlRate;
    public TextView extendFlag;
    /**
     * Starts as an empty AppsChildBean rather than null, so code that reads it before an adapter
     * assigns a bean gets an object.
     */
    public AppsChildBean bean = new AppsChildBean();
    public View appsRelatedLayout;
    public View attachView;
    public RelativeLayout moreLayout;
    public TextView moreIgnoreView;
    public TextView moreUninstallView;
    public AppLikeHolder appTopView1;
    public AppLikeHolder appTopView2;
    public AppLikeHolder appTopView3;
    public AppLikeHolder appTopView4;
    public View topLine;
    public TextView pkgSize;
    public Button installCancel;
    public TextView catalog;

    public CommonViewHolder(Context context) {

    }
}
