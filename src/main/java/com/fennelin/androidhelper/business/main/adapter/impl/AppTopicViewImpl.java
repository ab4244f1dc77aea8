/*
 * Renders a topic row in a feed, with background picture, name and optional description, and opens
 * the topic's detail screen on tap. `getView` delegates to `getAppTopicView`, which inflates and
 * caches the views in a `TopicViewHolder`. It then binds the `TopicChildBean` at the given
 * position and stores that bean on the row under `R.id.object`. `onClick` reads that tag to start
 * `TopicDetailActivity` and records a stat event keyed by the page type. `refreshData` swaps in a
 * new entry list for later binds.
 */
package com.fennelin.androidhelper.business.main.adapter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.adapter.TopicViewHolder;
import com.fennelin.androidhelper.business.main.adapter.callback.IAdapterView;
import com.fennelin.androidhelper.business.main.bean.AppFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.TopicChildBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppTopicViewImpl implements IAdapterView, View.OnClickListener {

	/**
	 * Page type, set from the constructor's `classType` and used to pick the stat key in
	 * `onClick`.
	 */
	private String type = "";
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options2;
	private List<AppFoundBean> mLoadMoreList;

	public AppTopicViewImpl(Context context, LayoutInflater inflater, 
			DisplayImageOptions options2, List<AppFoundBean> mLoadMoreList, String classType) {
		this.context = context;
		this.inflater = inflater;
		this.type = classType;
		this.options2 = options2;
		this.mLoadMoreList = mLoadMoreList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAppTopicView(convertView, position);
	}

	@Override
	public void refreshData(Object data) {
		// Replaces the list reference with the one passed in, so later `getView` calls index into
		// the new list.
		mLoadMoreList = (List<AppFoundBean>) data;
	}
	
	private View getAppTopicView(View convertView, int position) {
		
		TopicViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apps_common_topic_item, null);
			holder = new TopicViewHolder();
			holder.mTopicName = (TextView) convertView.findViewById(R.id.title);
			holder.mTopicBgView = (ImageView)convertView.findViewById(R.id.topic_icon_bg);
			holder.summary = (TextView) convertView.findViewById(R.id.summary);
			// The listener is attached once per built view; the topic it opens comes from the
			// `R.id.object` tag set on each bind.
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		
		final TopicChildBean topic = mLoadMoreList.get(position).topic;
		if ( topic != null) {
			// Stored under its own key so it does not overwrite the holder kept in the view's
			// default tag.
			convertView.setTag(R.id.object, topic);
			List<AppsChildBean> apps = mLoadMoreList.get(position).apps;
			ImageLoader.getInstance().displayImage(topic.picUrl, holder.mTopicBgView, options2);
            holder.mTopicName.setText(topic.topicName);
            // An empty or null description hides the summary; the view is made visible again
            // otherwise, because a recycled row may have had it hidden.
            if (TextUtils.isEmpty(topic.desc)) {
            	holder.summary.setVisibility(View.GONE);
            } else {
            	holder.summary.setVisibility(View.VISIBLE);
            	holder.summary.setText(topic.desc);
            }
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// The null check covers rows that were never bound to a topic.
		TopicChildBean bean = (TopicChildBean) v.getTag(R.id.object);
		if (null != bean) {
			TopicDetailActivity.startTopicDetailAct(context, bean);
			// Discover, game and soft home pages map to `d_`, `g_` and `s_topic_count`. Any other
			// type leaves the key as initialised.
			String key = "";
			if("discoverHomePageC".equals(type)){
				key = "d_topic_count";
			}else if("gameHomePageC".equals(type)){
				key = "g_topic_count";
			}else if("softHomePageC".equals(type)){
				key = "s_topic_count";
			}
			StatService.onEvent(context, key);
		}
	}

}
