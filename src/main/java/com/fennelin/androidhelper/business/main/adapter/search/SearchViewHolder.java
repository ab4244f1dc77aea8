/*
 * Groups eight text views, three size labels, eight image views and four number images as public
 * fields for callers to set and read.
 */
package com.fennelin.androidhelper.business.main.adapter.search;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchViewHolder {
    public TextView text1,text2,text3,text4,text5,text6,text7,text8;
    public TextView text1_size,text2_size,text3_size;
    public ImageView top1,top2,top3,top4,top5,top6,top7,top8;
    public ImageView top4_number,top5_number,top6_number,top7_number;
}
