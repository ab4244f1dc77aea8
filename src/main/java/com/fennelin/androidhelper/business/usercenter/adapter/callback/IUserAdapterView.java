/*
 * Contract for one kind of user-center list row: build or refill its view by position, and take
 * new data with a token.
 */
package com.fennelin.androidhelper.business.usercenter.adapter.callback;

import android.view.View;
import android.view.ViewGroup;

import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;

import java.util.ArrayList;

public interface IUserAdapterView {
    public View getView(int position, View convertView, ViewGroup parent) ;
    public void notifyData(ArrayList<PersonalFirstPageItemBean> listData, String token);
}
