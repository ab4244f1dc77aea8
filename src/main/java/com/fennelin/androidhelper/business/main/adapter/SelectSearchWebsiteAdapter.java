/*
 * Shows the search websites that SearchWebsiteDao returns, each row as an icon and a name. The
 * list is queried once, in the constructor, and is not reloaded afterwards. getItem returns null
 * and getItemId returns 0 for every row, so the bean at a position can be read only through
 * getSelectSearchWebsiteBean.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.SelectSearchWebsiteBean;
import com.fennelin.androidhelper.infrastructure.db.SearchWebsiteDao;

import java.util.ArrayList;

/**
 * 选择搜索网站 适配器
 */
public class SelectSearchWebsiteAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * 网站应用对象集合
	 */
	ArrayList<SelectSearchWebsiteBean> mSelectSearchWebsiteBeans;

	/**
	 * The database query runs on the thread that constructs the adapter.
	 */
	public SelectSearchWebsiteAdapter(Context context) {
		mContext = context;
		initData();
	}

	private void initData() {
		mSelectSearchWebsiteBeans = new SearchWebsiteDao(mContext).query();
	}

	/**
	 * 获取搜索网站 list
	 */
	public ArrayList<SelectSearchWebsiteBean> getSelectSearchWebsiteBean() {
		// Returns the adapter's own list, so changes made to it appear after the next
		// notifyDataSetChanged.
		return mSelectSearchWebsiteBeans;
	}

	@Override
	public int getCount() {
		return mSelectSearchWebsiteBeans == null ? 0 : mSelectSearchWebsiteBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_select_website, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.fragment_search_website_icon);
			viewHolder.website = (TextView) convertView.findViewById(R.id.fragment_search_website_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Binding is skipped when the list is null or empty, so the view keeps whatever it showed
		// before.
		if (mSelectSearchWebsiteBeans != null && !mSelectSearchWebsiteBeans.isEmpty()) {
			viewHolder.icon.setImageBitmap(mSelectSearchWebsiteBeans.get(position).icon);
			viewHolder.website.setText(mSelectSearchWebsiteBeans.get(position).website);
		}

		return convertView;
	}

	/**
	 * Cached in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView website;
	}
}
