/*
 * Declares four ways to start a download: by URL, from a stored DownloadInfo record, or bound to
 * an owner object plus either an observer or a view.
 */
package com.fennelin.androidhelper.infrastructure.net.download;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downview.DownViewObs;

public interface DownloadApp {
    public void download(String url);
    public void downloadByDownloadInfo(DownloadInfo downloadInfo);
    public void downloadByView(String url,DownViewObs downViewObs,Object owner);
    public void downloadByView(Object owner,View view);
}
