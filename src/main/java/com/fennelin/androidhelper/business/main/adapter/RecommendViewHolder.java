/*
 * Holds the list view and arrow image of one recommendation row.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.widget.ImageView;
import android.widget.ListView;

public class RecommendViewHolder {
	ListView recommendListView;
	ImageView recommendArrowView;
}
