/*
 * Lists a coin ranking in order, numbering each row from its position and highlighting the first
 * three. notifyData replaces the list, notifyAddListData appends a further page to it, and both
 * redraw. A static listener class fades an image in the first time each URI finishes loading.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalCountTop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MoneyRankItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stays null until notifyData runs, so notifyAddListData must come after it, and the list
	 * given must support addAll.
	 */
	private List<PersonalCountTop> countLists;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MoneyRankItemAdapter(Context context, DisplayImageOptions options,
			ImageLoader imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		// Builds its own image options: a placeholder for loading, empty and failed URLs,
		// disk-only caching and RGB_565 bitmaps.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_hot_picture_big_icon)
				.showImageForEmptyUri(R.drawable.default_hot_picture_big_icon)
				.showImageOnFail(R.drawable.default_hot_picture_big_icon)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void notifyData(List<PersonalCountTop> itemLists) {
		this.countLists = itemLists;
		notifyDataSetChanged();
	}

	public void notifyAddListData(List<PersonalCountTop> itemLists) {
		this.countLists.addAll(itemLists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return countLists != null ? countLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return countLists != null ? countLists.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the row view is recycled; its text views are looked up again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.money_rank_item, null);
		}
		TextView tRankName = (TextView) convertView
				.findViewById(R.id.mone_rank_item_name_text);
		TextView tRankMarkCount = (TextView) convertView
				.findViewById(R.id.mone_rank_item_mark_count_text);
		TextView tMoneyCount = (TextView) convertView
				.findViewById(R.id.mone_rank_item_money_count_text);

		tRankName.setText(countLists.get(position).nickName);
		tMoneyCount.setText(countLists.get(position).coinCount);
		// The rank is the position plus one, so position 0 shows "1".
		tRankMarkCount.setText(position + 1 + "");
		// Positions 0 to 2, which are ranks 1 to 3, get the yellow badge; every later rank gets
		// the grey one.
		if (position <= 2) {
			tRankMarkCount.setBackgroundResource(R.drawable.user_money_rank_mark_yellow);
		}else{
			tRankMarkCount.setBackgroundResource(R.drawable.user_money_rank_mark_gary);
		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by all instances and wrapped as a synchronized list, it records URIs that have
		 * already faded in, so later loads show at once.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load with a null bitmap is skipped; the first successful load of a URI
			// animates over 500 ms and is then recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
