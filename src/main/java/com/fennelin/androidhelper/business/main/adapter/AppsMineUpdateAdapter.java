/*
 * Backs a ListView of apps that have upgrades. Each row shows the app's icon, title, release
 * notes, installed and new versions, package size and a download control, and it can expand to
 * show ignore and uninstall actions. getView caches each row's views in a CommonViewHolder and
 * tags the row's clickable views with its position under R.id.icon, so click handlers can find the
 * matching bean in mList. notifyData swaps in a new list, keeps each row's expanded state and
 * reloads the upgrade map and installed-package list from AppSession. A removal first plays
 * collapse's slide-and-shrink animation, then drops the bean and records the change through
 * AppInfoUtils.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.adapter.AppUninstallAdapter;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AppsMineUpdateAdapter extends BaseAdapter {

	public DownloadManager downloadManager;
	public static final int UPDATE = 0;
	public static final int OPEN = 1;
	public static final int UPDATING = 3;
	public static final int PAUSE = 4;
	public static final int INSTALL = 5;
	public static final int STATUS_WAIT = 6;
	public static final int STATUS_FAIL = 7;

	/**
	 * Replaced in the constructor by 24dp converted to pixels plus 6; for example, if dip2px
	 * returns 48, the width is 54.
	 */
	private int mProgressBarWidth = 55;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Keyed by package name. addAllUpdateDown looks up every listed bean here and uses the result
	 * without a null check.
	 */
	private HashMap<String, UpgradeInfo> packageUpdateList;// 存在更新对象
	private ArrayList<String> packageLocalList;// 已安装软件包
	private ArrayList<AppsChildBean> mList = new ArrayList<AppsChildBean>();
	private AppsChildFieldsBean fields;
	private String msg;
	boolean isExistNointsall = false;

	private int positionD = -1;
	private int updateStatus = UPDATE;
	private Handler mHandler = null;
	private ListView lv;
	private UpdateDownloadingCountCall callBack;
	/**
	 * True only through the two-argument constructor. Rows then get an installCancel button
	 * labelled 取消忽略 instead of a ListItemDownView, and the ignore action is hidden.
	 */
	private boolean fromCancel;

	public AppsMineUpdateAdapter(Context context) {
		this.context = context;
		// Every placeholder is a ColorDrawable from R.color.line, plus the app_default loading
		// resource. Images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(context.getResources().getColor(R.color.line)))// 设置图片下载期间显示的图片
				.showImageForEmptyUri(new ColorDrawable(context.getResources().getColor(R.color.line)))// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(new ColorDrawable(context.getResources().getColor(R.color.line)))// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.app_default).cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false).considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 构建完成

		imageLoader = ImageLoader.getInstance();
		mHandler = new Handler();
		mProgressBarWidth = PixelUtils.dip2px(context, 24) + 6;

		// Must run after context is assigned, because it reads AppSession through it.
		initLocalList();
	}

	public AppsMineUpdateAdapter(Context context, boolean cancelUpdateActivity) {
		this(context);
		fromCancel = cancelUpdateActivity;
	}

	/**
	 * @Title: initLocalList
	 * @Description: init local list
	 */
	private void initLocalList() {
		packageUpdateList = AppSession.get(context).getUpdateListForMyUpdate();
		// Passed to AppSession through getInstallApp. updateLocalList only redraws the list and
		// updateCount does nothing. Each call to initLocalList, including the one from notifyData,
		// builds a new instance, and removeCallBack passes only the one currently held.
		callBack = new UpdateDownloadingCountCall() {

			@Override
			public void updateLocalList() {
				notifyDataSetChanged();
			}

			@Override
			public void updateCount() {
			}
		};
		packageLocalList = AppSession.get(context).getInstallApp(callBack);
		downloadManager = DownloadService.getDownloadManager(context);
	}

	public void removeCallBack() {
		AppSession.get(context).removeCallBack(callBack);
	}

	public int getCount() {
		// Guards against a null mList, which notifyData can store if it is handed null.
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<AppsChildBean> getList() {
		return mList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final CommonViewHolder holder;
		final AppsChildBean bean = mList.get(position);
		// A row whose holder has needInflate set was shrunk and hidden by collapse, so it is
		// thrown away and a fresh layout is inflated.
		if (convertView == null || ((CommonViewHolder)convertView.getTag()).needInflate) {
			convertView = LayoutInflater.from(context).inflate(R.layout.apps_mine_item, null);
			holder = new CommonViewHolder(context);
			convertView.setTag(holder);
			view = convertView;
			holder.bean = bean;
			if (!fromCancel) {
				// Only this branch creates downView; in fromCancel mode holder.downView stays null
				// when it reaches downloadByView below.
				holder.downView = new ListItemDownView(convertView, this, context, packageUpdateList, packageLocalList);
			} else {
				holder.installCancel = (Button) convertView.findViewById(R.id.install);
			}
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.longTitle = (TextView) convertView.findViewById(R.id.title);
			holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgsize);
			holder.oldVersionText = (TextView) convertView.findViewById(R.id.new_dltime_free);
			holder.packgeSizeText = (TextView) convertView.findViewById(R.id.updateinfo_version_share);
			holder.newVersionText = (TextView) convertView.findViewById(R.id.currentcode);
			// Refers to the same R.id.pkgsize view as pkgSize.
			holder.pitchSizeText = (TextView) convertView.findViewById(R.id.pkgsize);
			holder.open_btn = (ImageView) convertView.findViewById(R.id.open_btn);
			holder.catalog = (TextView) convertView.findViewById(R.id.app_introduce);
			holder.update_cancle_layout = (RelativeLayout) convertView.findViewById(R.id.open_layout);
			holder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
			holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.app_update_item_more_layout);
			holder.moreIgnoreView = (TextView) convertView.findViewById(R.id.app_update_item_more_ignore);
			holder.moreUninstallView = (TextView) convertView.findViewById(R.id.app_update_item_more_uninstall);

			// Reads the position tag set on every bind, so a recycled row acts on the bean it now
			// shows. The size check skips taps whose stored position is past the end after earlier
			// removals.
			holder.moreIgnoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.icon);
					if (mList.size() > pos) {
						// view is the row inflated here, and it is the view collapse animates
						// before the bean is removed.
						deleteCell(view, pos);
					}
				}
			});

			if (fromCancel) {//取消忽略入口
				holder.moreIgnoreView.setVisibility(View.GONE);
				convertView.findViewById(R.id.app_update_item_more_divider).setVisibility(View.GONE);
				holder.installCancel.setText("取消忽略");
				holder.installCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag(R.id.icon);
						if (mList.size() > pos) {
							deleteCancelCell(view, pos);
						}
					}
				});
			}

			// Uninstalls the package of the bean at the tagged position through
			// AppUninstallAdapter.
			holder.moreUninstallView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.icon);
					AppUninstallAdapter.unInstallApp(context, mList.get(pos).getPkgName());
				}
			});

			// Tapping the row or open_btn flips the bean's clickShowAll flag, and the redraw then
			// expands or collapses the row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.icon);
					mList.get(pos).setClickShowAll(!mList.get(pos).isClickShowAll());
					notifyDataSetChanged();
				}
			});

			holder.open_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag(R.id.icon);
					mList.get(pos).setClickShowAll(!mList.get(pos).isClickShowAll());
					notifyDataSetChanged();
				}
			});

		} else {
			view = convertView;
			holder = (CommonViewHolder) view.getTag();
		}

		// UI operation
		if (bean != null) {
			// These position tags must be refreshed on every bind, because the listeners were
			// attached once at inflation and read only these tags.
			view.setTag(R.id.icon, position);
			holder.moreIgnoreView.setTag(R.id.icon, position);
			holder.moreUninstallView.setTag(R.id.icon, position);
			if (holder.installCancel != null) {
				holder.installCancel.setTag(R.id.icon, position);
			}
			holder.open_btn.setTag(R.id.icon, position);

			// Expanded rows hide open_btn, allow 10 lines of notes and show the ignore/uninstall
			// layout; collapsed rows show 2 lines.
			if (bean.isClickShowAll()) {
				holder.open_btn.setVisibility(View.GONE);
				holder.catalog.setMaxLines(10);
				holder.moreLayout.setVisibility(View.VISIBLE);
			} else {
				holder.open_btn.setVisibility(View.VISIBLE);
				holder.catalog.setMaxLines(2);
				holder.moreLayout.setVisibility(View.GONE);
			}

			/**
			 * 图标处理局部更新
			 */
			Object icoTag = holder.icon.getTag(R.id.icon);
			// The icon view's R.id.icon tag holds the last URL requested, so rebinding the same
			// bean does not restart the load. A null icon shows app_default and leaves that tag as
			// it was.
			String icon = bean.getIcon();
			if (null == icon) {
				holder.icon.setImageResource(R.drawable.app_default);
			} else if (null == icoTag || !icoTag.toString().equals(icon)) {
				holder.icon.setTag(R.id.icon, icon);
				imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(icon), holder.icon, options);
			}
			holder.longTitle.setText(bean.getTitle());
			String catalog = bean.getCatalog();
			// Notes shorter than 5 characters count as missing; for example, "abc" gives the
			// placeholder text. Joining with a String flattens the Spanned from Html.fromHtml, so
			// markup is dropped and only its text stays.
			if (TextUtils.isEmpty(catalog) || catalog.length() < 5) {
				holder.catalog.setText("【新版说明】暂无说明");
			} else {
				holder.catalog.setText("【新版说明】" + Html.fromHtml(catalog));
			}

			// add new icon for the large update
			fields = bean.getFields();

			// An empty or "0" largerUpdate shows no badge; any other value puts
			// app_big_version_image after the title with 12px padding. setBounds is needed because
			// setCompoundDrawables uses the bounds as given.
			if (fields == null || TextUtils.isEmpty(fields.getLargerUpdate())) {
				holder.longTitle.setCompoundDrawables(null, null, null, null);
			} else {
				if (fields.getLargerUpdate().equals("0")) {
					holder.longTitle.setCompoundDrawables(null, null, null, null);
				} else {
					Drawable largeDrawable = context.getResources().getDrawable(R.drawable.app_big_version_image);
					largeDrawable.setBounds(0, 0, largeDrawable.getMinimumWidth(), largeDrawable.getMinimumHeight());
					holder.longTitle.setCompoundDrawablePadding(12);
					holder.longTitle.setCompoundDrawables(null, null, largeDrawable, null);
				}
			}

			// 设置大小，版本等信息
			if (fields != null) {
			holder.newVersionText.setText(fields.getVersion());

			// getAppVersionName returns the text "null" when the installed versionName is null and
			// returns null when the package is not installed; both skip the comparison.
			String oldVersionCodeText = getAppVersionName(bean.getPkgName());
			// Flags are reset on every bind, which also clears anti-aliasing, so it is turned back
			// on.
			holder.oldVersionText.getPaint().setFlags(0);
			holder.oldVersionText.getPaint().setAntiAlias(true);
			if (oldVersionCodeText != null && !oldVersionCodeText.equals("null")) {
				// Compares version codes as integers, and throws NumberFormatException if either
				// string is not numeric. If the new code is not higher, the new version is shown
				// as the current one. Otherwise the installed name is shown, and equal names get a
				// "+" on the new version; for example, installed 2.1.0 (code 30) against new 2.1.0
				// (code 31) shows "2.1.0+".
				if (Integer.valueOf(fields.getVerCode()) <= Integer.valueOf(getAppVersionCode(bean.getPkgName()))) {
					resetVersionCode(fields.getVersion(), holder.oldVersionText);
				} else {
					if (oldVersionCodeText.equals(fields.getVersion())) {
						holder.newVersionText.setText(fields.getVersion() + "+");
					}
					holder.oldVersionText.setText(oldVersionCodeText);
				}
			} else {
				resetVersionCode(fields.getVersion(), holder.oldVersionText);
			}
			}
			holder.packgeSizeText.setText(bean.getPkgSizeString());
			// When a patch size exists, the full package size is struck through and the patch
			// size, parsed with Long.parseLong, goes into pkgsize. Otherwise the strike is cleared
			// so a recycled row does not keep it.
			if (!TextUtils.isEmpty(bean.pathSize)) {
				holder.packgeSizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.packgeSizeText.getPaint().setAntiAlias(true);
				holder.pitchSizeText.setText(GetFileSizes.formatFileSizeTwo(Long.parseLong(bean.pathSize)));
			} else {
				holder.packgeSizeText.getPaint().setFlags(0);
				holder.packgeSizeText.getPaint().setAntiAlias(true);
				holder.pitchSizeText.setText("");
			}

			// Hands the row's download view and bean to DownloadAppImpl, which fills in the
			// download control for this row.
			DownloadAppImpl.getInstance().downloadByView("", holder.downView, bean);

		}
		return view;
	}

	/**
	 * 一键下载所有可升级应用
	 */
	public void addAllUpdateDown() {
		for (int i = 0; i < mList.size(); i++) {
			AppsChildBean childBean = mList.get(i);
			UpgradeInfo updateInfo = packageUpdateList.get(childBean.getPkgName());
			String patchUrl = updateInfo.patchUrl;
			// Downloads are keyed by the bean's sign, so apps that already have a DownloadInfo are
			// skipped rather than queued twice.
			if (downloadManager.getDownLoadInfo("" + childBean.getSign()) == null) {
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.setDid("" + childBean.getSign());
				downloadInfo.setIconUrl(childBean.getIcon());// 设置icon
				downloadInfo.setAutoRename(false);
				downloadInfo.setAutoResume(true);
				downloadInfo.setFileName(childBean.getTitle());// 设置名称
				downloadInfo.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
				// A patch URL takes priority: the file is saved as sign + ".patch" with patchSize
				// as its length. Otherwise the full APK is saved as sign + ".apk" with pkgSize;
				// for example, sign 1024 gives "<save path>1024.apk".
				if (!TextUtils.isEmpty(patchUrl)) {
					downloadInfo.setDownloadUrl(patchUrl);// 设置下载地址
					downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() + childBean.getSign() + ".patch");// 设置保存地址
					downloadInfo.setFileLength(Long.parseLong(updateInfo.patchSize));// 设置文件长度
				} else {
					downloadInfo.setDownloadUrl(childBean.getDlUrl());// 设置下载地址
					downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() + childBean.getSign() + ".apk");// 设置保存地址
					downloadInfo.setFileLength(Long.parseLong(childBean.getPkgSize()));// 设置文件长度
				}
				downloadInfo.setSc(childBean.getFields().getSc());
				downloadInfo.setCreateUser(childBean.getFields().getCreateUser());
				downloadInfo.setPackagename(childBean.getPkgName());
				if (packageUpdateList != null && packageUpdateList.size() > 0 && packageUpdateList.containsKey(childBean.getPkgName())) {
					downloadInfo.setIsUpdate("1");

				}
				DownloadAppImpl.getInstance().downloadByDownloadInfo(downloadInfo);
			}
		}

		// new Handler() binds to the calling thread's Looper, so this method must run on a Looper
		// thread. The redraw comes 1000 ms later, after the downloads have been handed off.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();
			}
		}, 1000);
	}

	/**
	 * Shows the new version as "当前：" when the installed code is not lower. An empty version leaves
	 * the text unchanged, so a recycled row can keep older text.
	 */
	private void resetVersionCode(String version, TextView currentcode) {
		if (!TextUtils.isEmpty(version)) {
			// Drops a trailing "+" from the version before showing it as the current one, e.g.
			// "2.1.0+" becomes "2.1.0".
			String head = version.endsWith("+") ? version.substring(0, version.length() - 1) : version;
			currentcode.setText("当前：" + head);
		}
	}

	/**
	 * 获得应用的已安装版本
	 */
	public String getAppVersionName(String pkgName) {
		// Returns null if the package is not installed. A null versionName becomes the text "null"
		// because of the string concatenation.
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(pkgName, 0);
			versionName = pinfo.versionName + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获得应用的已安装版本
	 */
	public String getAppVersionCode(String pkgName) {
		// Returns the installed versionCode as a decimal string, or null if the package is not
		// installed; callers pass it to Integer.valueOf.
		String versionCode = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(pkgName, 0);
			versionCode = pinfo.versionCode + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void notifyData(ArrayList<AppsChildBean> mList) {
		// Copies the expanded state from old beans to new ones with the same sign, so refreshing
		// does not collapse rows the user opened. The loop is nested, so it costs old size times
		// new size comparisons.
		if (mList != null && mList.size() > 0 && this.mList != null && this.mList.size() > 0) {
			for (AppsChildBean newBean : mList) {
				for (AppsChildBean oldBean : this.mList) {
					if (newBean.getSign() == oldBean.getSign()) {
						newBean.setClickShowAll(oldBean.isClickShowAll());
					}
				}
			}
		}
		// Stores the caller's list itself, then reloads the session data, because the upgrade map
		// and installed packages may have changed.
		this.mList = mList;
		initLocalList();
		notifyDataSetChanged();
	}

	/**
	 * 删除指定位置的应用
	 */
	public void delete(int position) {
		// Removes the bean, redraws, then saves the shortened list so the removal persists.
		mList.remove(position);
		notifyDataSetChanged();
		writeToFile();
	}

	/**
	 * 更新文件
	 */
	public void writeToFile() {
		try {
			// Wraps mList with status 0 and serializes it to MyApplication.updateLocalAppInfo. Any
			// exception is printed and not rethrown.
			AppsMineParentBean parent = new AppsMineParentBean();
			parent.setStatus(0);
			parent.setResults(mList);
			SerializableUtils.writeSerToFile(parent, MyApplication.updateLocalAppInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAllUpdating() {
        notifyDataSetChanged();
	}

	public void setStatus(ArrayList<AppsChildBean> list) {
		notifyDataSetChanged();
	}

	public void urlList(ArrayList<String> urlList, ListView lv) {
		// Only stores the values; nothing else in this class reads urlList or lv.
		this.urlList = urlList;
		this.lv = lv;
	}

	private ArrayList<String> urlList;

	public void setUpdateUrlList(ArrayList<String> multiUrlList, boolean isAllowInit) {
		notifyDataSetChanged();
	}

	/**
	 * 判断列表中是否存在尚未完成更新的应用
	 */
	public boolean isAllUpdate() {
		// Returns true at the first app with a stopped or errored download, or with no download
		// but an entry in packageUpdateList. Returns false for an empty list or when every
		// download is in some other state.
		boolean isExistUpdateNoOver = false;
		if (TextUtils.isNoEmptyList(mList)) {
			for (int i = 0; i < mList.size(); i++) {
				DownloadInfo downloadInfo = downloadManager.getDownLoadInfo("" + mList.get(i).getSign());

				if (downloadInfo != null) {
					String state = downloadInfo.getState();
					Utils.E("update", state);
					if (downloadInfo.isStateStopped()) {
						isExistUpdateNoOver = true;
						return isExistUpdateNoOver;
					} else if (downloadInfo.isStateError()) {

						isExistUpdateNoOver = true;
						return isExistUpdateNoOver;
					}

				} else if (packageUpdateList != null && packageUpdateList.size() > 0 && packageUpdateList.containsKey(mList.get(i).getPkgName())) {
					isExistUpdateNoOver = true;
					return isExistUpdateNoOver;
				}

			}
		}
		return false;
	}

	private void deleteCancelCell(final View v, final int index) {
		AnimationListener al = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The package name is read before removal; the index is passed to
				// cancleUpdateAppInfo as is.
				String pkgName = mList.get(index).getPkgName();
				((CommonViewHolder) v.getTag()).needInflate = true;
				mList.remove(index);
				AppInfoUtils.cancleUpdateAppInfo(context, index);
				notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};

		collapse(v, al);
	}

	private void deleteCell(final View v, final int index) {
		AnimationListener al = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// pkgName must be read before remove, because afterwards index points at the next
				// bean or past the end.
				String pkgName = mList.get(index).getPkgName();
				((CommonViewHolder) v.getTag()).needInflate = true;
				mList.remove(index);
				AppInfoUtils.updateAppInfo(context, "UPDATE_CANCLE", pkgName);
				notifyDataSetChanged();
			}
		};

		collapse(v, al);
	}

	private void collapse(final View v, AnimationListener al) {

		// Size is measured once at the start, so every animation frame scales from the same
		// starting values.
		final int initialHeight = v.getMeasuredHeight();
		final int initialWidth = v.getMeasuredWidth();

		Animation anim = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// In the first half of the animation, x slides from 0 to minus the full width. In
				// the second half, height shrinks to 0; for example, with height 200 at time 0.75,
				// the height is 200 - (int)(200 × 0.25 × 2) = 100. At time 1 the view is set to
				// GONE.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					if (interpolatedTime <= 0.5) {
						v.setX(0 - (initialWidth * interpolatedTime * 2));
						v.requestLayout();
					} else {
						v.getLayoutParams().height = initialHeight - (int) (initialHeight * (interpolatedTime - 0.5F) * 2.0F);
						v.requestLayout();
					}
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		// Runs for 400 ms; the listener's onAnimationEnd then removes the bean.
		anim.setDuration(400);
		v.startAnimation(anim);
	}
}
