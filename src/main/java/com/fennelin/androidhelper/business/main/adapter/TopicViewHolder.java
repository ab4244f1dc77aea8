/*
 * Holds the name, background image and summary views of a topic row.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class TopicViewHolder {
	public TextView mTopicName;
	
	public ImageView mTopicBgView;
	
	public TextView summary;
}
