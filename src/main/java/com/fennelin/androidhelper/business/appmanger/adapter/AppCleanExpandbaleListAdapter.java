/*
 * Backs an expandable cleaning list with four fixed groups. By index, the children are cache
 * entries, leftovers of uninstalled apps, package files and large files. Selection lives on each
 * child's isSelected flag. Checkbox clicks on a group or a child change those flags and call
 * updateData, which re-sums selected and total bytes per group, stores the overall selected size,
 * restyles the clean button and redraws the list. getGroupView reads those sums to choose each
 * header's checkbox state and label. setCleanButton must be called before setData, since setData
 * runs updateData right away, and childArray needs at least four lists holding the expected types.
 */
package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.file.data.FileLargeBean;
import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FilePackageStatus;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.data.UIBean;
import com.fennelin.amlib.utils.FileExt;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.ApplicationLocationBean;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppCleanExpandbaleListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Indexed by group position. Each inner list must hold the bean type that updateData and
	 * getChildView cast it to for that index.
	 */
	private List<List<Object>> childArray;
	private ArrayList<String> groupArray;
	/**
	 * Sum of selected bytes across all four groups, rewritten on every updateData call.
	 */
	public long showCleanTotalSize;

	/**
	 * The sizeGroupNN fields hold the selected bytes and the sizeGroupTotalNN fields hold all
	 * bytes of one group; the numeral minus one gives the group position. Only updateData writes
	 * them, and getGroupView reads them.
	 */
	long sizeGroup01 = 0;
	long sizeGroup02 = 0;
	long sizeGroup03 = 0;
	long sizeGroup04 = 0;
	long sizeGroupTotal01 = 0;
	long sizeGroupTotal02 = 0;
	long sizeGroupTotal03 = 0;
	long sizeGroupTotal04 = 0;
	private Button mCleanButton;
	private PackageManager pm;

	@SuppressWarnings("deprecation")
	public AppCleanExpandbaleListAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		// Images show the app_default drawable while loading, for an empty URI and on failure.
		// They are cached on disk but not in memory.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_default)
				.showImageForEmptyUri(R.drawable.app_default).showImageOnFail(R.drawable.app_default).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false).build();
		pm = context.getPackageManager();
	}

	@Override
	public int getGroupCount() {
		return groupArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupArray.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A position past 3 keeps both sums at 0, so it renders as a group with nothing found.
		long sizeTotal = 0, sizeCheck = 0;
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_app_clean_group_item, null);
			groupHolder = new GroupHolder();
			groupHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
			groupHolder.groupSize = (TextView) convertView.findViewById(R.id.group_size);
			groupHolder.img = (ImageView) convertView.findViewById(R.id.img);
			groupHolder.check = (CheckBox) convertView.findViewById(R.id.group_clean_check);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		groupHolder.groupTitle.setText(groupArray.get(groupPosition).toString());

		if (groupPosition == 0) {
			sizeTotal = sizeGroupTotal01;
			sizeCheck = sizeGroup01;
		} else if (groupPosition == 1) {
			sizeTotal = sizeGroupTotal02;
			sizeCheck = sizeGroup02;
		} else if (groupPosition == 2) {
			sizeTotal = sizeGroupTotal03;
			sizeCheck = sizeGroup03;
		} else if (groupPosition == 3) {
			sizeTotal = sizeGroupTotal04;
			sizeCheck = sizeGroup04;
		}

		// Colour and visibility are reset first because a recycled header may still carry the
		// styling of another group.
		groupHolder.groupSize.setTextColor(context.getResources().getColor(R.color.clear_tab_text_color));
		groupHolder.check.setVisibility(View.VISIBLE);
		// There are three cases. Nothing found hides the checkbox, and nothing selected shows the
		// total. Otherwise the label shows the selected bytes and the box is checked only when
		// they equal the total. For example, with a total of 300, selecting 300 checks it while
		// selecting 100 leaves it unchecked.
		if (sizeTotal == 0) {
			groupHolder.check.setChecked(false);
			groupHolder.check.setVisibility(View.GONE);
			groupHolder.groupSize.setText("未发现");
			groupHolder.groupSize.setTextColor(context.getResources().getColor(R.color.clear_group_text_color));
		} else {
			if (sizeCheck == 0) {
				groupHolder.check.setChecked(false);
				groupHolder.check.setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_false);
				groupHolder.groupSize.setText(GetFileSizes.formatCleanFileSizeForAllClean(sizeTotal));
				groupHolder.groupSize.setTextColor(context.getResources().getColor(R.color.clear_group_text_color));
			} else {
				if (sizeTotal == sizeCheck) {
					groupHolder.check.setChecked(true);
					groupHolder.check.setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_true);
					groupHolder.groupSize.setText("已选 " + GetFileSizes.formatCleanFileSizeForAllClean(sizeCheck));
				} else {
					groupHolder.check.setChecked(false);
					groupHolder.check.setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_false);
					groupHolder.groupSize.setText("已选 " + GetFileSizes.formatCleanFileSizeForAllClean(sizeCheck));
					groupHolder.groupSize.setTextColor(context.getResources().getColor(R.color.clear_tab_text_color));
				}
			}
		}

		// The arrow drawable follows the expanded state passed in by the list, so it is set on
		// every bind.
		if (isExpanded) {
			groupHolder.img.setBackgroundResource(R.drawable.expandable_group_up);
		} else {
			groupHolder.img.setBackgroundResource(R.drawable.expandable_group_down);
		}

		// The listener is reattached on every bind so it captures this call's groupPosition rather
		// than that of the group the recycled view last showed.
		groupHolder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					((CheckBox) v).setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_true);
				} else {
					((CheckBox) v).setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_false);
				}
				// Calls the two-argument overload below, which pushes the box's new state onto
				// every child of the group.
				notifyDataSetChanged(groupPosition, ((CheckBox) v).isChecked());
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_app_clean_child_item, null);
			childHolder = new ChildHolder();
			childHolder.chlidCleanName = (TextView) convertView.findViewById(R.id.chlid_app_clean_name);
			childHolder.chlidCleanVersion = (TextView) convertView.findViewById(R.id.chlid_app_clean_version);
			childHolder.chlidCleanSize = (TextView) convertView.findViewById(R.id.chlid_app_clean_size);
			childHolder.cleanImg = (ImageView) convertView.findViewById(R.id.icon);
			childHolder.check = (CheckBox) convertView.findViewById(R.id.child_clean_check);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// When childPosition is beyond the group's list, null is returned in place of a view.
		if (!(childArray.get(groupPosition).size() > childPosition)) {
			return null;
		} else {
			if (groupPosition == 0) {
				if (childArray.get(0).size() > 0) {
					CacheBean cacheBean = (CacheBean) childArray.get(0).get(childPosition);
					childHolder.chlidCleanName.setText(cacheBean.getName() + "");
					childHolder.chlidCleanVersion.setVisibility(View.GONE);
					// getAppIcon returns null for a package it cannot find, and in that case the
					// image view keeps whatever it showed before.
					Drawable icon = getAppIcon(cacheBean.getPackageName());
					if (icon != null) {
						childHolder.cleanImg.setImageDrawable(icon);
					}
					childHolder.chlidCleanSize.setText(GetFileSizes.formatCleanFileSizeForAllClean(cacheBean.getCacheSize()));
				}
			} else if (groupPosition == 1) {
				if (childArray.get(1).size() > 0) {
					FileUninstallRemainBean fileUninstallRemainBean = (FileUninstallRemainBean) childArray.get(1).get(childPosition);
					childHolder.chlidCleanName.setText(fileUninstallRemainBean.appName + "");
					childHolder.chlidCleanVersion.setVisibility(View.GONE);
					childHolder.chlidCleanSize.setText(GetFileSizes
							.formatCleanFileSizeForAllClean(fileUninstallRemainBean.appCacheFolderContentsize));
					childHolder.cleanImg.setImageResource(R.drawable.app_clean_file_uninstall_uemain_icon);
				}
			} else if (groupPosition == 2) {
				if (childArray.get(groupPosition).size() > 0) {
					FilePackageBean filePackageBean = (FilePackageBean) childArray.get(groupPosition).get(childPosition);
					childHolder.chlidCleanName.setText(filePackageBean.appName + "");
					childHolder.chlidCleanVersion.setVisibility(View.VISIBLE);
					childHolder.chlidCleanSize.setText(GetFileSizes.formatCleanFileSizeForAllClean(filePackageBean.fileSize));
					// Installed packages take their label, icon and version from the package
					// manager. Others are read from the file at filePath. When that yields
					// nothing, the entry gets a generic icon and a fixed status text.
					if (filePackageBean.status.compareTo(FilePackageStatus.install) == 0) {
						// If the installed package can't be looked up, the name and size set above
						// stay and the version text is left unchanged.
						PackageInfo packageinfo = VersionUtils.getPakageInfo(context, filePackageBean.packagename);
						if (packageinfo != null) {
							childHolder.chlidCleanName.setText(packageinfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
							childHolder.cleanImg.setImageDrawable(packageinfo.applicationInfo.loadIcon(context.getPackageManager()));
							childHolder.chlidCleanVersion.setText("[已安装]  " + packageinfo.versionName);
						}
					} else {
						ApplicationLocationBean app = VersionUtils.getApplicationUninstallBeans(context, filePackageBean.filePath);
						if (app != null) {
							childHolder.chlidCleanName.setText(app.appName + "");
							childHolder.cleanImg.setImageDrawable(app.getIcon());
							childHolder.chlidCleanVersion.setText("[未安装]  " + app.getVersionName());
						} else {
							childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_app);
							childHolder.chlidCleanVersion.setText("[已损坏]");
						}
					}
				}
			} else if (groupPosition == 3) {
				if (childArray.get(3).size() > 0) {
					FileLargeBean fileLargeBean = (FileLargeBean) childArray.get(3).get(childPosition);
					childHolder.chlidCleanName.setText(fileLargeBean.fileName + "");
					childHolder.chlidCleanVersion.setVisibility(View.GONE);
					childHolder.chlidCleanSize.setText(GetFileSizes.formatCleanFileSizeForAllClean(fileLargeBean.fileSize));
					// Each listed extension kind maps to its own drawable. A value not listed
					// leaves the previous image.
					if (fileLargeBean.ext == FileExt.Ext.image) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_image);
					} else if (fileLargeBean.ext == FileExt.Ext.doc) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_doc);
					} else if (fileLargeBean.ext == FileExt.Ext.music) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_music);
					} else if (fileLargeBean.ext == FileExt.Ext.video) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_video);
					} else if (fileLargeBean.ext == FileExt.Ext.zip) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_zip);
					} else if (fileLargeBean.ext == FileExt.Ext.other) {
						childHolder.cleanImg.setImageResource(R.drawable.clean_largedata_other);
					}
				}
			}

			// A click writes the new state into the child's UIBean flag. updateData then
			// recomputes the sums so the group header and clean button follow.
			childHolder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
						((UIBean) childArray.get(groupPosition).get(childPosition)).isSelected = true;
						((CheckBox) v).setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_true);
					} else {
						((CheckBox) v).setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_false);
						((UIBean) childArray.get(groupPosition).get(childPosition)).isSelected = false;
					}
					updateData();
				}
			});

			// setChecked here does not fire the click listener set above, so restoring state from
			// the bean triggers no recount.
			if (childArray.get(groupPosition).size() > childPosition) {
				if (((UIBean) childArray.get(groupPosition).get(childPosition)).isSelected) {
					childHolder.check.setChecked(true);
					childHolder.check.setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_true);
				} else {
					childHolder.check.setChecked(false);
					childHolder.check.setBackgroundResource(R.drawable.activity_app_clean_child_checkbox_false);
				}
			}
		}
		return convertView;
	}

	/**
	 * Replaces both lists and recomputes the sums at once. The button from setCleanButton must
	 * already be set, since updateData styles it.
	 */
	public void setData(ArrayList<String> groupArray, List<List<Object>> childArray) {
		this.childArray = childArray;
		this.groupArray = groupArray;
		updateData();
	}

	/**
	 * This overload is separate from the inherited no-argument notifyDataSetChanged. It sets every
	 * child of one group to isCheckAll and then recomputes. A null group list changes nothing.
	 */
	public void notifyDataSetChanged(int groupPosition, boolean isCheckAll) {
		if (null != childArray.get(groupPosition)) {
			for (int i = 0; i < childArray.get(groupPosition).size(); i++) {
				((UIBean) childArray.get(groupPosition).get(i)).isSelected = isCheckAll;
			}
			updateData();
		}
	}

	/**
	 * All eight counters are zeroed before summing, so repeated calls don't accumulate.
	 */
	public void updateData() {
		sizeGroup01 = 0;
		sizeGroup02 = 0;
		sizeGroup03 = 0;
		sizeGroup04 = 0;
		sizeGroupTotal01 = 0;
		sizeGroupTotal02 = 0;
		sizeGroupTotal03 = 0;
		sizeGroupTotal04 = 0;

		// Each loop casts to the type expected at its position, so a list in the wrong slot throws
		// ClassCastException.
		for (Object cache : childArray.get(0)) {
			CacheBean v = (CacheBean) cache;
			if (v.isSelected) {
				sizeGroup01 += v.getCacheSize();
			}
			sizeGroupTotal01 += v.getCacheSize();
		}

		for (Object uninstallItem : childArray.get(1)) {
			FileUninstallRemainBean v = (FileUninstallRemainBean) uninstallItem;
			if (v.isSelected) {
				sizeGroup02 += v.appCacheFolderContentsize;
			}
			sizeGroupTotal02 += v.appCacheFolderContentsize;
		}

		for (Object packageItem : childArray.get(2)) {
			FilePackageBean v = (FilePackageBean) packageItem;
			if (v.isSelected) {
				sizeGroup03 += v.fileSize;
			}
			sizeGroupTotal03 += v.fileSize;
		}

		for (Object largeItem : childArray.get(3)) {
			FileLargeBean v = (FileLargeBean) largeItem;
			if (v.isSelected) {
				sizeGroup04 += v.fileSize;
			}
			sizeGroupTotal04 += v.fileSize;
		}
		// Only the selected sums count. If 2 MB of cache is selected and nothing else, the total
		// is positive and the button is enabled. An all-zero total disables it and switches it to
		// the grey background.
		long totalSize = sizeGroup01 + sizeGroup02 + sizeGroup03 + sizeGroup04;
		if (totalSize > 0) {
			mCleanButton.setEnabled(true);
			mCleanButton.setClickable(true);
			mCleanButton.setBackgroundResource(R.drawable.app_clean_button_bg);
			mCleanButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mCleanButton.setEnabled(false);
			mCleanButton.setClickable(false);
			mCleanButton.setBackgroundResource(R.drawable.app_clean_button_gray_bg);
			mCleanButton.setTextColor(Color.parseColor("#a7a7a7"));
		}
		// The label is a fixed prefix followed by the formatted size and GetFileSizes.unit.
		mCleanButton.setText("建议清理  " + GetFileSizes.formatFileSize_3M(totalSize) + GetFileSizes.unit);
		// Holds the same selected total shown on the button, so callers can read it after any
		// selection change.
		showCleanTotalSize = totalSize;
		// Calls the base class's no-argument method to redraw the list, not the overload above.
		super.notifyDataSetChanged();
	}

	public void setCleanButton(Button btClean) {
		this.mCleanButton = btClean;
	}

	/**
	 * Returns null when the package is not found; the exception is only printed.
	 */
	private Drawable getAppIcon(String packname) {
		Drawable drawable = null;
		try {
			ApplicationInfo info = pm.getApplicationInfo(packname, 0);
			drawable = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Caches view references in each row's tag so a recycled header skips the findViewById
	 * lookups.
	 */
	public static class GroupHolder {
		public ImageView img;
		public TextView groupTitle;
		public TextView groupSize;
		public CheckBox check;
	}

	/**
	 * Caches view references in each row's tag so a recycled child row skips the findViewById
	 * lookups.
	 */
	public static class ChildHolder {
		public ImageView cleanImg;
		public TextView chlidCleanName;
		public TextView chlidCleanSize;
		public TextView chlidCleanVersion;
		public CheckBox check;
	}
}
