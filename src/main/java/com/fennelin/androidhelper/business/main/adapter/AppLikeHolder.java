/*
 * Binds one app entry to a list row: it finds the icon, title and summary views, makes the whole
 * row clickable, and hands the row's download control to ListItemDownView through DownloadAppImpl.
 * The constructor runs init, and initLocalData must be called before setData, because setData
 * passes downView, which only initLocalData creates. setImageIcon without a bean argument uses the
 * bean stored by the last non-null setData. A click sends stat events, finishes the hosting
 * AppsDetailsActivity if there is one, and opens the details screen for the bound bean.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AppLikeHolder implements View.OnClickListener {

	private ImageView iconImag;
	private TextView titleTv;
	private TextView sumaryTv;
	private ListItemDownView downView;
	private View view;

	private String countString;
	private Context mContext;
	/**
	 * The map and list passed to initLocalData are kept here and handed on to ListItemDownView as
	 * the same objects.
	 */
	private HashMap<String, UpgradeInfo> packageUpdateList;
	private ArrayList<String> packageLocalList;
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;

	/**
	 * Zero-based row index from setData; click stats report it plus one.
	 */
	private int position;


	private AppsChildBean mChildBean;

	public AppLikeHolder(Context context, View view) {
		init(context, view);
	}

	public void init(Context context, View view) {
		this.mContext = context;
		this.view = view;
		// If this comes back null, initLocalData asks DownloadService again.
		downloadManager = DownloadService.getDownloadManager(context);
		countString = "100万下载";
		iconImag = (ImageView) view.findViewById(R.id.item_icon);
		sumaryTv = (TextView) view.findViewById(R.id.item_title_long);
		titleTv = (TextView) view.findViewById(R.id.item_title);
		view.setOnClickListener(this);
	}

	public void initLocalData(HashMap<String, UpgradeInfo> updateList,
			ArrayList<String> locallist, BaseAdapter adapter) {
		packageUpdateList = updateList;
		packageLocalList = locallist;
		if (this.downloadManager == null) {
			downloadManager = DownloadService.getDownloadManager(mContext);
		}
		// Each call replaces downView with a new ListItemDownView bound to this row's view and
		// adapter.
		downView = new ListItemDownView(view, adapter, mContext,
				packageUpdateList, packageLocalList);
	}

	public void initLocalData(HashMap<String, UpgradeInfo> updateList,
			ArrayList<String> locallist, BaseAdapter adapter, int height) {
		packageUpdateList = updateList;
		packageLocalList = locallist;

		if (this.downloadManager == null) {
			downloadManager = DownloadService.getDownloadManager(mContext);
		}
		downView = new ListItemDownView(view, adapter, mContext,
				packageUpdateList, packageLocalList);
	}

	/**
	 * 填充数据
	 * 
	 */

	public void setData(AppsChildBean childBean, int pos) {
		// The position is stored even for a null bean, and mChildBean keeps its previous value in
		// that case.
		position = pos;
		if (childBean == null) {
			// INVISIBLE rather than GONE, so the row keeps its space in the layout.
			view.setVisibility(View.INVISIBLE);
			return;
		}
		mChildBean = childBean;
		view.setVisibility(View.VISIBLE);
		// The switch has only a default branch, so every fields type is filled the same way.
		switch (childBean.getFieldsType()) {

		default:
			titleTv.setText(childBean.title);
			sumaryTv.setText(childBean.summary);
			// Needs downView from initLocalData, because the download state is drawn into it.
			DownloadAppImpl.getInstance().downloadByView(childBean.dlUrl,
					downView, childBean);
			break;

		}
	}

	public void setImageIcon(ImageLoader imageLoader, DisplayImageOptions options) {
		setImageIcon(mChildBean, imageLoader, options);
	}
	public void setImageIcon(AppsChildBean chilidbean,
			ImageLoader imgLoader,
			DisplayImageOptions options) {
		
		String icon = chilidbean.icon;
		// The tag under R.id.icon holds the raw icon string last requested, so a recycled row
		// showing the same app skips a second load.
		Object tag = iconImag.getTag(R.id.icon);
		if (tag == null || !tag.toString().equals(icon)) {
			iconImag.setTag(R.id.icon, icon);
			// The tag keeps the raw string while the loader gets the resized URL, so later
			// comparisons use the raw value.
			String url = ImageSizeUrlUtils.doWithIcon(chilidbean.icon);
			imgLoader.displayImage(url, iconImag, options);
		}
	}

	@Override
	public void onClick(View v) {
		startAppDetailActivity();
	}

	private void startAppDetailActivity() {
		if (mChildBean != null) {
			Utils.E("appInfo", "sing" + mChildBean.sign);
			StatService.onEvent(mContext, "app_page");
			StatService.onEvent(mContext, "app_page",
					"pass", 1);
			// Row 0 is reported as "1" because of position + 1.
			CustomDataCollect.getInstance().fillDataApp_app(
					"06",
					"0601",
					"0601009", mChildBean.title,
					(position + 1) + "", "show");
			// 关闭Activity
			if (mContext instanceof AppsDetailsActivity) {
				((AppsDetailsActivity) mContext).data = null;
				((AppsDetailsActivity) mContext).finish();
			}
			// The current detail screen is finished first, so opening another app replaces it
			// rather than stacking a new one on top.
			AppsDetailsActivity.startAppsDetailsAct(mContext,
					new AppDetailExtraBean(mChildBean));
		}
	}
}
