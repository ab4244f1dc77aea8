/*
 * Marks a download as installing, runs the install on a new background thread, and routes results
 * below 1 to a shared Handler. That Handler refreshes the session and, for one failure code,
 * broadcasts and shows a toast. The download record is saved once with the INSTALLATION state
 * before the thread starts. On failure it is set back to FINISHED if no other code has changed it
 * first.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.xutils.x;

public final class PackageInstallUtils {

	/**
	 * downloadInfo may be null; in that case no record is updated and only the install result is
	 * acted on.
	 */
	public static void install(final String path, final DownloadInfo downloadInfo) {
		final Context context = MyApplication.getContextObject();
		if (downloadInfo != null) {
			downloadInfo.setState(DownloadStatus.INSTALLATION);
			DownloadService.getDownloadManager(context).saveDownload(downloadInfo);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int result = PackageSilentInstallUtils.install(context, path, downloadInfo);
				// Only results below 1 reach the handler. A result of 1, which the normal install
				// path returns when it starts successfully, posts nothing.
				if (result < 1) {
					// The state is checked again because the non-silent path in
					// PackageSilentInstallUtils may already have set FINISHED.
					if (downloadInfo != null
							&& DownloadStatus.INSTALLATION.equals(downloadInfo.getState())) {
						downloadInfo.setState(DownloadStatus.FINISHED);
						DownloadService.getDownloadManager(context).saveDownload(downloadInfo);
					}
					myHandler.sendEmptyMessage(result);
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of whichever thread initializes this class, so
	 * handleMessage runs there, not on the install thread.
	 */
	public static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < 1) {

				// Every result below 1 triggers callBackNotify, whatever the specific code.
				AppSession.get(MyApplication.getContextObject()).callBackNotify();

				// Of the failure codes, only INSTALL_FAILED sends the broadcast and shows the failure toast.
				if (msg.what == PackageUtils.INSTALL_FAILED) {
					Intent intent = new Intent(BaseFragmentActivity.dlAction);
					x.app().sendBroadcast(intent);
					ShowToast.showLongToast(x.app(), "安装失败");
				}
			}
		}
	};
}
