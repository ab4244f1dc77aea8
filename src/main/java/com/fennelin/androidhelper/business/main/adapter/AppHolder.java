/*
 * Binds one app-list row to an AppsChildBean and keeps its install button, round progress bar and
 * status texts in step with that app's download state. AppHolder looks up the row's views once in
 * init. setData then fills the texts and calls setUiStatus, which fetches the DownloadInfo stored
 * under the bean's sign, builds a fresh StatuHolder and registers it as the download callback
 * while a download is waiting, started or loading. StatuHolder draws each state, and its
 * InstallOnclickListener turns taps on the button or progress bar into start, pause, resume,
 * install or launch actions. The update map and installed-package list are read only if
 * initLocalData ran before setData; otherwise a row with no download record shows the plain
 * download button.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.ViewClickUtils;
import com.fennelin.androidhelper.infrastructure.view.animation.AppsAnimationManager;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomeProgressBar;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

public class AppHolder implements View.OnClickListener {
	
	private Context mContext;
	private ImageView iconImag; // 图标
	private TextView sizeTv; // 包大小
	private TextView titleTv; // 标题
	private Button installBtn; // 按钮安装
	private Button resBtn; // 用于动画
	private TextView statusTv; // progressbar的文字状态
	private TextView progressTv; // progressbar的百分比
	private TextView countTv; // 下载次数:例如:100万下载
	private ImageView progressImag; // progressbar的图标
	private CustomeProgressBar progressBar; // progressbar
	/**
	 * Replaced on every setData and whenever a tap creates a new download, so it always belongs to
	 * the bean bound last; install calls pass it along with the file path.
	 */
	private DownloadInfo downloadInfo;// 下载的downloadinfo
	private DownloadManager downloadManager;// 下载对象管理类
	private View view;
	/**
	 * A new StatuHolder is built on every setData, and building one rebinds the click listeners of
	 * the install button and the progress bar.
	 */
	private StatuHolder holder; // 下载状态管理类
	private HashMap<String, UpgradeInfo> packageUpdateList; // 应用更新的list
	private ArrayList<String> packageLocalList; // 本地已安装应用的list
	private AppsChildBean mChildBean;
	private ImageView extendImg;

	private String countString; // 固定显示的文字
	/**
	 * Zero-based row index, sent to data collection as a one-based string when the row is opened.
	 */
	private int position;

	public AppHolder(Context mContext, View view) {
		init(mContext, view);
	}

	/**
	 * Caches every child view once, so a recycled row only needs setData, not another round of
	 * findViewById.
	 */
	public void init(Context mContext, View view) {
		this.mContext = mContext;
		this.view = view;
		downloadManager = DownloadService.getDownloadManager(mContext);
		countString = "100万下载";
		iconImag = (ImageView) view.findViewById(R.id.item_icon);
		sizeTv = (TextView) view.findViewById(R.id.item_pkgSize);
		titleTv = (TextView) view.findViewById(R.id.item_title_long);
		installBtn = (Button) view.findViewById(R.id.item_install);
		resBtn = (Button) view.findViewById(R.id.install_res);
		progressBar = (CustomeProgressBar) view.findViewById(R.id.item_progressBar);
		progressImag = (ImageView) view.findViewById(R.id.item_progressBar_icon);
		progressTv = (TextView) view.findViewById(R.id.item_progress_text);
		statusTv = (TextView) view.findViewById(R.id.item_status_text);
		countTv = (TextView) view.findViewById(R.id.item_dlCount);
		extendImg = (ImageView) view.findViewById(R.id.extend_icon1);

		// The progress bar is a square of 24dp plus 6 extra pixels; at density 2.0 that is 48 + 6
		// = 54 px per side, centred in its parent.
		int mProgressBarWidth = PixelUtils.dip2px(mContext, 24.0F) + 6;
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mProgressBarWidth, mProgressBarWidth);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(param);
		progressBar.setWidth(mProgressBarWidth);

		// A tap anywhere on the row outside the button and progress bar opens the detail screen.
		view.setOnClickListener(this);
	}

	/**
	 * Stores the callers' lists as they are passed in; refresh reads them only for apps that have
	 * no download record.
	 */
	public void initLocalData(HashMap<String, UpgradeInfo> updatelist, ArrayList<String> locallist) {
		this.packageUpdateList = updatelist;
		this.packageLocalList = locallist;
		if (downloadManager == null) {
			downloadManager = DownloadService.getDownloadManager(mContext);
		}
	}

	/**
	 * A null bean hides the row with INVISIBLE, so it keeps its space. mChildBean keeps the
	 * previous bean in that case, so a tap on the hidden row would still use it.
	 */
	public void setData(AppsChildBean childBean, int position) {
		this.position = position;
		if (childBean == null) {
			view.setVisibility(View.INVISIBLE);
		} else {
			mChildBean = childBean;
			view.setVisibility(View.VISIBLE);
			// Field type 2 shows the extend badge and 3 shows the coin badge; any other value
			// hides the badge.
			switch (childBean.getFieldsType()) {
				case 2:
					extendImg.setVisibility(View.VISIBLE);
					extendImg.setImageResource(R.drawable.apps_detail_extend_icon);
					break;
				case 3:
					extendImg.setVisibility(View.VISIBLE);
					extendImg.setImageResource(R.drawable.apps_detail_coin_icon);
					break;
				default:
					extendImg.setVisibility(View.INVISIBLE);
					break;
			}
			titleTv.setText(childBean.title);
			sizeTv.setText(childBean.getPkgSizeString());
			countTv.setText(childBean.getDlCountString());
			setUiStatus(childBean);
		}
	}
	
	/**
	 * Uses the bean saved by setData, so it must follow a setData call with a non-null bean.
	 */
	public void setImageIcon(ImageLoader imageLoader , DisplayImageOptions options){
		setImageIcon(mChildBean, imageLoader, options);
	}
	
	
	public void setImageIcon(AppsChildBean chilidbean, ImageLoader imageLoader, DisplayImageOptions options) {
		// The icon URL is kept as a view tag, so a recycled row that already shows the same URL
		// skips a reload. A different or absent tag starts a new load.
		Object icoTag = iconImag.getTag(R.id.icon);
		String icon = chilidbean.icon;
		if (null == icoTag || !icoTag.toString().equals(icon)) {
			iconImag.setTag(R.id.icon, icon);
			imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(chilidbean.icon), iconImag, options);
		}
	}

	/**
	 * Download records are keyed by the bean's sign turned into a string.
	 */
	private void setUiStatus(AppsChildBean childBean) {
		downloadInfo = downloadManager.getDownLoadInfo("" + childBean.sign);
		holder = new StatuHolder(childBean, downloadInfo, null);
		// Draws the current state at once, before any download callback arrives.
		holder.update(downloadInfo);
		// Only active downloads are handed back to the manager with this new holder, so progress
		// callbacks reach the rebound row. Finished, stopped or failed records are only drawn.
		if (downloadInfo != null && downloadInfo.getState() != null
				&& (downloadInfo.isStateWaiting() || downloadInfo.isStateStarted() || downloadInfo.isStateLoading())) {
			downloadManager.addNewDownload(downloadInfo, true, holder);
		}
	}

	@Override
	public void onClick(View v) {
		startAppDetailActivity();
	}

	/**
	 * Does nothing when no bean has been bound.
	 */
	private void startAppDetailActivity() {
		if (mChildBean != null) {
			Utils.E("appInfo", "sing" + mChildBean.sign);
			StatService.onEvent(mContext, "app_page");
			StatService.onEvent(mContext, "app_page", "pass", 1);
			CustomDataCollect.getInstance().fillDataApp_app("06", "0601", "0601009", mChildBean.title,
					(position + 1) + "", "show");
			// When the row sits inside a detail screen, that screen drops its data and finishes,
			// so the new detail screen replaces it instead of stacking on top.
			if (mContext instanceof AppsDetailsActivity) {
				((AppsDetailsActivity) mContext).data = null;
				((AppsDetailsActivity) mContext).finish();
			}
			AppsDetailsActivity.startAppsDetailsAct(mContext, new AppDetailExtraBean(mChildBean));
		}
	}

	/**
	 * Acts as the download callback for one bound bean. Each callback either redraws the whole
	 * state or, for progress, only the progress part.
	 */
	public class StatuHolder extends DownloadViewHolder {
		private DownloadInfo downloadInfoStatu;
		private AppsChildBean childBean;
		private InstallOnclickListener mInstallOnclickListener;

		/**
		 * The null view goes to the superclass; all drawing here goes through the outer holder's
		 * views instead.
		 */
		public StatuHolder(AppsChildBean childBean, DownloadInfo downloadInfo, View view) {
			super(view, downloadInfo);
			this.downloadInfoStatu = downloadInfo;
			this.childBean = childBean;
			mInstallOnclickListener = new InstallOnclickListener(downloadInfoStatu,childBean);
			installBtn.setOnClickListener(mInstallOnclickListener);
		}

		/**
		 * Keeps the listener's download record the same as the holder's, so later taps act on the
		 * record that was drawn last.
		 */
		@Override
		public void update(DownloadInfo downloadInfo) {
			this.downloadInfoStatu = downloadInfo;
			mInstallOnclickListener.downInfoInstall = downloadInfoStatu;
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
			refreshLoading(total, current);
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
		 * Computes the percent in long arithmetic before the cast; total 2000 and current 500 give
		 * 100 * 500 / 2000 = 25. total must be positive, since a zero divisor throws
		 * ArithmeticException.
		 */
		public void refreshLoading(long total, long current) {
			int progressint = (int) (100 * current / total);
			// A 0% tick is ignored, so the row keeps its waiting or started look until the first
			// full percent arrives.
			if (progressint > 0) {
				// Marking the bean as loading is what lets a later tap on the progress bar pause
				// the download.
				childBean.setStateLoading();
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progressint);
				statusTv.setVisibility(View.VISIBLE);
				statusTv.setText(progressint + "%");
				progressImag.setVisibility(View.VISIBLE);
				progressImag.setImageResource(R.drawable.app_common_download_progress_pause);
				progressTv.setVisibility(View.GONE);
				countTv.setVisibility(View.GONE);
				installBtn.setVisibility(View.GONE);
				installBtn.setText(mContext.getString(R.string.status_downloading));
			}
		}

		/**
		 * The checks run in a fixed order and only the first matching state is drawn, so a new
		 * state must go in the right place in the chain.
		 */
		public void refresh() {
			if (downloadInfoStatu != null) {
				String state = downloadInfoStatu.getState();
				Log.e("down", state + "----------------similar");
				// A record with a null state changes nothing, and the row keeps whatever its views
				// showed before.
				if (state != null) {
					// A finished download shows the install button in place of the progress views.
					if (downloadInfoStatu.isStateFinished()) {
						childBean.setStateFinsethed();
						progressBar.setVisibility(View.GONE);
						progressTv.setVisibility(View.GONE);
						progressImag.setVisibility(View.GONE);
						statusTv.setVisibility(View.GONE);
						countTv.setVisibility(View.VISIBLE);
						installBtn.setVisibility(View.VISIBLE);
						installBtn.setBackgroundResource(R.drawable.apps_common_install);
						installBtn.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
						installBtn.setText(mContext.getString(R.string.status_install));
					} else if (downloadInfoStatu.isStateInstall()) {
						childBean.setStateInstall();
						progressBar.setVisibility(View.GONE);
						progressTv.setVisibility(View.GONE);
						progressImag.setVisibility(View.GONE);
						statusTv.setVisibility(View.GONE);
						countTv.setVisibility(View.VISIBLE);
						installBtn.setVisibility(View.VISIBLE);
						installBtn.setBackgroundResource(R.drawable.apps_common_install);
						installBtn.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
						installBtn.setText(mContext.getString(R.string.status_open));
					} else if (downloadInfoStatu.isStateStarted()) {
						childBean.setStateStarted();
						progressTv.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						installBtn.setVisibility(View.GONE);
					} else if (downloadInfoStatu.isStateStopped()) {
						Log.e("down", "cancelled..");
						childBean.setStateStopped();
						progressBar.setVisibility(View.VISIBLE);
						progressImag.setVisibility(View.VISIBLE);
						progressImag.setImageResource(R.drawable.app_common_download_progress_continue);
						statusTv.setVisibility(View.VISIBLE);
						statusTv.setText(mContext.getResources().getString(R.string.status_continue));
						progressTv.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						installBtn.setVisibility(View.GONE);
						installBtn.setText(mContext.getString(R.string.status_continue));
					} else if (downloadInfoStatu.isStateStoppeding()) {
						Log.e("down", "stopedingdddddd");
						childBean.setStateStoppeding();
						progressBar.setVisibility(View.VISIBLE);
						progressImag.setVisibility(View.VISIBLE);
						progressImag.setImageResource(R.drawable.app_common_download_progress_continue);
						statusTv.setVisibility(View.VISIBLE);
						statusTv.setText(mContext.getResources().getString(R.string.status_pausing));
						progressTv.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						installBtn.setVisibility(View.GONE);
						installBtn.setText(mContext.getString(R.string.status_pausing));
					} else if (downloadInfoStatu.isStateWaiting()) {
						childBean.setStateWaiting();
						progressBar.setVisibility(View.VISIBLE);
						progressImag.setVisibility(View.VISIBLE);
						progressImag.setImageResource(R.drawable.app_common_download_progress_pause);
						statusTv.setVisibility(View.VISIBLE);
						statusTv.setText(mContext.getString(R.string.status_wait));
						progressTv.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						installBtn.setVisibility(View.GONE);
						installBtn.setText(mContext.getString(R.string.status_wait));
					} else if (downloadInfoStatu.isStateError()) {
						childBean.setStateError();
						progressBar.setVisibility(View.VISIBLE);
						progressImag.setVisibility(View.VISIBLE);
						progressImag.setImageResource(R.drawable.app_common_download_progress_continue);
						statusTv.setVisibility(View.VISIBLE);
						statusTv.setText(mContext.getResources().getString(R.string.status_failed));
						progressTv.setVisibility(View.GONE);
						countTv.setVisibility(View.GONE);
						installBtn.setVisibility(View.GONE);
						installBtn.setText(mContext.getString(R.string.status_failed));
					} else {
						progressBar.setVisibility(View.GONE);
						progressTv.setVisibility(View.GONE);
						progressImag.setVisibility(View.GONE);
						statusTv.setVisibility(View.GONE);
						countTv.setVisibility(View.VISIBLE);
						installBtn.setVisibility(View.VISIBLE);
						installBtn.setBackgroundResource(R.drawable.apps_common_install);
						installBtn.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
						installBtn.setText(mContext.getString(R.string.status_install_action));

					}
				}
			} else {
				statusTv.setVisibility(View.GONE);
				countTv.setVisibility(View.VISIBLE);
				if (null != packageUpdateList && packageUpdateList.size() > 0
						&& packageUpdateList.containsKey(childBean.pkgName)) {
					childBean.setStateUpdate();
					progressBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					progressImag.setVisibility(View.GONE);
					installBtn.setVisibility(View.VISIBLE);
					installBtn.setBackgroundResource(R.drawable.apps_common_install);
					installBtn.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
					installBtn.setText(mContext.getString(R.string.status_update));
				} else if (null != packageLocalList && packageLocalList.size() > 0
						&& packageLocalList.contains(childBean.pkgName)) {
					childBean.setStateInstall();
					progressBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					progressImag.setVisibility(View.GONE);
					installBtn.setVisibility(View.VISIBLE);
					installBtn.setBackgroundResource(R.drawable.apps_common_install);
					installBtn.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
					installBtn.setText(mContext.getString(R.string.status_open));
				} else {
					progressBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					progressImag.setVisibility(View.GONE);
					installBtn.setVisibility(View.VISIBLE);
					installBtn.setBackgroundResource(R.drawable.apps_install);
					installBtn.setTextColor(mContext.getResources().getColor(R.color.common_main_color));
					installBtn.setText(mContext.getString(R.string.status_download));
				}
			}
		}

		private class InstallOnclickListener implements View.OnClickListener {
			String patchUrl = "";
			String patchSize = "";
			private AppsChildBean bean;
			/**
			 * Written by StatuHolder.update, so it follows the record the holder last drew; it may
			 * still be null before any download exists.
			 */
			public DownloadInfo downInfoInstall;
			
			public InstallOnclickListener(DownloadInfo downlinfo, AppsChildBean childBean) {
				this.bean = childBean;
				this.downInfoInstall = downlinfo;
				// The constructor also takes over the progress bar's clicks, which pause or resume
				// the download.
				progressBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fast repeat taps on the same view id are dropped, and without a network
						// only a toast is shown.
						if (!ViewClickUtils.isFastDoubleClick(v.getId())) {
							if (!NetUtils.isNetworkAvailable(mContext)) {
								ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
							} else {
								// While loading, a tap pauses. If no record was known yet, it is
								// looked up by sign first.
								if (bean.isStateLoading()) {
									if(downInfoInstall == null){
										downInfoInstall = downloadManager.getDownLoadInfo("" + bean.sign);
									}
									downloadManager.stopDownload(downInfoInstall);
									Utils.E("down", "stopDownload..  state:"+downInfoInstall.getState());
									countTv.setVisibility(View.GONE);
									statusTv.setVisibility(View.VISIBLE);
									statusTv.setText(mContext.getString(R.string.status_continue));
									progressTv.setVisibility(View.GONE);
									progressImag.setImageResource(R.drawable.app_common_download_progress_continue);
									// Redraws from the holder's own record, whose state
									// stopDownload may have changed.
									update(downloadInfoStatu);
								} else if (bean.isStateStopped() || bean.isStateError()) {
									countTv.setVisibility(View.GONE);
									statusTv.setVisibility(View.VISIBLE);
									statusTv.setText(progressBar.getProgress() + "%");
									progressImag.setImageResource(R.drawable.app_common_download_progress_pause);
									update(downInfoInstall);
									downloadManager.addNewDownload(downInfoInstall, true,
											StatuHolder.this);
								}
							}
						}
					}
				});
			}

			/**
			 * Install-button taps, branched on the bean state that refresh or refreshLoading set
			 * last.
			 */
			@Override
			public void onClick(View v) {
				if (!ViewClickUtils.isFastDoubleClick(v.getId())) {
					if (!NetUtils.isNetworkAvailable(mContext)) {
						ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
					} else {
						if (bean.isStateFinished()) {
							// File.length is 0 for a missing file, so a deleted or empty package
							// goes down the download-again branch.
							File file = new File(downInfoInstall.getFileSavePath());
							if (null != file && file.length() > 0) {
								PackageInstallUtils.install(downInfoInstall.getFileSavePath(), AppHolder.this.downloadInfo);
							} else {
								// The stale record is removed, the row is reset to 0%, and a new
								// record without upgrade info is built and started. It is flagged
								// "1" when the app is in the update map.
								downloadManager.removeDownload(downInfoInstall);
								progressBar.setVisibility(View.VISIBLE);
								progressBar.setProgress(0);
								progressImag.setVisibility(View.VISIBLE);
								countTv.setVisibility(View.GONE);
								statusTv.setVisibility(View.VISIBLE);
								progressImag.setImageResource(R.drawable.app_common_download_progress_pause);
								statusTv.setText("0%");
								AppHolder.this.downloadInfo = childBean.addNewDownloadInfo(null);
								if (null != packageUpdateList && packageUpdateList.size() > 0
										&& packageUpdateList.containsKey(bean.pkgName)) {
									AppHolder.this.downloadInfo.setIsUpdate("1");
								}
								update(AppHolder.this.downloadInfo);
								downloadManager.addNewDownload(AppHolder.this.downloadInfo, true, StatuHolder.this);
							}
						} else if (bean.isStateInstall()) {
							// getLaunchIntentForPackage returns null when the package has no
							// launch activity or is not installed, and that case only shows a
							// toast.
							Intent intent = new Intent();
							intent = mContext.getPackageManager().getLaunchIntentForPackage(bean.pkgName);
							if (intent != null) {
								mContext.startActivity(intent);
								// The activation event is logged only when a download record
								// exists to describe the app.
								if (null != downInfoInstall) {
									StatService.onEvent(mContext, "activation_sum_count");
									CustomDataCollect.getInstance().fillDataApp(downInfoInstall.getDid(),
											downInfoInstall.getSc(), downInfoInstall.getFileName(),
											downInfoInstall.getPackagename(), "active", "");
								}
							} else {
								ShowToast.showShortToast(mContext, mContext.getString(R.string.no_open_notify_text));
							}
						} else {
							((Button) v).setVisibility(View.GONE);
							resBtn.setVisibility(View.VISIBLE);
							AppsAnimationManager.get(mContext).buttonToProgress(resBtn, (Button) v, progressBar,
									new AppsAnimationManager.OnButtonToProgressListener() {
										@Override
										public void buttonToProgress() {
											progressBar.setVisibility(View.VISIBLE);
											progressBar.setProgress(0);
											progressImag.setVisibility(View.VISIBLE);
											countTv.setVisibility(View.GONE);
											statusTv.setVisibility(View.VISIBLE);
											progressImag.setImageResource(R.drawable.app_common_download_progress_pause);
											statusTv.setText("0%");
											// The update state is set only when the update map
											// holds this package, so the map lookup here finds its
											// UpgradeInfo.
											if (bean.isStateUpdate()) {
												UpgradeInfo updateInfo = packageUpdateList.get(bean.pkgName);
												AppHolder.this.downloadInfo = childBean.addNewDownloadInfo(updateInfo);
											} else {
												AppHolder.this.downloadInfo = childBean.addNewDownloadInfo(null);
											}
											if (null != packageUpdateList && packageUpdateList.size() > 0
													&& packageUpdateList.containsKey(bean.pkgName)) {
												AppHolder.this.downloadInfo.setIsUpdate("1");
											}
											// The row is drawn for the new record first, and only
											// then is the record handed to the manager with this
											// holder as its callback.
											update(AppHolder.this.downloadInfo);
											downloadManager.addNewDownload(AppHolder.this.downloadInfo, true, StatuHolder.this);
										}
									});
						}
					}
				}
			}
		}
	}
}
