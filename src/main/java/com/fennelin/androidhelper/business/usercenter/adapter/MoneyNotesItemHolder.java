/*
 * Plain holder of three text views for one money-notes row.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.widget.TextView;

public class MoneyNotesItemHolder {
	public TextView title_date;
	public TextView tCount;
	public TextView tDesc;
}
