package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.adapter.holder.NovelHolder;
import com.fennelin.androidhelper.business.main.bean.NovelRecomendChildBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Novels recommended on a novel's cover page; a tap opens that novel's cover page.
 */
public class HotNovelSimilarRecommendAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ArrayList<NovelRecomendChildBean> mList;

	public HotNovelSimilarRecommendAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.options = options;
		this.imageLoader = imageLoader;
	}

	/**
	 * Keeps the caller's list by reference. Passing null makes the list show no rows.
	 */
	public void notifyData(ArrayList<NovelRecomendChildBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before notifyData, mList is null and the list is empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NovelHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_novel_item, null);
			holder = new NovelHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.v_novel_icon);
			holder.titleTv = (TextView) convertView.findViewById(R.id.v_novel_text_top);
			holder.catgoryTv = (TextView) convertView.findViewById(R.id.v_novel_text_center);
			holder.newsTv = (TextView) convertView.findViewById(R.id.v_novel_text_bottom);
			convertView.setTag(holder);
			// One listener per row view; it reads the bound position from the tag.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position sits in the tag keyed by R.id.icon because the plain tag holds
					// the NovelHolder. The two keys must stay distinct.
					int pos = (Integer) v.getTag(R.id.icon);
					HotNovelCoverActivity.startAct(context, (NovelRecomendChildBean) getItem(pos));
				}
			});
		} else {
			holder = (NovelHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflation, because a recycled row shows a different
		// position from the one it was created for.
		convertView.setTag(R.id.icon, position);
		NovelRecomendChildBean bean = mList.get(position);
		imageLoader.displayImage(bean.cover_url, holder.icon, options);
		holder.titleTv.setText(bean.novel_name);
		// Shown as author and category joined by a spaced bar, for example "name   |   classes".
		holder.catgoryTv.setText(bean.author + "   |   " + bean.classes);
		holder.newsTv.setText(bean.last_chapter_name);
		return convertView;
	}
}
