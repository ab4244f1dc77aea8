/*
 * Returns the shared DownloadManager singleton; the Context argument is not read.
 */
package com.fennelin.androidhelper.infrastructure.net.download.service;

import android.content.Context;

import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;

public class DownloadService {
	public static DownloadManager getDownloadManager(Context appContext) {
		return DownloadManager.getInstance();
	}
}
