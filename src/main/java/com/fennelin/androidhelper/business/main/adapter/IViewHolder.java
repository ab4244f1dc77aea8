package com.fennelin.androidhelper.business.main.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row view holder kept in the row's tag: child views are looked up once per row and cached by id.
 */
public class IViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		// Precondition: the row's plain tag is unset or already this map. Any other tag object
		// makes this cast throw ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
