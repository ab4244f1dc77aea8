/*
 * Loads the cached list of recommended apps from a file in app storage when the service is created
 * and hands it to FirstLaunchRecommendApksData. When the service starts and no cached object was
 * read, it requests the list over HTTP with method code 126, with this service as context and
 * callback. A valid reply is published and written back to the same file, so later starts can skip
 * the request. Failed requests are ignored.
 */
package com.fennelin.androidhelper.business.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.data.FirstLaunchRecommendApksData;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.io.IOException;

public class FirstLaunchRecommendService extends Service implements IHttpApiCallback {

	private FirstLaunchRecommendAppsBean data;
	private String dataPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The directory and file are created ahead of time so a later write in onSuccess has a
		// target.
		String path = getFilesDir().getPath() + "/path/";
		dataPath = path + "recommend-apks.dat";
		File pathFile = new File(path);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		File dataFile = new File(dataPath);
		if (!dataFile.exists()) {
			try {
				dataFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("devtag", "缓存装机必备文件创建失败");
			}
		}

		// Checked again because createNewFile may have failed above, leaving nothing to read.
		if (new File(dataPath).exists()) {
			try {
				data = (FirstLaunchRecommendAppsBean) SerializableUtils.readSerFromFile(dataPath);
				if (null != data) {
					FirstLaunchRecommendApksData.setData(this.data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only a null field triggers the request, so a successfully read cache suppresses any
		// network refresh.
		if (this.data == null) {
			HttpApi.doFirstLaunchRecommendAppsRequest(this, 126, this);
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		this.data = (FirstLaunchRecommendAppsBean) obj;
		// The reply must have status 0 and at least one app. Otherwise the field still holds the
		// reply, but the shared data and the file keep their previous contents.
		if (this.data != null && this.data.getStatus() == 0 && this.data.getApps().size() > 0) {
			FirstLaunchRecommendApksData.setData(this.data);
			try {
				SerializableUtils.writeSerToFile(this.data, dataPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int method, int statusCode) {

	}

}
