/*
 * Plain holder for the views of one novel row: icon, delete button, and title, news and category
 * labels.
 */
package com.fennelin.androidhelper.business.main.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class NovelHolder {

	public ImageView icon;
	public ImageButton deleteImg;
	public TextView titleTv;
	public TextView newsTv;
	public TextView catgoryTv;

}
