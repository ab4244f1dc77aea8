/*
 * Lists the user's exchange records, one row per UserExchangeItemBean. Each row shows the goods
 * name, image, coin cost, time, an optional note and a status icon. notifyData swaps in the list
 * and redraws it; until a non-null list arrives the count is 0, so getView is never reached with a
 * null list. Images load through the shared Universal Image Loader instance, all with one set of
 * display options.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.IViewHolder;
import com.fennelin.androidhelper.business.main.bean.UserExchangeItemBean;
import com.fennelin.androidhelper.infrastructure.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserExchangeNotesAdapter extends BaseAdapter
{

	private ArrayList<UserExchangeItemBean> exchangeRecords;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UserExchangeNotesAdapter(Context context)
	{
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The same default drawable appears while loading, for an empty URL, and on failure;
		// images are cached on disk only, not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_default)
				.showImageForEmptyUri(R.drawable.app_default)
				.showImageOnFail(R.drawable.app_default)
				.cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(false).build();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the ListView asks for no rows.
		return exchangeRecords == null ? 0 : exchangeRecords.size();
	}

	@Override
	public Object getItem(int position)
	{
		return exchangeRecords == null ? null : exchangeRecords.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Only a null convertView is inflated; a recycled row keeps its views, and each child
			// is fetched below by id through IViewHolder.getView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_exchange_notes_item, null);
		}
		ImageView icon = IViewHolder.getView(convertView, R.id.exchange_item_icon );
		ImageView status_icon = IViewHolder.getView(convertView, R.id.exchange_item_status_icon);
		TextView title = IViewHolder.getView(convertView, R.id.exchange_item_title);
		TextView coin = IViewHolder.getView(convertView, R.id.exchange_item_coin);
		TextView time = IViewHolder.getView(convertView, R.id.exchange_item_time);
		RelativeLayout exchange_info_layout = IViewHolder.getView(convertView, R.id.exchange_info_layout);
		TextView infoText = IViewHolder.getView(convertView, R.id.exchange_item_info_text);
		UserExchangeItemBean bean = exchangeRecords.get(position);

		title.setText(bean.goodsName);
		imageLoader.displayImage(bean.picUrl, icon, options);
		// Appending "" turns the number into text; passing an int straight to setText would be
		// read as a string resource id.
		coin.setText(bean.coin + "");
		String date = DateUtils.convert(bean.time);
		// The time text is set only when DateUtils.convert returns a non-null string.
		if (date != null)
			time.setText(date + "");
		// The note block appears only for a non-empty description; null or "" hides it.
		if (!TextUtils.isEmpty(bean.description))
		{
			exchange_info_layout.setVisibility(View.VISIBLE);
			infoText.setText(bean.description);
		} else
		{
			exchange_info_layout.setVisibility(View.GONE);
		}
		// Status 0, 1 and 2 pick the checking, not-passed and checked icons; other values leave
		// the icon as it is.
		switch (bean.status)
		{
		case 0:
			status_icon.setBackgroundResource(R.drawable.exchange_checking_icon);
			break;
		case 1:
			status_icon.setBackgroundResource(R.drawable.exchange_checked_nopass_icon);
			break;
		case 2:
			status_icon.setBackgroundResource(R.drawable.exchange_checked_icon);
			break;
		default:
			break;
		}

		return convertView;
	}

	public void notifyData(ArrayList<UserExchangeItemBean> exchangeRecords)
	{
		// Stores the given list as it is; passing null makes the list show no rows.
		this.exchangeRecords = exchangeRecords;
		notifyDataSetChanged();
	}
}
