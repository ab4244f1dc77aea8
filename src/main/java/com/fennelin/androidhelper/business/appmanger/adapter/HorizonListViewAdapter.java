package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.amlib.memory.data.ProcessBean;

import java.util.ArrayList;

/**
 * Icon and name of each process in the boost screens' horizontal strip.
 */
public class HorizonListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProcessBean> mData = new ArrayList<ProcessBean>();

	public HorizonListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<ProcessBean> data) {
		// The list is kept by reference, not copied, so the caller's later changes show after the
		// next notifyDataSetChanged.
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Item views are built in code. A recycled view already carries its holder in the tag.
		if (convertView == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout item = new LinearLayout(mContext);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			// Each item is a fixed 72dp wide, e.g. 144px at density 2. HorizontalListView measures
			// the item at exactly this width.
			item.setLayoutParams(new ViewGroup.LayoutParams((int) (72 * density),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.icon = new ImageView(mContext);
			// The icon is 44dp square, e.g. 88px at density 2.
			item.addView(holder.icon, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
			holder.name = new TextView(mContext);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.name.setTextColor(Color.WHITE);
			holder.name.setSingleLine(true);
			// Long names stay on one line and end in an ellipsis, so every item keeps the same
			// height.
			holder.name.setEllipsize(TextUtils.TruncateAt.END);
			holder.name.setGravity(Gravity.CENTER_HORIZONTAL);
			item.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProcessBean bean = mData.get(position);
		holder.icon.setImageDrawable(bean.getIcon());
		holder.name.setText(bean.getAppName());
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
