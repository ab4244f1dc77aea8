/*
 * Backs a suggestion list in which each SuggestionWordBean becomes either a plain text row or,
 * when its type is 1, a header row describing an app with icon, name, download count, size, badges
 * and a status button. updateData stores the list and refreshes; until then getCount reports 0,
 * while getItem and getView index the list directly. getView inflates or reuses a holder for the
 * row's view type and hands filling to setHolderCommon or setHolderHeader. The header button
 * opens, installs or shows details depending on the status text, and setSuggestionItemCallback
 * must run before a ClickListener or the details branch fires, since both call the callback.
 */
package com.fennelin.androidhelper.business.main.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.SuggestionWordBean;
import com.fennelin.androidhelper.business.main.callback.ISuggestionItemCallback;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class SuggestionInputtingAdapter extends BaseAdapter {
	/**
	 * These values are returned as view types, so they must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	private final int TYPE_COMMON = 0;
	private final int TYPE_HEADER = 1;
	/**
	 * Stored as given by updateData and null before the first call.
	 */
	private List<SuggestionWordBean> data;

	private Context context;

	private ISuggestionItemCallback titleSuggestionItemCallback;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public SuggestionInputtingAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position).getContent();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Integer type = data.get(position).getType();
		// Type 1 means the header; null or any other value is shown as a plain row.
		return type != null && type == 1 ? TYPE_HEADER : TYPE_COMMON;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here the two
		// constants.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides which holder class sits in the view tag; the cast in the reuse branch
		// depends on the list handing back a view inflated for the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case TYPE_COMMON:
					final ViewHolderTypeCommon holderCommon = new ViewHolderTypeCommon();
					convertView = LayoutInflater.from(context).inflate(R.layout.search_activity_suggestion_home_inputting_item, null);
					holderCommon.textView = (TextView) convertView.findViewById(R.id.inputting_item);
					setHolderCommon(holderCommon, position);
					convertView.setTag(holderCommon);
					break;
				case TYPE_HEADER:
					final ViewHolderTypeHeader holderHeader = new ViewHolderTypeHeader();
					convertView = LayoutInflater.from(context).inflate(R.layout.search_activity_suggestion_home_inputting_item_header, null);
					holderHeader.icon = (ImageView) convertView.findViewById(R.id.icon);
					holderHeader.real = (ImageView) convertView.findViewById(R.id.search_real_img);
					holderHeader.recommend = (TextView) convertView.findViewById(R.id.search_recommend);
					holderHeader.button = (ImageView) convertView.findViewById(R.id.button);
					holderHeader.title = (TextView) convertView.findViewById(R.id.title);
					holderHeader.dlCount = (TextView) convertView.findViewById(R.id.dl_count);
					holderHeader.size = (TextView) convertView.findViewById(R.id.size);
					holderHeader.button = (ImageView) convertView.findViewById(R.id.button);
					holderHeader.status = (TextView) convertView.findViewById(R.id.status);
					setHolderHeader(holderHeader, position);
					convertView.setTag(holderHeader);
					break;
			}

		} else {
			switch (type) {
				case TYPE_COMMON:
					final ViewHolderTypeCommon holderCommon = (ViewHolderTypeCommon) convertView.getTag();
					setHolderCommon(holderCommon, position);
					break;
				case TYPE_HEADER:
					final ViewHolderTypeHeader holderHeader = (ViewHolderTypeHeader) convertView.getTag();
					setHolderHeader(holderHeader, position);
					break;
			}
		}
		return convertView;
	}

	private void setHolderHeader(ViewHolderTypeHeader holderHeader, int position) {
		// The icon tag remembers the last image URL, so a reused header row reloads only when the
		// URL changes.
		if (holderHeader.icon.getTag() == null || !holderHeader.icon.getTag().equals(data.get(position).getImg())) {
			imageLoader.displayImage(data.get(position).getImg(), holderHeader.icon, options);
			holderHeader.icon.setTag(data.get(position).getImg());
		}
		if (TextUtils.isEmpty(data.get(position).getContent())) {
			holderHeader.title.setVisibility(View.INVISIBLE);
		} else {
			holderHeader.title.setText(data.get(position).getContent());
		}
		if (data.get(position).getAd() == 1) {
			holderHeader.recommend.setVisibility(View.VISIBLE);
		} else {
			holderHeader.recommend.setVisibility(View.GONE);
		}

		if (data.get(position).getOfficial() == 1) {
			holderHeader.real.setVisibility(View.VISIBLE);
		} else {
			holderHeader.real.setVisibility(View.GONE);
		}

		if (data.get(position).getFreq() == null) {
			holderHeader.dlCount.setVisibility(View.GONE);
		} else {
			holderHeader.dlCount.setText(getDownloadCount(data.get(position).getFreq()));
		}
		if (data.get(position).getSize() == null) {
			holderHeader.size.setVisibility(View.GONE);
		} else {
			holderHeader.size.setText(getApkSize(data.get(position).getSize()));
		}
		// The sign is the key for both download lookups; the status and info found here are fixed
		// into the listener when the row is bound, not looked up again at click time.
		if (!TextUtils.isEmpty(data.get(position).getSign())) {
			final DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			DownloadStatus downloadStatus = downloadManager.getStatusBeanApp(
					data.get(position).getSign(), data.get(position).getPkg());
			DownloadInfo downloadInfo = downloadManager.getDownLoadInfo(data.get(position).getSign());
			holderHeader.status.setText(downloadStatus.getStatu());
			holderHeader.button.setOnClickListener(new AppDetailClickListener(position, downloadStatus, downloadInfo));
		} else {
			holderHeader.status.setText("sign error");
		}
	}

	/**
	 * Uses strict greater-than and integer division: 25000 gives "2万下载", 300000000 gives "3亿下载",
	 * and exactly 10000 gives "10000下载".
	 */
	private String getDownloadCount(Integer dlCount) {
		return dlCount == null ? null : (dlCount > 100000000 ? dlCount / 100000000
				+ "亿下载" : dlCount > 10000 ? dlCount / 10000 + "万下载" : dlCount
				+ "下载");
	}

	/**
	 * Divides by 1024 steps with truncation: 2048 gives "2K", 1500000 gives "1M", and exactly 1024
	 * stays "1024B".
	 */
	private String getApkSize(Integer size) {
		return size == null ? null : (size > (1024 * 1024) ? size / (1024 * 1024)
				+ "M" : size > 1024 ? size / 1024 + "K" : size
				+ "B");
	}

	private void setHolderCommon(ViewHolderTypeCommon holderCommon, int position) {
		holderCommon.textView.setText(data.get(position).getContent());
	}

	/**
	 * Passes its fixed text to the callback's onAdd, so the callback must be set before a click.
	 */
	protected class ClickListener implements View.OnClickListener {

		private String text;

		public ClickListener(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View v) {
			SuggestionInputtingAdapter.this.titleSuggestionItemCallback.onAdd(text);
		}
	}

	private class ViewHolderTypeCommon {
		public TextView textView;
	}

	private class ViewHolderTypeHeader {
		public ImageView button;
		public TextView status;
		public ImageView icon;
		public TextView title;
		public TextView dlCount;
		public TextView size;
		public TextView recommend;
		public ImageView real;
	}


	public void setSuggestionItemCallback(ISuggestionItemCallback titleSuggestionItemCallback) {
		this.titleSuggestionItemCallback = titleSuggestionItemCallback;
	}

	/**
	 * notifyDataSetChanged makes the list ask for its count and views again from the new list.
	 */
	public void updateData(List<SuggestionWordBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Holds the position and the download state captured at bind time; the bean fields are read
	 * from data by that position only when clicked.
	 */
	private class AppDetailClickListener implements View.OnClickListener {

		private int position;
		private DownloadStatus downloadStatus;
		private DownloadInfo downloadInfo;

		public AppDetailClickListener(int position, DownloadStatus downloadStatus, DownloadInfo downloadInfo) {
			this.position = position;
			this.downloadStatus = downloadStatus;
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onClick(View v) {
			// The status text is compared with string resources to choose between launching the
			// app, installing the file, and opening the details screen.
			String status = downloadStatus.getStatu();
			if (status.equals(context.getString(R.string.status_open))) {
				PackageManager packageManager = context.getPackageManager();
				// getLaunchIntentForPackage returns null when the package has no launchable entry,
				// which leads to the toast.
				Intent intent = packageManager.getLaunchIntentForPackage(data.get(position).getPkg());
				if (intent != null) {
					context.startActivity(intent);
				} else {
					ShowToast.showShortToast(context, "start app "
							+ data.get(position).getContent() + " error");
				}
			} else if (status.equals(context.getString(R.string.status_install))) {
				if (TextUtils.isEmpty(downloadStatus.getFileSavePath())) {
					ShowToast.showShortToast(context, "install app"
							+ data.get(position).getContent() + " path error");
				} else {
					// File.length() returns 0 for a missing file, so a file that is absent or
					// empty falls into the error toast.
					File file = new File(downloadStatus.getFileSavePath());
					if (file == null || file.length() <= 0) {
						ShowToast.showShortToast(context, "install app "
								+ data.get(position).getContent() + " error");
					} else {
						PackageInstallUtils.install(downloadStatus.getFileSavePath(), downloadInfo);
					}
				}
			} else {
				AppDetailExtraBean extraBean = new AppDetailExtraBean();
				extraBean.title = data.get(position).getContent();
				extraBean.icon = data.get(position).getImg();
				// Concatenating with "" turns a null size into the text "null".
				extraBean.pkgSize = "" + data.get(position).getSize();
				extraBean.dlCount = data.get(position).getFreq();
				extraBean.sign = data.get(position).getSign();
				extraBean.pkgName = data.get(position).getPkg();
				extraBean.sc = data.get(position).getSc();
				extraBean.fromsign = true;
				extraBean.adSeqid = data.get(position).getAdSeqid();
				AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
				// After the details screen is started, the content is saved to history and the
				// click is logged as a statistics event.
				titleSuggestionItemCallback.onWriteToHistory(data.get(position).getContent());
				StatService.onEvent(context, "search_sugFirst_download");
			}
		}
	}

}
