/*
 * Lets a list row accept a data object and supply its view in the style of an adapter's getView.
 */
package com.fennelin.androidhelper.business.main.adapter.callback;

import android.view.View;
import android.view.ViewGroup;

public interface IAdapterView {
    public void refreshData(Object obj);

    View getView(int position, View convertView, ViewGroup parent);
}
