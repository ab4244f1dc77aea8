/*
 * Holds four title text views for one small-type row.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.widget.TextView;

public class SmallTypeViewHolder {
	public TextView mTitleFirst;
	public TextView mTitleSecond;
	public TextView mTitleThird;
	public TextView mTitleFourth;
}
