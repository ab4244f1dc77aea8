/*
 * Fills four fixed "similar app" slots in an inflated layout, giving each a title, icon, size,
 * download count, an optional badge and an action button whose label follows download and install
 * state. The constructors look up the views and fetch the download manager. setData then fills the
 * slots and calls setUiStatus, and setImageIcon refreshes only the icons. setUiStatus gives each
 * slot a statuHolder that repaints it from its DownloadInfo and re-registers running downloads.
 * The button text doubles as the slot's state, and both click listeners read it to choose between
 * install, open, download, update, pause and resume.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppTypeUtil;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.ViewClickUtils;
import com.fennelin.androidhelper.infrastructure.view.animation.AppsAnimationManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class SimilarView implements View.OnClickListener {
	/**
	 * Parallel per-slot lists: init adds the views in slot order, so index i in every list refers
	 * to the same slot, and similars.get(i) is the app shown there.
	 */
	private ArrayList<TextView> titleList = new ArrayList<TextView>();
	private ArrayList<ImageView> iconList = new ArrayList<ImageView>();
	private ArrayList<TextView> pkgList = new ArrayList<TextView>();
	private ArrayList<TextView> countList = new ArrayList<TextView>();
	private ArrayList<TextView> statusList = new ArrayList<TextView>();
	private ArrayList<Button> installList = new ArrayList<Button>();
	private ArrayList<Button> installResList = new ArrayList<Button>();
	private ArrayList<CustomeProgressBar> progressBarList = new ArrayList<CustomeProgressBar>();
	private ArrayList<ImageView> progressIconList = new ArrayList<ImageView>();
	private ArrayList<TextView> progressTextList = new ArrayList<TextView>();
	private ArrayList<ImageView> extend_iconList = new ArrayList<ImageView>();

	private View layout0;
	private View layout1;
	private View layout2;
	private View layout3;

	private TextView mTitle1;
	private TextView mTitle2;
	private TextView mTitle3;
	private TextView mTitle4;

	private TextView mPkgSize1;
	private TextView mPkgSize2;
	private TextView mPkgSize3;
	private TextView mPkgSize4;

	private ImageView mIcon1;
	private ImageView mIcon2;
	private ImageView mIcon3;
	private ImageView mIcon4;

	private Button mInstallRes1;
	private Button mInstallRes2;
	private Button mInstallRes3;
	private Button mInstallRes4;

	private ImageView mProgressIcon1;
	private ImageView mProgressIcon2;
	private ImageView mProgressIcon3;
	private ImageView mProgressIcon4;

	private ImageView extend_icon1;
	private ImageView extend_icon2;
	private ImageView extend_icon3;
	private ImageView extend_icon4;

	private CustomeProgressBar mProgressBar1;
	private CustomeProgressBar mProgressBar2;
	private CustomeProgressBar mProgressBar3;
	private CustomeProgressBar mProgressBar4;

	private TextView mProgressText1;
	private TextView mProgressText2;
	private TextView mProgressText3;
	private TextView mProgressText4;

	private TextView mStatusText1;
	private TextView mStatusText2;
	private TextView mStatusText3;
	private TextView mStatusText4;

	private ArrayList<String> packageLocalList;
	private HashMap<String, UpgradeInfo> packageUpdateList;

	private LinearLayout similar_layout_top;
	private LinearLayout similar_layout_bottom;
	private View similar_layout_center_line;
	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_OPEN = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_INSTALL = -1;
	public static final int STATUS_PAUSE = 4;
	public static final int STATUS_DOWNLOAD = 5;
	public static final int STATUS_WAIT = 6;
	public static final int STATUS_FAIL = 7;
	/**
	 * Pixel side of the square progress bar; init overwrites this value with dip2px(24dp) + 6
	 * before any slot is laid out.
	 */
	private int mProgressBarWidth = 55;

	/**
	 * context must be stored before init, which needs it for dip2px; initLocalData runs last so
	 * the download manager is ready before setData or setUiStatus.
	 */
	public SimilarView(View layout, Context context, HashMap<String, UpgradeInfo> updatelist, ArrayList<String> locallist) {
		this.context = context;
		urlList = new ArrayList<String>();
		isShowExtend = false;
		init(layout);
		initLocalData(updatelist, locallist);
	}
	
	public SimilarView(View layout, Context context, HashMap<String, UpgradeInfo> updatelist, ArrayList<String> locallist,boolean isShowExtend) {
		this.context = context;
		urlList = new ArrayList<String>();
		this.isShowExtend = isShowExtend;
		init(layout);
		initLocalData(updatelist, locallist);
	}

	/**
	 * Hides both version-info views and binds the four slots by their numbered view ids.
	 */
	private void init(View view) {
		// Converted to pixels for the current density, e.g. if dip2px returns 48 the bar is 54px
		// square.
		mProgressBarWidth = PixelUtils.dip2px(context, 24.0F) + 6;
		view.findViewById(R.id.details_version_info).setVisibility(View.GONE);
		view.findViewById(R.id.details_version_info1).setVisibility(View.GONE);
		mTitle1 = (TextView) view.findViewById(R.id.item_title_long);
		mTitle2 = (TextView) view.findViewById(R.id.item_title_long1);
		mTitle3 = (TextView) view.findViewById(R.id.item_title_long2);
		mTitle4 = (TextView) view.findViewById(R.id.item_title_long3);

		mPkgSize1 = (TextView) view.findViewById(R.id.item_pkgSize);
		mPkgSize2 = (TextView) view.findViewById(R.id.item_pkgSize1);
		mPkgSize3 = (TextView) view.findViewById(R.id.item_pkgSize2);
		mPkgSize4 = (TextView) view.findViewById(R.id.item_pkgSize3);

		mIcon1 = (ImageView) view.findViewById(R.id.item_icon);
		mIcon2 = (ImageView) view.findViewById(R.id.item_icon1);
		mIcon3 = (ImageView) view.findViewById(R.id.item_icon2);
		mIcon4 = (ImageView) view.findViewById(R.id.item_icon3);

		layout0 = view.findViewById(R.id.related_item_0);
		layout1 = view.findViewById(R.id.related_item_1);
		layout2 = view.findViewById(R.id.related_item_2);
		layout3 = view.findViewById(R.id.related_item_3);
		
		// All four slot containers route clicks to this class's onClick, which maps each container
		// id to a slot position.
		layout0.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);

		mInstall1 = (Button) view.findViewById(R.id.item_install);
		mInstall2 = (Button) view.findViewById(R.id.item_install1);
		mInstall3 = (Button) view.findViewById(R.id.item_install2);
		mInstall4 = (Button) view.findViewById(R.id.item_install3);

		mInstallRes1 = (Button) view.findViewById(R.id.install_res);
		mInstallRes2 = (Button) view.findViewById(R.id.install_res1);
		mInstallRes3 = (Button) view.findViewById(R.id.install_res2);
		mInstallRes4 = (Button) view.findViewById(R.id.install_res3);

		mProgressIcon1 = (ImageView) view.findViewById(R.id.item_progressBar_icon);
		mProgressIcon2 = (ImageView) view.findViewById(R.id.item_progressBar_icon1);
		mProgressIcon3 = (ImageView) view.findViewById(R.id.item_progressBar_icon2);
		mProgressIcon4 = (ImageView) view.findViewById(R.id.item_progressBar_icon3);

		mProgressBar1 = (CustomeProgressBar) view.findViewById(R.id.item_progressBar);
		mProgressBar2 = (CustomeProgressBar) view.findViewById(R.id.item_progressBar1);
		mProgressBar3 = (CustomeProgressBar) view.findViewById(R.id.item_progressBar2);
		mProgressBar4 = (CustomeProgressBar) view.findViewById(R.id.item_progressBar3);

		mProgressText1 = (TextView) view.findViewById(R.id.item_progress_text);
		mProgressText2 = (TextView) view.findViewById(R.id.item_progress_text1);
		mProgressText3 = (TextView) view.findViewById(R.id.item_progress_text2);
		mProgressText4 = (TextView) view.findViewById(R.id.item_progress_text3);

		mCount1 = (TextView) view.findViewById(R.id.item_dlCount);
		mCount2 = (TextView) view.findViewById(R.id.item_dlCount1);
		mCount3 = (TextView) view.findViewById(R.id.item_dlCount2);
		mCount4 = (TextView) view.findViewById(R.id.item_dlCount3);

		mStatusText1 = (TextView) view.findViewById(R.id.item_status_text);
		mStatusText2 = (TextView) view.findViewById(R.id.item_status_text1);
		mStatusText3 = (TextView) view.findViewById(R.id.item_status_text2);
		mStatusText4 = (TextView) view.findViewById(R.id.item_status_text3);

		// The add order here sets the slot index; setData loops over four slots and indexes every
		// list, so each list must hold exactly four views.
		titleList.add(mTitle1);
		titleList.add(mTitle2);
		titleList.add(mTitle3);
		titleList.add(mTitle4);
		iconList.add(mIcon1);
		iconList.add(mIcon2);
		iconList.add(mIcon3);
		iconList.add(mIcon4);
		pkgList.add(mPkgSize1);
		pkgList.add(mPkgSize2);
		pkgList.add(mPkgSize3);
		pkgList.add(mPkgSize4);
		countList.add(mCount1);
		countList.add(mCount2);
		countList.add(mCount3);
		countList.add(mCount4);
		statusList.add(mStatusText1);
		statusList.add(mStatusText2);
		statusList.add(mStatusText3);
		statusList.add(mStatusText4);
		installList.add(mInstall1);
		installList.add(mInstall2);
		installList.add(mInstall3);
		installList.add(mInstall4);
		installResList.add(mInstallRes1);
		installResList.add(mInstallRes2);
		installResList.add(mInstallRes3);
		installResList.add(mInstallRes4);

		progressBarList.add(mProgressBar1);
		progressBarList.add(mProgressBar2);
		progressBarList.add(mProgressBar3);
		progressBarList.add(mProgressBar4);
		progressTextList.add(mProgressText1);
		progressTextList.add(mProgressText2);
		progressTextList.add(mProgressText3);
		progressTextList.add(mProgressText4);
		progressIconList.add(mProgressIcon1);
		progressIconList.add(mProgressIcon2);
		progressIconList.add(mProgressIcon3);
		progressIconList.add(mProgressIcon4);

		extend_icon1 = (ImageView) view.findViewById(R.id.extend_icon1);
		extend_icon2 = (ImageView) view.findViewById(R.id.extend_icon2);
		extend_icon3 = (ImageView) view.findViewById(R.id.extend_icon3);
		extend_icon4 = (ImageView) view.findViewById(R.id.extend_icon4);

		extend_iconList.add(extend_icon1);
		extend_iconList.add(extend_icon2);
		extend_iconList.add(extend_icon3);
		extend_iconList.add(extend_icon4);
	}

	/**
	 * A null or empty list hides the whole section and keeps the previous similars; otherwise at
	 * most the first four apps are shown.
	 */
	public void setData(List<AppsChildBean> similars, ImageLoader imageLoader, DisplayImageOptions options,
			View mSimilarLayout) {
		if (similars != null && similars.size() > 0) {
			mSimilarLayout.setVisibility(View.VISIBLE);
			this.similars = similars;
			int size = similars.size();
			if (size > 4) {
				size = 4;
			}


			// Two apps fit the top row; with three or four the center line and bottom row are
			// shown too. This runs only when all three row views are non-null.
			if (similar_layout_top != null && similar_layout_bottom != null && similar_layout_center_line != null) {
				if (size <= 2) {
					similar_layout_top.setVisibility(View.VISIBLE);
					similar_layout_center_line.setVisibility(View.GONE);
					similar_layout_bottom.setVisibility(View.GONE);
				} else {
					similar_layout_top.setVisibility(View.VISIBLE);
					similar_layout_center_line.setVisibility(View.VISIBLE);
					similar_layout_bottom.setVisibility(View.VISIBLE);
				}
			}

			// All four slots are visited: slots past the app count hide their title, icon, size,
			// count and button, and the rest are filled from the matching app.
			for (int i = 0; i < 4; i++) {
				if (i > size - 1) {
					titleList.get(i).setVisibility(View.GONE);
					iconList.get(i).setVisibility(View.GONE);
					pkgList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
				} else {
					// appType is a numeric string parsed with Long.parseLong, so a non-numeric
					// value throws NumberFormatException. The promote check comes first, so an app
					// matching both gets the promote badge; an empty type hides the badge.
					if(TextUtils.isNoEmptyList(similars)){
						if(!TextUtils.isEmpty(similars.get(i).getFields().getAppType()) && AppTypeUtil.isPromoteApp(Long.parseLong(similars.get(i).getFields().getAppType()))){				 
							extend_iconList.get(i).setVisibility(View.VISIBLE);
							extend_iconList.get(i).setImageResource(R.drawable.apps_detail_extend_icon);
						}else if(!TextUtils.isEmpty(similars.get(i).getFields().getAppType()) && AppTypeUtil.isCoinApp(Long.parseLong(similars.get(i).getFields().getAppType())) ){	
							extend_iconList.get(i).setVisibility(View.VISIBLE);
							extend_iconList.get(i).setImageResource(R.drawable.apps_detail_coin_icon);
						}else{
							extend_iconList.get(i).setVisibility(View.GONE);
						}
					}else{
						extend_iconList.get(i).setVisibility(View.GONE);
					}
					titleList.get(i).setVisibility(View.VISIBLE);
					iconList.get(i).setVisibility(View.VISIBLE);
					pkgList.get(i).setVisibility(View.VISIBLE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					// These params are RelativeLayout params, so the CENTER_IN_PARENT rule only
					// applies inside a RelativeLayout parent; the bar is also told its width for
					// drawing.
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mProgressBarWidth, mProgressBarWidth);
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					progressBarList.get(i).setLayoutParams(param);
					progressBarList.get(i).setWidth(mProgressBarWidth);
					titleList.get(i).setText(similars.get(i).title);
					new GetFileSizes();
					// pkgSize is turned into a string and parsed back as a long before formatting,
					// so it must render as a whole number.
					pkgList.get(i).setText(GetFileSizes.formatFileSize(Long.parseLong(similars.get(i).pkgSize + "")));
					// Integer division keeps only whole units: 250,000,000 becomes "2亿下载" and
					// 35,678 becomes "3万下载". The checks are strict, so exactly 10,000 falls
					// through to "10000下载".
					if (similars.get(i).dlCount > 100000000) {
						countList.get(i).setText(similars.get(i).dlCount / 100000000 + "亿下载");
					} else if (similars.get(i).dlCount > 10000) {
						countList.get(i).setText(similars.get(i).dlCount / 10000 + "万下载");
					} else {
						countList.get(i).setText(similars.get(i).dlCount + "下载");
					}
				}
			}
			// Runs after the text is set so that the download-state overlay (progress, hidden
			// count, button label) is painted last.
			setUiStatus();
		} else {
			mSimilarLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 只刷新图片
	 * 
	 * @param imageLoader
	 * @param similars
	 * @param options
	 */
	public void setImageIcon(List<AppsChildBean> similars, ImageLoader imageLoader, DisplayImageOptions options,
			View mSimilarLayout) {

		// Unlike setData, an empty list leaves the section as it is. A null icon shows the default
		// drawable; otherwise the raw URL kept in the R.id.icon tag skips reloading an unchanged
		// icon, while the loader is given the URL after doWithIcon.
		if (similars != null && similars.size() > 0) {
			mSimilarLayout.setVisibility(View.VISIBLE);
			this.similars = similars;
			int size = similars.size();
			if (size > 4) {
				size = 4;
			}
			for (int i = 0; i < size; i++) {
				if (similars.get(i).icon == null) {
					iconList.get(i).setImageResource(R.drawable.app_default);
				} else {
					if ((iconList.get(i).getTag(R.id.icon)) != null && iconList.get(i).getTag(R.id.icon).toString().equals(similars.get(i).icon)) {
					} else {
						iconList.get(i).setTag(R.id.icon, similars.get(i).icon);
						imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(similars.get(i).icon), iconList.get(i), options);
					}
				}
			}
		}
	}

	/**
	 * Needs similars from a prior setData or setImageIcon and the manager from initLocalData. Each
	 * slot's DownloadInfo is looked up by the app's sign as a string key, and a fresh holder
	 * paints the slot at once.
	 */
	public void setUiStatus() {
		if (similars != null && similars.size() > 0) {
			int size = similars.size();
			if (size > 4) {
				size = 4;
			}
			for (int i = 0; i < size; i++) {
				DownloadInfo downloadInfo = downloadManager.getDownLoadInfo(similars.get(i).sign + "");
				statuHolder holder = new statuHolder(i, downloadInfo, null);
				holder.update(downloadInfo);
				// Only downloads that are waiting, started or loading are re-added with this
				// holder, so progress callbacks reach the slot's current views; finished, stopped
				// or failed ones are only painted.
				if (downloadInfo != null && downloadInfo.getState() != null) {
					if (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading()) {
						downloadManager.addNewDownload(downloadInfo, true, holder);
					}
				}
			}
		}
	}

	/**
	 * Count texts and action buttons, bound in init like the other slot views.
	 */
	private TextView mCount1;
	private TextView mCount2;
	private TextView mCount3;
	private TextView mCount4;

	private Button mInstall1;
	private Button mInstall2;
	private Button mInstall3;
	private Button mInstall4;

	/**
	 * Fetched once in initLocalData and shared by setUiStatus and the click listeners.
	 */
	private DownloadManager downloadManager;
	private Context context;
	private ArrayList<String> urlList;
	/**
	 * The last list given to setData or setImageIcon; the holders, listeners and onClick all read
	 * it by slot index.
	 */
	private List<AppsChildBean> similars;
	private boolean isShowExtend = false;

	/**
	 * The update map (keyed by package name) and the installed-package list are read only when a
	 * slot has no DownloadInfo; after calling this again, call setUiStatus to repaint.
	 */
	public void initLocalData(HashMap<String, UpgradeInfo> updatelist, ArrayList<String> locallist) {
		packageUpdateList = updatelist;
		packageLocalList = locallist;
		downloadManager = DownloadService.getDownloadManager(context);
	}

	/**
	 * Ties one slot index to download callbacks. The super call gets a null view, and the holder's
	 * own downloadInfo stays null until update is called. Every callback just repaints from that
	 * stored object, so progress comes from DownloadInfo, not from the onLoading arguments.
	 */
	public class statuHolder extends DownloadViewHolder {
		private DownloadInfo downloadInfo;
		private int i;

		public statuHolder(int i, DownloadInfo downloadInfo, View view) {
			super(view, downloadInfo);
			this.i = i;
		}

		@Override
		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		@Override
		public void onWaiting() {
			refresh();
		}

		@Override
		public void onStarted() {
			refresh();
		}

		@Override
		public void onLoading(long total, long current) {
			refresh();
		}

		@Override
		public void onSuccess(File result) {
			refresh();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			refresh();
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			refresh();
		}

		/**
		 * Paints slot i. A DownloadInfo with a state picks the first matching state branch; with
		 * no DownloadInfo the update map, then the installed list, then plain download decides.
		 * The button label is set even when the button is hidden, because the click listeners read
		 * that text as the slot's state.
		 */
		public void refresh() {
			if (downloadInfo != null) {
				// Progress is computed in long before the int cast, e.g. 3,500,000 of 7,000,000
				// bytes gives 50; a zero length skips this to avoid dividing by zero. Later
				// branches may replace the percent text, e.g. with "continue".
				if (downloadInfo.getFileLength() > 0) {
					int progressint = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressBarList.get(i).setProgress(progressint);
					installList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setText(progressint + "%");
				}
				String state = downloadInfo.getState();

				Log.e("down", state + "----------------similar");
				// A null state returns before the listener at the end is set, so the button keeps
				// whatever listener it had before.
				if (state == null) {
					return;
				}
				// Finished means the file is downloaded: the button reads "install", which the
				// click handler uses to run the installer.
				if (downloadInfo.isStateFinished()) {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_common_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.app_common_text_color));
					installList.get(i).setText(context.getString(R.string.status_install));
				} else if (downloadInfo.isStateInstall()) {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_common_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.app_common_text_color));
					installList.get(i).setText(context.getString(R.string.status_open));
				} else if (downloadInfo.isStateStarted()) {

					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
				} else if (downloadInfo.isStateStopped()) {
					Log.e("down", "cancelled..");

					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setImageResource(R.drawable.app_common_download_progress_continue);
					statusList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setText(context.getResources().getString(R.string.status_continue));
					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
					installList.get(i).setText(context.getString(R.string.status_continue));
				} else if (downloadInfo.isStateStoppeding()) {
					Log.e("down", "stopedingdddddd");

					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setImageResource(R.drawable.app_common_download_progress_continue);
					statusList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setText(context.getResources().getString(R.string.status_pausing));
					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
					installList.get(i).setText(context.getString(R.string.status_pausing));

				} else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {

					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setImageResource(R.drawable.app_common_download_progress_pause);
					statusList.get(i).setVisibility(View.VISIBLE);
					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
					installList.get(i).setText(context.getString(R.string.status_downloading));
				} else if (downloadInfo.isStateWaiting()) {

					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setImageResource(R.drawable.app_common_download_progress_pause);
					statusList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setText(context.getString(R.string.status_wait));
					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
					installList.get(i).setText(context.getString(R.string.status_wait));
				} else if (downloadInfo.isStateError()) {

					progressBarList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setVisibility(View.VISIBLE);
					progressIconList.get(i).setImageResource(R.drawable.app_common_download_progress_continue);
					statusList.get(i).setVisibility(View.VISIBLE);
					statusList.get(i).setText(context.getResources().getString(R.string.status_failed));
					progressTextList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.GONE);
					installList.get(i).setText(context.getString(R.string.status_failed));
				} else {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_common_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.app_common_text_color));
					installList.get(i).setText(context.getString(R.string.status_install_action));
				}
			} else {
				// Without a DownloadInfo, a pending update wins over an installed app, so a
				// package in both collections shows "update". The plain download button uses the
				// main-color style.
				if (packageUpdateList != null && packageUpdateList.size() > 0
						&& packageUpdateList.containsKey(similars.get(i).pkgName)) {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_common_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.app_common_text_color));
					installList.get(i).setText(context.getString(R.string.status_update));
				} else if (packageLocalList != null && packageLocalList.size() > 0
						&& packageLocalList.contains(similars.get(i).pkgName)) {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					installList.get(i).setVisibility(View.VISIBLE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_common_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.app_common_text_color));
					installList.get(i).setText(context.getString(R.string.status_open));
				} else {

					progressBarList.get(i).setVisibility(View.GONE);
					progressTextList.get(i).setVisibility(View.GONE);
					progressIconList.get(i).setVisibility(View.GONE);
					statusList.get(i).setVisibility(View.GONE);
					countList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setVisibility(View.VISIBLE);
					installList.get(i).setBackgroundResource(R.drawable.apps_install);
					installList.get(i).setTextColor(context.getResources().getColor(R.color.common_main_color));
					installList.get(i).setText(context.getString(R.string.status_download));
				}

			}
			// A new listener is built on every refresh, so it holds the DownloadInfo seen here,
			// which can be null.
			installList.get(i).setOnClickListener(new installOnclickListener(downloadInfo, i));
		}

		/**
		 * Captures slot i's views and app when built. Its constructor also makes the progress bar
		 * a pause/resume toggle driven by the button text.
		 */
		private class installOnclickListener implements View.OnClickListener {

			private CustomeProgressBar progress;
			private TextView mProgressText;
			private ImageView mProgressIcon;
			private TextView countText;
			private TextView statusText;
			private Button installButton;
			private Button installRes;
			private AppsChildBean bean;
			private DownloadInfo downInfo;
			/**
			 * Set from the UpgradeInfo when "update" is tapped and passed to
			 * Contants.getDownloadInfo; a new download uses an empty patchUrl.
			 */
			String patchUrl = "";
			String patchSize = "";

			public installOnclickListener(final DownloadInfo downloadInfo, int i) {
				bean = similars.get(i);
				progress = progressBarList.get(i);
				mProgressText = progressTextList.get(i);
				mProgressIcon = progressIconList.get(i);
				installButton = installList.get(i);
				countText = countList.get(i);
				statusText = statusList.get(i);
				installRes = installResList.get(i);
				downInfo = downloadInfo;
				progress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Repeated fast taps on the same view id are ignored.
						if (ViewClickUtils.isFastDoubleClick(v.getId())) {
							return;
						}
						if (!NetUtils.isNetworkAvailable(context)) {
							ShowToast.showShortToast(context, context.getString(R.string.fennelin_net_error));
						} else if (!installButton.getText().toString().equals(context.getString(R.string.status_downloading))
								&& !installButton.getText().toString().equals(context.getString(R.string.status_updating))) {
							if (installButton.getText().toString().equals(context.getString(R.string.status_continue))
									|| installButton.getText().toString().equals(context.getString(R.string.status_failed))) {
								installButton.setText(context.getString(R.string.status_downloading));
								countText.setVisibility(View.GONE);
								statusText.setVisibility(View.VISIBLE);
								statusText.setText(progress.getProgress() + "%");
								mProgressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
								// The holder is pointed at the same DownloadInfo before it is
								// re-added, so the callbacks repaint the object being downloaded.
								statuHolder.this.update(downloadInfo);
								downloadManager.addNewDownload(downloadInfo, true, statuHolder.this);
							}
						} else {
							downloadManager.stopDownload(downInfo);
							installButton.setText(context.getString(R.string.status_continue));
							countText.setVisibility(View.GONE);
							statusText.setVisibility(View.VISIBLE);
							statusText.setText(context.getString(R.string.status_continue));
							mProgressText.setVisibility(View.GONE);
							mProgressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
						}
					}
				});
			}

			/**
			 * Chooses the action from the tapped button's current label; the labels come from
			 * refresh and from the progress-bar toggle.
			 */
			@Override
			public void onClick(final View v) {
				if (ViewClickUtils.isFastDoubleClick(v.getId())) {
					return;
				}
				if (!NetUtils.isNetworkAvailable(context)) {
					ShowToast.showShortToast(context, context.getString(R.string.fennelin_net_error));
				} else if (((Button) v).getText().toString().equals(context.getString(R.string.status_install))) {
					// "install" is only set in the finished state, where downInfo exists. A
					// missing or empty file has length 0, so the record is removed and a fresh
					// download starts with no patch; otherwise the saved file is installed.
					File file = new File(downInfo.getFileSavePath());
					if (file == null || file.length() <= 0) {
						downloadManager.removeDownload(downInfo);
						progress.setVisibility(View.VISIBLE);
						progress.setProgress(0);
						mProgressIcon.setVisibility(View.VISIBLE);
						countText.setVisibility(View.GONE);
						statusText.setVisibility(View.VISIBLE);
						mProgressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
						statusText.setText("0%");
						((Button) v).setText(context.getString(R.string.status_downloading));
						DownloadInfo downloadInfo = Contants.getDownloadInfo(bean, "", "", packageUpdateList);
						statuHolder.this.update(downloadInfo);
						downloadManager.addNewDownload(downloadInfo, true, statuHolder.this);
					} else {
						PackageInstallUtils.install(downInfo.getFileSavePath(), statuHolder.this.downloadInfo);
					}
				} else if (((Button) v).getText().toString().equals(context.getString(R.string.status_open))) {
					// 打开
					Intent intent = new Intent();
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity, which leads to the toast below; statistics are sent only when the
					// app came through the download manager.
					intent = context.getPackageManager().getLaunchIntentForPackage(bean.pkgName);
					if (intent != null) {
						context.startActivity(intent);
						if (downInfo != null) {
							StatService.onEvent(context, "activation_sum_count");
							CustomDataCollect.getInstance().fillDataApp(downInfo.getDid(), downInfo.getSc(), downInfo.getFileName(), downInfo.getPackagename(), "active", "");
						}
					} else {
						ShowToast.showShortToast(context, context.getString(R.string.no_open_notify_text));
					}
				} else {
					// The update entry is expected here because refresh gives the "update" label
					// only when the map holds this package name. Any label other than update, such
					// as download, starts a full download with an empty patch URL.
					if (((Button) v).getText().toString().equals(context.getString(R.string.status_update))) {
						UpgradeInfo updateInfo = packageUpdateList.get(bean.pkgName);
						patchUrl = updateInfo.patchUrl;
						patchSize = updateInfo.patchSize;
						Utils.E("upinfo", "url:" + updateInfo.patchUrl);
					} else {
						patchUrl = "";
					}
					((Button) v).setVisibility(View.GONE);
					installRes.setVisibility(View.VISIBLE);
					// The button morphs into the progress bar, and the download starts only in the
					// animation's completion callback.
					AppsAnimationManager.get(context).buttonToProgress(installRes, (Button) v, progress, new AppsAnimationManager.OnButtonToProgressListener() {

						@Override
						public void buttonToProgress() {
							progress.setVisibility(View.VISIBLE);
							progress.setProgress(0);
							mProgressIcon.setVisibility(View.VISIBLE);
							countText.setVisibility(View.GONE);
							statusText.setVisibility(View.VISIBLE);
							mProgressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
							statusText.setText("0%");
							((Button) v).setText(context.getString(R.string.status_downloading));
							// Built from the app and any patch info, then bound to this holder
							// before being queued so the slot shows its progress.
							DownloadInfo downloadInfo = Contants.getDownloadInfo(bean, patchUrl, patchSize, packageUpdateList);
							statuHolder.this.update(downloadInfo);
							downloadManager.addNewDownload(downloadInfo, true, statuHolder.this);
						}
					});

				}

			}

		}
	}

	/**
	 * Maps each slot container to its position; unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.related_item_0:
			toAppDetailActivity(0);
			break;
		case R.id.related_item_1:
			toAppDetailActivity(1);
			break;
		case R.id.related_item_2:
			toAppDetailActivity(2);
			break;
		case R.id.related_item_3:
			toAppDetailActivity(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends two "app_page" events and a collection record with a 1-based position, e.g. slot 0 is
	 * "1". If the current screen is already a details activity, its data is cleared and it is
	 * finished before the new details screen opens.
	 */
	private void toAppDetailActivity(int position){
		if(TextUtils.isNoEmptyList(similars)){
			Log.e("appInfo", "sing" + similars.get(position).sign);
			StatService.onEvent(context, "app_page");
			StatService.onEvent(context, "app_page", "pass", 1);
			CustomDataCollect.getInstance().fillDataApp_app("06", "0601", "0601009", similars.get(position).title,
					position + 1 + "", "show");
			if (context instanceof AppsDetailsActivity) {
				((AppsDetailsActivity)context).data = null;
				((AppsDetailsActivity)context).finish();
			}
			AppsDetailsActivity.startAppsDetailsAct(context, new AppDetailExtraBean(similars.get(position)));
		}
	}
}
