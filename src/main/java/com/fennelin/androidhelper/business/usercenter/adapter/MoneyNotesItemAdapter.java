/*
 * Shows a money-notes list that mixes date header rows and score entry rows in one adapter. Each
 * item's type string picks the row kind: "head" gives a header showing its date, and anything else
 * gives a body row with a signed score and a description. notifyData replaces the list and
 * redraws. Two view types let the list recycle header views and body views separately.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalCountList;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MoneyNotesItemAdapter extends BaseAdapter {
	private static final int HEAD_TYPE = 0;
	private static final int BODY_TYPE = 1;
	private Context context;
	/**
	 * Starts empty so the counts work before the first notifyData; a null list passed later also
	 * yields zero rows.
	 */
	private List<PersonalCountList> countLists = new ArrayList<PersonalCountList>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View headView;

	public MoneyNotesItemAdapter(Context context, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		// Builds its own image options: a placeholder for loading, empty and failed URLs,
		// disk-only caching, RGB_565 bitmaps and sampled scaling.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_hot_picture_big_icon)
				.showImageForEmptyUri(R.drawable.default_hot_picture_big_icon)
				.showImageOnFail(R.drawable.default_hot_picture_big_icon)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void notifyData(List<PersonalCountList> itemLists) {
		this.countLists = itemLists;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// Null and empty lists both report zero rows, and getItem returns null in either case.
		return countLists != null && countLists.size() > 0 ? countLists.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return countLists != null && countLists.size() > 0 ? countLists.get(position)
				: null;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// getType must be non-null here because equals is called on it; only the exact string
		// "head" selects the header layout.
		PersonalCountList bean = countLists.get(position);
		return bean.getType().equals("head") ? HEAD_TYPE : BODY_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		return type == HEAD_TYPE ? getHeadView(convertView, position)
				: getBodyView(convertView, position);
	}

	private View getHeadView(View convertView, int position) {
		// Header rows inflate a new view on each call rather than reusing convertView.
		View headView = LayoutInflater.from(context).inflate(R.layout.money_notes_item_head_view,
				null);
		TextView count_date_title = (TextView) headView.findViewById(R.id.count_date_title);
		PersonalCountList bean = countLists.get(position);
		if (bean != null && bean.getType().equals("head")) {
			count_date_title.setText(bean.getDate());
		}
		return headView;
	}

	private View getBodyView(View convertView, int position) {
		PersonalCountList bean = countLists.get(position);
		HoldView holdView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.money_notes_list_item_view, null);
			holdView = new HoldView();
			holdView.countTv = (TextView) convertView
					.findViewById(R.id.money_notes_item_addview_count);
			holdView.descTv = (TextView) convertView
					.findViewById(R.id.money_notes_item_addview_desc);
			holdView.lineView = convertView.findViewById(R.id.line);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		if (bean != null && bean.getType().equals("body")) {
			// Score type "1" is shown as a gain with a plus sign and any other value as a loss, so
			// score "5" becomes "+5" or "-5", each in its own colour.
			if (bean.getScoreType().equals("1")) {
				holdView.countTv.setText("+" + bean.getScore());
				holdView.countTv.setTextColor(Color.parseColor("#ff7800"));
			} else {
				holdView.countTv.setText("-" + bean.getScore());
				holdView.countTv.setTextColor(Color.parseColor("#999999"));
			}
			// An empty or "0" score is hidden with INVISIBLE, which, unlike GONE, keeps its layout
			// space.
			if(!TextUtils.isEmpty(bean.getScore())&&!bean.getScore().equals("0")){
				holdView.countTv.setVisibility(View.VISIBLE);
			}else{
				holdView.countTv.setVisibility(View.INVISIBLE);
			}
			
			
			holdView.descTv.setText(bean.getAct_desc());
		}
		return convertView;
	}

	/**
	 * Caches a body row's child views across recycling.
	 */
	private class HoldView {
		TextView countTv;
		TextView descTv;
		View lineView;
	}
}
