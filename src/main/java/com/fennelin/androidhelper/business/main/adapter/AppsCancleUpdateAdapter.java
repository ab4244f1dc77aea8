/*
 * Lists the apps whose updates the user chose to ignore and lets each one be un-ignored. getView
 * reuses a CommonViewHolder stored as the row tag and fills in the icon, title, size and a version
 * line. For the version line it compares the server verCode with the installed versionCode read
 * from PackageManager. Pressing the row button removes the entry from mList, refreshes the list,
 * tells AppInfoUtils the index, and asks the hosting activity to show its empty view once nothing
 * is left. notifyData swaps in a new backing list.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsCancleUpdateActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AppsCancleUpdateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty; notifyData replaces this reference with the caller's list, so removals in the
	 * button handler act on that same list object.
	 */
	private ArrayList<AppsChildBean> mList = new ArrayList<AppsChildBean>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AppsChildFieldsBean fields;

	public AppsCancleUpdateAdapter(Context context) {
		super();
		this.context = context;

		// The empty-URI and failure placeholders are a plain colour from R.color.line; images are
		// cached on disk only, not in memory.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						new ColorDrawable(context.getResources().getColor(
								R.color.line)))
				.showImageForEmptyUri(
						new ColorDrawable(context.getResources().getColor(
								R.color.line)))
				.showImageOnFail(
						new ColorDrawable(context.getResources().getColor(
								R.color.line)))
				.showImageOnLoading(R.drawable.app_default).cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).build();

		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever an earlier row is removed.
		return position;
	}

	public ArrayList<AppsChildBean> getList() {
		return mList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item = null;
		CommonViewHolder holder = null;
		// On the first use the row is inflated and its views are cached in a holder stored as the
		// tag; recycled rows read that holder back.
		if (convertView == null) {
			holder = new CommonViewHolder(context);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.apps_cancle_update_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.longTitle = (TextView) convertView.findViewById(R.id.title);
			holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgsize);
			holder.installCancel = (Button) convertView
					.findViewById(R.id.install_update);

			// oldVersionText holds the size line and packgeSizeText holds the version line, as set
			// further down.
			holder.oldVersionText = (TextView) convertView
					.findViewById(R.id.new_dltime_free);
			holder.packgeSizeText = (TextView) convertView
					.findViewById(R.id.updateinfo_version_share);

			convertView.setTag(holder);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		final AppsChildBean bean = mList.get(position);

		// A null entry makes getView return null.
		if (bean == null) {
			item = null;
		} else {
			fields = bean.fields;
			
			// A null icon shows the default drawable without touching the tag, so a later real
			// icon will still load.
			if (bean.icon == null) {
				holder.icon.setImageResource(R.drawable.app_default);
			} else {
				// Loads only when the tag differs from this icon string, which avoids reloading
				// recycled rows that show the same app.
				if (holder.icon.getTag(R.id.icon) == null
						|| !holder.icon.getTag(R.id.icon).toString()
								.equals(bean.icon)) {
					holder.icon.setTag(R.id.icon, bean.icon);
					imageLoader.displayImage(bean.icon, holder.icon, options);
				}
			}

			holder.longTitle.setText(bean.title);

			holder.oldVersionText.setTextColor(Color.parseColor("#00cc99"));
			// pkgSize must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			holder.oldVersionText.setText("大小："
					+ StorageUtils.size(Integer.parseInt(bean.pkgSize)));

			holder.installCancel.setText("取消忽略");
			holder.installCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// position is the index captured when this row was bound; the entry is removed
					// by that index and the same index goes to cancleUpdateAppInfo after the
					// removal.
					mList.remove(position);
					// The cast requires the adapter's context to be an AppsCancleUpdateActivity.
					if (mList.size() == 0) {
						((AppsCancleUpdateActivity) context)
								.VisibleNoItemView();
					}
					notifyDataSetChanged();
					AppInfoUtils.cancleUpdateAppInfo(context, position);
				}
			});

			// Null means the package is not installed, and "null" means versionName was null; both
			// use the server's version string.
			String currName = getAppVersionName(bean.pkgName);
			if (currName != null && !currName.equals("null")) {
				// Both codes are compared as ints. For example, server 12 against installed 10
				// shows "当前：" with the installed name; an equal or lower server code falls back to
				// fields.version.
				int update_void = Integer.valueOf(bean.fields.verCode);
				int current_void = Integer
						.valueOf(getAppVersionCode(bean.pkgName));
				if (update_void > current_void) {
					holder.packgeSizeText.setText("当前：" + currName);
				} else {
					resetVersionCode(bean, holder.packgeSizeText);
				}
			} else {
				resetVersionCode(bean, holder.packgeSizeText);
			}

			item = convertView;

			// A tap anywhere on the row opens the details screen for this bean.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button installView = (Button) v
							.findViewById(R.id.install_update);
					String myStatus_s = (String) installView.getText();
					if (myStatus_s.equals("安装") || myStatus_s.equals("更新")
							|| myStatus_s.equals("打开")
							|| myStatus_s.equals("更新中")
							|| myStatus_s.equals("继续")) {
					}

					AppsDetailsActivity.startAppsDetailsAct(context,
							new AppDetailExtraBean(bean));
				}
			});
		}

		return item;
	}

	/**
	 * Concatenating with "" turns a null versionName into the text "null". A missing package logs
	 * the stack trace and returns null.
	 */
	public String getAppVersionName(String pkgName) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			versionName = packageInfo.versionName + "";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Returns null for a missing package; it is only called after getAppVersionName found the
	 * package.
	 */
	private String getAppVersionCode(String pkgName) {
		String versionCode = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			versionCode = packageInfo.versionCode + "";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * When version is empty, the TextView keeps whatever text it already had.
	 */
	private void resetVersionCode(AppsChildBean bean,
			TextView currentcode) {
		String version = bean.fields.version;
		
		if (!TextUtils.isEmpty(version)) {
			currentcode.setText("当前："+version);
		}
	}

	public void notifyData(ArrayList<AppsChildBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

}
