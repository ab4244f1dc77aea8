/*
 * Keeps the host server address list current. On create it loads the cached copy through
 * HostServicesIpsAddressData. Each start requests a fresh list with method code 127, and the list
 * is replaced only by a usable reply. Errors are ignored.
 */
package com.fennelin.androidhelper.business.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fennelin.androidhelper.business.main.bean.HostServicesIpsAddressBean;
import com.fennelin.androidhelper.business.main.data.HostServicesIpsAddressData;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;

public class HostIPsUpdateService extends Service implements IHttpApiCallback {
	private HostServicesIpsAddressBean data;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		HostServicesIpsAddressData.readCache();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Unlike the recommend service, this requests on every start, even when a cache was read.
		HttpApi.getHostServiceHostIps(this, 127, this);
		super.onStart(intent, startId);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		data = (HostServicesIpsAddressBean) obj;
		// Requires status 0 and a non-empty server list; any other reply leaves the cached
		// addresses in place.
		if (data != null && data.status == 0 && data.servers.size() > 0) {
			HostServicesIpsAddressData.setData(this.data);
		}
	}

	@Override
	public void onError(int method, int statusCode) {

	}

}
