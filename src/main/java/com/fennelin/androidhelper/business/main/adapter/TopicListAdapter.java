/*
 * Feeds a list view with topic entries: the caller passes a list to notifyData, and getView fills
 * a new or recycled row with each entry's title, summary and picture. Each entry's count is the
 * larger of its own value and the value TopicListPriceData holds for its sign, and that count is
 * handed to the row's click listener. A click opens the topic detail screen and records the
 * clicked row in jumpPosition so the caller can read it back. It then reports the click to data
 * collection and event statistics.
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
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.bean.TopicListChildBean;
import com.fennelin.androidhelper.business.main.data.TopicListPriceData;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TopicListAdapter extends BaseAdapter {
	private ArrayList<TopicListChildBean> data;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsRound;
	private TopicListPriceData priceData;
	/**
	 * Stays -1 until a row is clicked, then holds that row's position.
	 */
	private int jumpPosition = -1;

	public TopicListAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
		// 在下载中显示默认图片
				.showImageOnLoading(R.drawable.list_bg)
				// 当图片URI为空时显示默认图片
				.showImageForEmptyUri(R.drawable.list_bg)
				// 当下载图片显式错误显示的默认图片
				.showImageOnFail(R.drawable.list_bg)
				// 是否启用内存缓存
				.cacheInMemory(false)
				// 是否启用SD卡缓存
				.cacheOnDisk(true)
				// 是否考虑Exif参数
				.considerExifParams(true)
				// 加载前重置imageview
				.resetViewBeforeLoading(false)
				// 创建配置过得DisplayImageOption对象
				.build();
		optionsRound = new DisplayImageOptions.Builder()
		// 在下载中显示默认图片
				.showImageOnLoading(R.drawable.app_default)
				// 当图片URI为空时显示默认图片
				.showImageForEmptyUri(R.drawable.app_default)
				// 当下载图片显式错误显示的默认图片
				.showImageOnFail(R.drawable.app_default)
				// 是否启用内存缓存
				.cacheInMemory(false)
				// 是否启用SD卡缓存
				.cacheOnDisk(true)
				// 是否考虑Exif参数
				.considerExifParams(true)
				// 设置图片的显示格式
				.displayer(new RoundedBitmapDisplayer(10))
				// 加载前重置imageview
				.resetViewBeforeLoading(false)
				// 创建配置过得DisplayImageOption对象
				.build();
		// Shared store looked up by each entry's sign in getView.
		priceData = TopicListPriceData.getInstance(context);
	}

	/**
	 * Keeps the passed list by reference and redraws; passing null makes the list show no rows.
	 */
	public void notifyData(ArrayList<TopicListChildBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList<TopicListChildBean> getList() {
		return data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list the position must be in range, or ArrayList.get throws.
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// ListView Item设置
	public static final int TOP_ITEM = 0;
	public static final int OTHER_ITEM = 1;

	@Override
	public int getItemViewType(int position) {

		// Only the first row counts as TOP_ITEM; every other row is OTHER_ITEM, so the two types
		// match getViewTypeCount.
		if (position == 0)
			return TOP_ITEM;
		return OTHER_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No recycled row is available, so a new one is inflated without attaching it to the
		// parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apps_common_topic_item, null);
		}

		TopicListChildBean bean = (TopicListChildBean) getItem(position);
		// The entry is null only when no list has been set; the row is then returned unfilled.
		if (bean != null) {
			ImageView icon = IViewHolder.getView(convertView,
					R.id.topic_icon_bg);
			TextView title = IViewHolder.getView(convertView, R.id.title);
			TextView desc = IViewHolder.getView(convertView, R.id.summary);
			title.setText(bean.topicName);
			desc.setText(bean.desc);

			int nn;
			// Example: own count 5 and stored 8 gives 8; own count 5 and stored 3 gives 5.
			boolean isStore = priceData.containsKey(bean.getSign());
			if (isStore) {
				int storeNiceNum = priceData.get(bean.getSign());
				nn = bean.getNiceNum() > storeNiceNum ? bean.getNiceNum()
						: storeNiceNum;
			} else {
				nn = bean.getNiceNum();
			}

			// A null URL sets the default icon directly; any other value, including an empty
			// string, goes through the loader, which shows list_bg for an empty URI or a failed
			// load.
			if (bean.picUrl == null) {
				icon.setImageResource(R.drawable.app_default);
			} else {
				imageLoader.displayImage(bean.picUrl, icon, options);
			}
			// A new listener is set on every bind, so a recycled row always opens the entry at its
			// current position.
			convertView.setOnClickListener(new TopicDetaliOnClickListener(
					position, String.valueOf(nn)));
		}

		return convertView;
	}

	/**
	 * Formats milliseconds as year-month-day using the device's default time zone.
	 */
	public String getDate(long mil) {
		Date d = new Date(mil);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(d);
		return date;
	}

	public void updateNiceNum(long sign) {

	}

	public int getJumpPosition() {
		return jumpPosition;
	}

	public void setJumpPosition(int jumpPosition) {
		this.jumpPosition = jumpPosition;
	}

	private class TopicDetaliOnClickListener implements android.view.View.OnClickListener {
		private int position;
		private String niceNum;

		public TopicDetaliOnClickListener(int position, String niceNum) {
			this.position = position;
			this.niceNum = niceNum;
		}

		@Override
		public void onClick(View v) {
			// Reads the entry by position when clicked, so it uses whatever list is set at that
			// moment.
			TopicListChildBean bean = (TopicListChildBean) getItem(position);
			TopicDetailActivity.startTopicDetailAct(context, bean, true);

			// Saved before reporting; the collection call sends the position one-based, e.g. row 0
			// is sent as "1".
			jumpPosition = position;
			
			//数据采集
			CustomDataCollect.getInstance().fillDataApp_app("06", "0602", "0602004",
					bean.topicName, (position + 1) + "", "show");

			//事件统计
			StatService.onEvent(context, "found_topic_item_button");
		}
	}

}
