/*
 * Shows one reusable footer view at the bottom of a ListView for three load states: error, end of
 * list and no network. addFooterView inflates the footer the first time it is called. On later
 * calls it detaches the footer and attaches it again with the new image and text. removeFooterView
 * detaches the footer, and a flag records whether the footer is currently shown.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;

/**
 * @Description 列表底部状态视图
 */
public class ListViewFootView {
	/**  加载错误 */
	public static final int FOOT_MODE_ERROR = 0;
	/**  加载已到最后一项 */
	public static final int FOOT_MODE_LAST = 1;
	/** 无网络 */
	public static final int FOOT_MODE_NOT_INTERNET = 2;
	/**
	 * Stays null until the first addFooterView call, so removeFooterView checks for null before
	 * detaching.
	 */
	public View footView;
	private Context mContext;
	
	/**  当前footer是否正在显示 */
	private boolean statusView;
	
	public ListView lv;
	
	public ListViewFootView(Context context, ListView lv) {
		mContext = context;
		this.lv = lv;
		statusView = false;
	}
	
	public void addFooterView(int footMode, View.OnClickListener listener) {
		if (footView == null) {
			// The layout is inflated without a parent because the ListView attaches it as a
			// footer.
			footView = LayoutInflater.from(mContext).inflate(R.layout.common_isfoot_footview, null);
		} else {
			// The old footer is detached first so that the same view is not added twice when it is
			// re-added below.
			lv.removeFooterView(footView);
		}
		ImageView footImg = (ImageView) footView.findViewById(R.id.footview_img);
		TextView footTv = (TextView) footView.findViewById(R.id.footview_tv);
		// A mode that matches none of the three constants keeps the image and text already on the
		// view.
		switch (footMode) {
		case FOOT_MODE_ERROR:
			footImg.setImageResource(R.drawable.pull_refresh_error);
			footTv.setText("咦?失败啦!点击重试");
			break;
		case FOOT_MODE_LAST:
			footImg.setImageResource(R.drawable.pull_refresh_last);
			footTv.setText("吖!到底啦");
			break;
		case FOOT_MODE_NOT_INTERNET:
			footImg.setImageResource(R.drawable.pull_refresh_not_internet);
			footTv.setText("艾玛!没网啦");
			break;
		}
		// A null listener does not clear the listener from an earlier call, so a later state can
		// still respond to clicks.
		if (listener != null)
			footView.setOnClickListener(listener);
		
		lv.addFooterView(footView);
		
		statusView = true;
	}
	
	public void removeFooterView() {
		if(footView != null) {
			lv.removeFooterView(footView);
		}
		// The flag is cleared even if no footer was ever created.
		statusView = false;
	}
	
	public boolean getStatusView() {
		return statusView;
	}
	
}
