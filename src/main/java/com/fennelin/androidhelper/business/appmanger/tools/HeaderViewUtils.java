/*
 * Adds a header inflated from top_empty_layout to a list view, and does nothing when the list is
 * null; the header is inflated without a parent, so its root layout params are not resolved.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fennelin.androidhelper.R;

public class HeaderViewUtils {

	public static void addEmptyHeaderView(ListView lv, Context context){
		if(lv != null){
			View topView =	LayoutInflater.from(context).inflate(R.layout.top_empty_layout, null);
			lv.addHeaderView(topView);
		}
	}
}
