/*
 * Binds one app row to a download. Download callbacks and update() all end in refresh(). refresh()
 * turns the download state into the button label and into which views show: the version texts, or
 * the progress, size and speed views. When there is no download record, the bean's status decides
 * instead. A click reads the button's current label to choose an action: start a replacement
 * download, resume, pause, uninstall or install.
 */
package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.androidhelper.business.appmanger.bean.CottageBean;
import com.fennelin.androidhelper.business.appmanger.tools.CottageUtils;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.holder.ViewHolderImp;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;

import java.io.File;

import org.xutils.common.Callback;

public class CottageViewHolder extends ViewHolderImp {

	public static final int KEY_URL = 0;
	public static final int KEY_SPEED = 1;
	public static final int KEY_PROGRESS = 2;
	public static final int KEY_IS_PAUSED = 3;
	public static final int KEY_SIZE = 4;
	public static final int KEY_NAME = 5;
	public static final int KEY_COTTAGE = 6;
	public static final int KEY_OFFICIAL = 7;
	public static final int KEY_ICON = 8;

    /**
     * Values of CottageBean.status. With no download record, refresh handles only STATUS_UNSTALL
     * and STATUS_REPLACE, so the other values leave the button text as it was.
     */
    public static final int STATUS_UNSTALL = 0;
    public static final int STATUS_REPLACE = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_CONTINUE = 3;
    public static final int STATUS_COMPLETE = 4;

	public TextView cottageVersionText;
	public ImageView iconView;
	public TextView officialVersionText;
	public Button pauseButton;
	public ProgressBar progressBar;
	public TextView sizeText;
	public TextView speedText;
	public TextView titleText;

	private boolean hasInited = false;// 布局未加载完成
	private Context mContext;
	private BaseAdapter adapter;
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	private CottageBean childBean;

    /**
     * Hands a null view to ViewHolderImp and does not refresh. The widget fields and setData must
     * be in place before the first refresh or click.
     */
    public CottageViewHolder(Context context,DownloadInfo info, BaseAdapter myAdapter) {
		super(null,info);
		mContext  = context;
		adapter = myAdapter;
		downloadInfo = info;
		downloadManager = DownloadService.getDownloadManager(mContext);
	}


	/**
	 * The bean supplies the URL, package and title for a replacement download, and the status used
	 * when downloadInfo is null.
	 */
	public void setData(CottageBean bean) {
		this.childBean = bean;
	}

	
	private class DownloadBtnListener implements View.OnClickListener {

		public DownloadBtnListener() {
		}

		@Override
		public void onClick(View v) {
			// Compared labels mean replace, continue, download failed, pause, uninstall and
			// install. Any other text, such as the waiting or stopping labels, does nothing.
			TextView button = (TextView) v;
			String textString = button.getText().toString();
			if (textString.equals("替换")) {
				pauseButton.setText("暂停");
                setdownloadUI(true);
                // A fresh record is built from the bean, with the URL as its id. The holder's own
                // downloadInfo field is not changed here; it changes only through update().
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setDid(""+childBean.dlUrl);
                downloadInfo.setDownloadUrl(childBean.dlUrl);
                String iconurl = childBean.icon;
                downloadInfo.setIconUrl(iconurl);
                downloadInfo.setAutoRename(false);
                downloadInfo.setAutoResume(true);
                downloadInfo.setFileName(childBean.title);
                downloadInfo.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
                // The path is the download directory plus package name and version joined
                // directly; for example com.example and 2.1 give com.example2.1.apk.
                downloadInfo.setFileSavePath(Contants.getDownLoadSavePath() +
                        childBean.pkgName + childBean.versionName + ".apk");
                downloadInfo.setFileLength(0);
                downloadInfo.setSc("shanzhaijiance");
                downloadInfo.setCreateUser("10");
                downloadInfo.setPackagename(childBean.pkgName);
                // Passing this holder as the callback routes progress and state changes back
                // through the on* methods into refresh.
                downloadManager.addNewDownload(downloadInfo, true, CottageViewHolder.this);
				adapter.notifyDataSetChanged();
			} else if (textString.equals("继续") ||textString.equals("下载失败") ) {
				pauseButton.setText("暂停");
                setdownloadUI(true);
                // Resumes or retries with the record the holder already has instead of building a
                // new one.
                downloadManager.addNewDownload(downloadInfo, true, CottageViewHolder.this);
				adapter.notifyDataSetChanged();
			} else if (textString.equals("暂停")) {
				pauseButton.setText("继续");
                setdownloadUI(true);
                downloadManager.stopDownload(downloadInfo);
				adapter.notifyDataSetChanged();
			} else if (textString.equals("卸载")) {
				setdownloadUI(false);
				CottageUtils.uninstallApp(mContext, childBean.pkgName);
			} else if(textString.equals("安装")){
				setdownloadUI(false);
				// When getPackageInfo returns null, the file at the saved path is installed.
				// Otherwise the existing package is uninstalled, and this click installs nothing.
				PackageInfo pkgInfo = CottageUtils.getPackageInfo(mContext,childBean.pkgName);
				if(pkgInfo ==null){
					File file = new File(downloadInfo.getFileSavePath());
		            CottageUtils.installApk(mContext, file);
				}else{
					CottageUtils.uninstallApp(mContext, childBean.pkgName);
				}
				
			}
		}
	}
	
