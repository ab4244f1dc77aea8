/*
 * Drives one row of an app-task list in which the user downloads an app, installs it, opens it and
 * then claims coins for it. The row data comes in through setData, and the download record through
 * the constructor or update. refresh turns the record's state into widget visibility, button text,
 * a three-step indicator drawn by updateBottom, and click listeners. The text written onto the
 * install button doubles as the row's state key: both click handlers compare it against string
 * resources to choose between download, pause, resume, install, open and claim. Download events
 * from the shared DownloadManager reach the holder through the overridden callbacks, and each one
 * redraws the row.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalAppTaskBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.holder.ViewHolderImp;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PackageInstallUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.animation.AppsAnimationManager;
import com.fennelin.androidhelper.infrastructure.view.animation.CircularProgressButton;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomeProgressBar;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

@SuppressLint("ResourceAsColor")
public class TaskListAdapterHolder extends ViewHolderImp {

	/**
	 * Static, so every holder shares one manager; each constructor call replaces it with the
	 * instance DownloadService returns for that context.
	 */
	private static DownloadManager downloadManager;

	/**
	 * Each download lifecycle callback lets the superclass handle the event first and then calls
	 * refresh, so the row is redrawn from downloadInfo on every waiting, start, progress, success,
	 * error or cancel event.
	 */
	@Override
	public void onWaiting() {
		super.onWaiting();
		refresh();
	}

	@Override
	public void onStarted() {
		super.onStarted();
		refresh();
	}

	@Override
	public void onLoading(long total, long current) {
		super.onLoading(total, current);
		refresh();
	}

	@Override
	public void onSuccess(java.io.File result) {
		super.onSuccess(result);
		refresh();
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		super.onError(ex, isOnCallback);
		refresh();
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		super.onCancelled(cex);
		refresh();
	}

	/**
	 * text1-3, firstImage/twoImage/threeImage and view1/view2 make up the download, install and
	 * done step indicator that updateBottom recolours; view1 and view2 are the connectors between
	 * the steps.
	 */
	public TextView text1;
	public TextView text2;
	public TextView text3;
	public View view1;
	public View view2;
	public ImageView firstImage;
	public ImageView twoImage;
	public ImageView threeImage;
	private int mProgressBarWidth = 55;

	public TextView desc;
	public TextView mProgressText;
	public ImageView icon;
	public TextView addCountDanwei;
	public TextView addCountText;
	public TextView addCountOver;
	public TextView statusText;
	public ImageView progressIcon;
	public TextView removeBtn;
	public TextView cancleBtn;
	public ImageView open_btn;
	/**
	 * Login token; an empty string means no user is logged in. It decides whether claiming coins
	 * opens a login prompt and whether a completed task shows all three steps done.
	 */
	private String token = "";

	public RelativeLayout isVisibleLayout;
	private BaseAdapter adapter;
	/**
	 * Keeps the adapter so the row can ask the whole list to redraw, and fetches the shared
	 * download manager for this context. The record passed here is also handed to the superclass.
	 */
	public TaskListAdapterHolder(DownloadInfo info, View convertView,
			BaseAdapter myAdapter, Context context, int mProgressBarWidth) {
		super(convertView, info);
		adapter = myAdapter;
		downloadInfo = info;
		mContext = context;
		this.mProgressBarWidth = mProgressBarWidth;
		downloadManager = DownloadService.getDownloadManager(context);

	}
	
	public CustomeProgressBar progress;
	/**
	 * Main action button; its text is read back by both click handlers as the current state, so
	 * any text set here selects the next action.
	 */
	public Button install;
	public String url;

	private DownloadInfo downloadInfo;
	private Context mContext;
	private PersonalAppTaskBean childBean;
	private ArrayList<String> packageLocalList;
	private HashMap<String, UpgradeInfo> packageUpdateList;
	public CircularProgressButton mProgressView;
	/**
	 * Second button handed to AppsAnimationManager while the install button morphs into the
	 * progress bar.
	 */
	public Button installRes;

	/**
	 * refresh reads childBean on every path, so this must run before the first refresh or download
	 * callback. The lists tell refresh and the click handler whether the package is installed
	 * locally or has an update pending.
	 */
	public void setData(PersonalAppTaskBean bean,
			HashMap<String, UpgradeInfo> packageUpdateList,
			ArrayList<String> packageLocalList, String token) {
		childBean = bean;
		this.packageLocalList = packageLocalList;
		this.packageUpdateList = packageUpdateList;
		this.token = token;
	}

	@Override
	public void update(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		refresh();

	}

	@Override
	public void refresh() {
		// With a download record, the state drives the widgets and the step indicator. Without
		// one, the row shows either Open, when the package is in the local list, or Download.
		if (downloadInfo != null) {
				// The percentage is only computed when the total length is known; this also avoids
				// dividing by zero. Example: progress 512 of length 2048 gives 512 * 100 / 2048 =
				// 25, shown as "25%".
				if(downloadInfo.getFileLength()>0){
				int progressint = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
				Log.e("progress", downloadInfo.getProgress()+"");
	
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(progressint);
				install.setVisibility(View.GONE);
				progressIcon.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(progressint + "%");
			}
				// A null state returns here, before the step indicator is updated and before the
				// click listeners below are attached on this call.
				String state = downloadInfo.getState();
				if(state==null){
					return;
				}
				Log.e("down", state+"----------------state："+childBean.pkgName);
				// Only one branch applies, tested in this order. In the paused, pausing, loading,
				// waiting and error branches the install button is hidden, but its text is still
				// set because the progress-bar click handler reads it to decide between pausing
				// and resuming.
				if (downloadInfo.isStateFinished()) {
					progress.setVisibility(View.GONE);
					mProgressText.setVisibility(View.GONE);
					progressIcon.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
					install.setVisibility(View.VISIBLE);
					install.setBackgroundResource(R.drawable.apps_common_install);
					install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
					install.setText(mContext.getString(R.string.status_install));
				} else if (DownloadStatus.INSTALLATION.equals(state)) {
					progress.setVisibility(View.GONE);
					mProgressText.setVisibility(View.GONE);
					progressIcon.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
					install.setVisibility(View.VISIBLE);
					install.setBackgroundResource(R.drawable.apps_common_install);
					install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
					install.setText(mContext.getString(R.string.status_install_action));
				} else if (downloadInfo.isStateInstall()) {
					progress.setVisibility(View.GONE);
					mProgressText.setVisibility(View.GONE);
					progressIcon.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
					install.setVisibility(View.VISIBLE);
					install.setBackgroundResource(R.drawable.apps_common_install);
					install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
					// In the installed state the label depends on progress: a completed task shows
					// Open, an app not yet opened shows Receive, and an opened but unfinished one
					// shows Receive-over, which the install handler treats as the coin claim.
					if (childBean.completed) {
						install.setText(mContext.getString(R.string.status_open));
					} else if (TextUtils.isEmpty(downloadInfo.getIsOpen())) {
						install.setText(mContext.getString(R.string.status_receive));
					} else {
						install.setText(mContext.getString(R.string.status_receive_over));
					}
				} else if (downloadInfo.isStateStopped()) {
					progress.setVisibility(View.VISIBLE);
					progressIcon.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getResources().getString(R.string.status_continue));
					mProgressText.setVisibility(View.GONE);
					install.setVisibility(View.GONE);
					install.setText(mContext.getString(R.string.status_continue));
				} else if (downloadInfo.isStateStoppeding()) {
					progress.setVisibility(View.VISIBLE);
					progressIcon.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getResources().getString(R.string.status_pausing));
					mProgressText.setVisibility(View.GONE);
					install.setVisibility(View.GONE);
					install.setText(mContext.getString(R.string.status_pausing));
				} else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
					progressIcon.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
					statusText.setVisibility(View.VISIBLE);
					// Reuses the value the progress bar already holds, set by the percentage block
					// above when the length is known.
					statusText.setText(progress.getProgress()+"%");
					mProgressText.setVisibility(View.GONE);
					install.setVisibility(View.GONE);
					install.setText(mContext.getString(R.string.status_downloading));
				}else if(downloadInfo.isStateWaiting()){
					progressIcon.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getString(R.string.status_wait));
					mProgressText.setVisibility(View.GONE);
					install.setVisibility(View.GONE);
					install.setText(mContext.getString(R.string.status_wait));
				}else if(downloadInfo.isStateError()){
					progress.setVisibility(View.VISIBLE);
					progressIcon.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getResources().getString(R.string.status_failed));
					mProgressText.setVisibility(View.GONE);
					install.setVisibility(View.GONE);
					install.setText(mContext.getString(R.string.status_failed));
				}
				
				// Picks the step to highlight. A completed task with a logged-in user shows all
				// steps done, and without a login it falls back to the raw state. An "INSTALL"
				// state shows the install step until the app has been opened, then the open step.
				if (childBean.completed) {
					if(token.equals("")){
						updateBottom(state);
					}else{
						updateBottom("OVER");
					}
				} else if ("INSTALL".equals(state)) {
					if (TextUtils.isEmpty(downloadInfo.getIsOpen())) {
						Log.e("down", state+"----------------INSTALL："+childBean.pkgName);
						updateBottom(state);
					} else {
						updateBottom("OPEN");
					}
				} else {
					updateBottom(state);
				}
		} else {
			// The package is already on the device, so the task starts at Open. The row's
			// isVisible flag is set to "1" and the adapter is told to redraw so the list sees the
			// change.
			if (packageLocalList != null && packageLocalList.size() > 0 && packageLocalList.contains(childBean.pkgName)) {
				progress.setVisibility(View.GONE);
				mProgressText.setVisibility(View.GONE);
				progressIcon.setVisibility(View.GONE);
				statusText.setVisibility(View.GONE);
				install.setVisibility(View.VISIBLE);
				install.setBackgroundResource(R.drawable.apps_common_install);
				install.setTextColor(mContext.getResources().getColor(R.color.app_common_text_color));
				install.setText(mContext.getString(R.string.status_open));
				childBean.isVisible = "1";
				adapter.notifyDataSetChanged();
				Utils.E("tag", "isVisible" + childBean.title);
				Log.e("down", "----------------open："+childBean.pkgName);
			} else {
				progress.setVisibility(View.GONE);
				mProgressText.setVisibility(View.GONE);
				progressIcon.setVisibility(View.GONE);
				statusText.setVisibility(View.GONE);
				install.setBackgroundResource(R.drawable.apps_install);
				install.setTextColor(mContext.getResources().getColor(R.color.common_main_color));
				install.setVisibility(View.VISIBLE);
				install.setText(mContext.getString(R.string.status_download));
				updateBottom("");
			}

			// A completed task always shows all three steps done here, regardless of whether the
			// package was found locally.
			if (childBean.completed) {
				updateBottom("OVER");
			}
		}
		// Tapping the progress bar pauses a running download or resumes a stopped/failed one
		progress.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Checks connectivity first; without a network neither pause nor resume is
				// attempted.
				if(!NetUtils.isNetworkAvailable(mContext)){
					ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
				}else if(install.getText().toString().equals(mContext.getString(R.string.status_downloading)) || install.getText().toString().equals(mContext.getString(R.string.status_updating))){
					downloadManager.stopDownload(downloadInfo);
					adapter.notifyDataSetChanged();
					progress.setVisibility(View.VISIBLE);
					install.setVisibility(View.GONE);
					progressIcon.setVisibility(View.VISIBLE);
					install.setText(mContext.getString(R.string.status_continue));
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getString(R.string.status_continue));
					mProgressText.setVisibility(View.GONE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_continue);
		        }else if(install.getText().toString().equals(mContext.getString(R.string.status_continue)) || install.getText().toString().equals(mContext.getString(R.string.status_failed))){
		        	// Resumes or retries with this holder as the callback, so later progress
		        	// events come back through the overrides above and redraw the row.
		        	downloadManager.addNewDownload(downloadInfo, true, TaskListAdapterHolder.this);
		        	progress.setVisibility(View.VISIBLE);
					install.setVisibility(View.GONE);
					progressIcon.setVisibility(View.VISIBLE);
					install.setText(mContext.getString(R.string.status_downloading));
					statusText.setVisibility(View.VISIBLE);
					statusText.setText(mContext.getString(R.string.status_wait));
					progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
				}
			}
		});
		// A fresh listener is attached on every refresh; it reads install's text at click time,
		// not at attach time.
		install.setOnClickListener(new installOnclickListener());
	}

	// Highlights the download / install / done step indicator for the given state
	private void updateBottom(String status) {
		// Every call first resets all three steps and both connectors to their idle look, so each
		// status only needs to light what it marks done. status must not be null; callers pass
		// either a state already null-checked in refresh or a literal.
		firstImage.setBackgroundResource(R.drawable.down_btn_nomal);
		twoImage.setBackgroundResource(R.drawable.intall_btn_nomal);
		threeImage.setBackgroundResource(R.drawable.sucess_btn_normal);
		view1.setBackgroundColor(mContext.getResources().getColor(R.color.novel_sort_line_color));
		view2.setBackgroundColor(mContext.getResources().getColor(R.color.novel_sort_line_color));
		text1.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
		text2.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
		text3.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
		
		// Example mapping: "SUCCESS" and the installation state light only the first step, and
		// "INSTALL" also colours the first connector. "OPEN" lights two steps and both connectors,
		// and "OVER" lights everything. Any other non-empty value, such as "GONE" or a loading
		// state, lights the first step, and "" leaves the reset look.
		if (status.equals("SUCCESS")) {
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		} else if (status.equals("INSTALL")) {
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			view1.setBackgroundColor(mContext.getResources().getColor(R.color.update_ok_btn_color));
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		} else if (DownloadStatus.INSTALLATION.equals(status)) {
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		} else if (status.equals("OPEN")) {
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			twoImage.setBackgroundResource(R.drawable.sucess_btn_press);
			view1.setBackgroundColor(mContext.getResources().getColor(R.color.update_ok_btn_color));
			view2.setBackgroundColor(mContext.getResources().getColor(R.color.update_ok_btn_color));
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
			text2.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		} else if (status.equals("OVER")) {
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			twoImage.setBackgroundResource(R.drawable.sucess_btn_press);
			threeImage.setBackgroundResource(R.drawable.sucess_btn_press);
			view1.setBackgroundColor(mContext.getResources().getColor(R.color.update_ok_btn_color));
			view2.setBackgroundColor(mContext.getResources().getColor(R.color.update_ok_btn_color));
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
			text2.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
			text3.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		}else if(!status.equals("")){
			firstImage.setBackgroundResource(R.drawable.sucess_btn_press);
			text1.setTextColor(mContext.getResources().getColor(R.color.common_middle_light_gray));
		}else{
			firstImage.setBackgroundResource(R.drawable.down_btn_nomal);
			twoImage.setBackgroundResource(R.drawable.intall_btn_nomal);
			threeImage.setBackgroundResource(R.drawable.sucess_btn_normal);
			view1.setBackgroundColor(mContext.getResources().getColor(R.color.novel_sort_line_color));
			view2.setBackgroundColor(mContext.getResources().getColor(R.color.novel_sort_line_color));
			text1.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
			text2.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
			text3.setTextColor(mContext.getResources().getColor(R.color.first_app_title_color));
		}
	}

	/**
	 * Dispatches on the trimmed install-button text: Download/Update starts a download,
	 * Receive-over claims coins, Open/Receive launches the app, and Install installs the saved
	 * package or re-downloads it.
	 */
	private class installOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_download)) || install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_update))) {
				// Without a network only a toast is shown and the button stays as it was.
				if(!NetUtils.isNetworkAvailable(mContext)){
					ShowToast.showShortToast(mContext, mContext.getString(R.string.fennelin_net_error));
				}else{

					install.setVisibility(View.GONE);
					installRes.setVisibility(View.VISIBLE);
					// The download is only created once the button-to-progress animation reports
					// completion, so the record is built and queued inside the callback.
					AppsAnimationManager.get(mContext).buttonToProgress(installRes, install, progress, new AppsAnimationManager.OnButtonToProgressListener() {
						@Override
						public void buttonToProgress() {
								progress.setVisibility(View.VISIBLE);
								progress.setProgress(0);
								progressIcon.setVisibility(View.VISIBLE);
								statusText.setVisibility(View.VISIBLE);
								progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
								statusText.setText("0%");
								install.setText(mContext.getString(R.string.status_downloading));
		
								// This local record shadows the field, so the field itself is not
								// changed here. The save path is the download directory plus the
								// sign and ".apk"; for example, sign 42 gives a file named 42.apk.
								// isUpdate is set to "1" only when the package is a key in the
								// update map.
								DownloadInfo downloadInfo = new DownloadInfo();
								downloadInfo.setDid("" + childBean.sign);
								downloadInfo.setDownloadUrl(childBean.dlUrl);
								downloadInfo.setIconUrl(childBean.icon);
								downloadInfo.setAutoRename(false);
								downloadInfo.setAutoResume(true);
								downloadInfo.setFileName(childBean.title);
								downloadInfo.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
								downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() + childBean.sign + ".apk");
								downloadInfo.setSc(childBean.sc);
								downloadInfo.setCreateUser("2");
								if (packageUpdateList != null && packageUpdateList.size() > 0 && packageUpdateList.containsKey(childBean.pkgName)) {
									downloadInfo.setIsUpdate("1");
								}
								downloadInfo.setPackagename(childBean.pkgName);
								downloadInfo.setClickUrl(childBean.fields.getClickUrl());
								downloadInfo.setChargeUrl(childBean.fields.getChargeUrl());
								downloadManager.addNewDownload(downloadInfo, true, TaskListAdapterHolder.this);
								adapter.notifyDataSetChanged();
						} 
						
					});
				}
			} else if (install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_receive_over))) {
				// Claiming coins needs a logged-in user. Without a token a dialog offers login,
				// and its right button opens the login screen for result code 100. That only
				// happens when the context is one of the two user-center activities; otherwise the
				// tap does nothing.
				if (TextUtils.isEmpty(token)) {
					final AlertDialogUtils dialog = new AlertDialogUtils(
							mContext);
					dialog.setText("登录后才可领金币哦，是否登录？", "", "放弃", "登录");
					dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

						@Override
						public void onRight() {
							Intent intent = new Intent(mContext,
									UserLoginActivity.class);
							if (mContext instanceof UserCenterListTaskActivity) {
								((UserCenterListTaskActivity) mContext).startActivityForResult(
										intent, 100);
							} else if (mContext instanceof UserLoginCenterActivity) {
								((UserLoginCenterActivity) mContext).startActivityForResult(
										intent, 100);
							}
						}

						@Override
						public void onLeft() {

						}

						@Override
						public void onCancel() {
						}
					});
					dialog.show();
				} else {
					// With a token the coin award is requested, the task is marked completed and
					// the list is redrawn, which switches the row to Open with all steps done.
					AddCountUtil.getIntence(mContext).addCountApp(
							AddCountUtil.action_10,
							childBean.pkgName, childBean.coin,
							childBean.title, AddCountUtil.resType2);
					childBean.completed = true;
					adapter.notifyDataSetChanged();
				}

			} else if (install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_open)) || install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_receive))) {
				// The launch intent is null when the package has no launchable activity or is not
				// installed, which leads to the toast below.
				Intent intent = new Intent();
				intent = mContext
						.getPackageManager()
						.getLaunchIntentForPackage(childBean.pkgName);
				if (intent != null) {
					mContext.startActivity(intent);
					// Activation stats and the coin award are sent only the first time, while the
					// task is not yet completed. isOpen is then set to "1" and saved, so later
					// refreshes know the app has been opened.
					if (downloadInfo != null) {
						if (!childBean.completed) {
							StatService.onEvent(mContext, "activation_sum_count");
							CustomDataCollect.getInstance().fillDataApp(
									downloadInfo.getDid(), downloadInfo.getSc(),
									downloadInfo.getFileName(),
									downloadInfo.getPackagename(), "active", "");
							AddCountUtil.getIntence(mContext).addCountApp(
									AddCountUtil.action_10,
									childBean.pkgName, childBean.coin,
									childBean.title, AddCountUtil.resType2);
						}
						childBean.completed = true;
						downloadInfo.setIsOpen("1");
						downloadManager.saveDownload(downloadInfo);
						if(token.equals("")){
							updateBottom("OPEN");
						}else{
							updateBottom("OVER");
						}
					}else{
						// Without a download record only the step indicator changes; "GONE" is not
						// a named status, so updateBottom lights just the first step.
						updateBottom("GONE");
					}

				} else {
					ShowToast.showShortToast(mContext,
							mContext.getString(R.string.no_open_notify_text));
				}
			} else if (install.getText().toString().trim()
					.equals(mContext.getString(R.string.status_install))) {
				// An existing, non-empty file at the saved path is handed to the installer with
				// its record. An empty or missing file falls through to removing the record and
				// downloading again.
				File file = new File(downloadInfo.getFileSavePath());
				if (file != null && file.length() > 0) {
					PackageInstallUtils.install(downloadInfo.getFileSavePath(), downloadInfo);
				}else{
					// The downloaded package is missing, so start the download over
					downloadManager.removeDownload(downloadInfo);
					progress.setVisibility(View.VISIBLE);
					progress.setProgress(0);
					progressIcon.setVisibility(View.VISIBLE);
					statusText.setVisibility(View.VISIBLE);
					progressIcon.setImageResource(R.drawable.app_common_download_progress_pause);
					statusText.setText("0%");
					install.setText(mContext.getString(R.string.status_downloading));
	
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setDid("" + childBean.sign);
					downloadInfo.setDownloadUrl(childBean.dlUrl);
					downloadInfo.setIconUrl(childBean.icon);
					downloadInfo.setAutoRename(false);
					downloadInfo.setAutoResume(true);
					downloadInfo.setFileName(childBean.title);
					downloadInfo.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
					downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() + childBean.sign + ".apk");
					// Length 0 makes refresh skip the percentage block until the new download
					// reports a real length.
					downloadInfo.setFileLength(0);
					downloadInfo.setSc(childBean.sc);
					downloadInfo.setCreateUser("2");
					downloadInfo.setPackagename(childBean.pkgName);
					if (packageUpdateList != null && packageUpdateList.size() > 0 && packageUpdateList.containsKey(childBean.pkgName)) {
						downloadInfo.setIsUpdate("1");
					}
					// Unlike the first download, this restart is queued immediately, without the
					// button animation; the adapter is then told to redraw the list.
					downloadManager.addNewDownload(downloadInfo, true, TaskListAdapterHolder.this);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}
}