	/**
	 * true shows progress, size and speed and hides both version texts; false does the reverse and
	 * needs all five views set.
	 */
	public void setdownloadUI(boolean condition) {
		//正在下载true
		if (condition) {
			if (cottageVersionText != null) {
				cottageVersionText.setVisibility(View.GONE);
			}
			if (officialVersionText != null) {
				officialVersionText.setVisibility(View.GONE);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (sizeText != null) {
				sizeText.setVisibility(View.VISIBLE);
			}
			if (speedText != null) {
				speedText.setVisibility(View.VISIBLE);
			}
		}else{//下载完成false
			cottageVersionText.setVisibility(View.VISIBLE);
			officialVersionText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
			speedText.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void update(DownloadInfo info) {
        downloadInfo = info;
        refresh();
    }
    
	/**
	 * Each download callback lets ViewHolderImp handle the event first, then redraws from
	 * downloadInfo.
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
	public void onSuccess(File result) {
		super.onSuccess(result);
		refresh();
	}

	@Override
	public void onLoading(long total, long current) {
		super.onLoading(total, current);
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
	 * With a record, the progress block runs only when the file length is known. The state chain
	 * afterwards sets the final visibility and label, overriding the block's setdownloadUI(false).
	 */
	@Override
	public void refresh() {
		// 如果是已下载的
		if(downloadInfo != null){
			if(downloadInfo.getFileLength() > 0 ){
				// The percentage is computed in long before narrowing; for example 512 of 2048
				// bytes gives 512*100/2048 = 25.
				int progressint = (int) (downloadInfo.getProgress()*100/downloadInfo.getFileLength());
				Log.e("progress",""+downloadInfo.getProgress());
				setdownloadUI(false);
				sizeText.setText(StorageUtils.size(downloadInfo.getProgress())+"/"+StorageUtils.size(downloadInfo.getFileLength()));
	            long speed = downloadInfo.getProgress() - downloadInfo.getUpdateTime();
	            if (speed != 0) {
					speedText.setText(StorageUtils.size(speed)+"/秒");
	            }
				progressBar.setProgress(progressint);
			}
			String state = downloadInfo.getState();
			Log.e("down",state + "----------------state");
			// Finished is tested before stopped. A stopping state shows a label the click handler
			// ignores until a later refresh changes it. Waiting hides the progress views.
			if (downloadInfo.isStateFinished()) {
				setdownloadUI(false);
				pauseButton.setText("安装");
			} else if (downloadInfo.isStateStopped()) {
				setdownloadUI(true);
				pauseButton.setText("继续");
			}else if(DownloadStatus.STOPPEDING.equals(state)){
				setdownloadUI(true);
				pauseButton.setText("暂停中");
			}else if (downloadInfo.isStateLoading() || downloadInfo.isStateStarted()) {
				setdownloadUI(true);
				pauseButton.setText("暂停");
			}else if(downloadInfo.isStateWaiting()){
				setdownloadUI(false);
				pauseButton.setText("等待");
			}else if(downloadInfo.isStateError()){
				setdownloadUI(true);
				pauseButton.setText("下载失败");
			}
		}else{
			switch (childBean.status) {
			case STATUS_UNSTALL:
				setdownloadUI(false);
				pauseButton.setText("卸载");
				break;
			case STATUS_REPLACE:
				setdownloadUI(false);
				pauseButton.setText("替换");
				break;
			}
		}
		// A new listener is attached on every refresh, replacing the previous one.
		pauseButton.setOnClickListener(new DownloadBtnListener());
	}
	
	 /**
	  * Passes the view and record to ViewHolderImp, then refreshes immediately.
	  */
	 public CottageViewHolder(View view,DownloadInfo downloadInfo) {
		super(view,downloadInfo);
		refresh();
	}

}
