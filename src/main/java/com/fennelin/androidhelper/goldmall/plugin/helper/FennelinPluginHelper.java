package com.fennelin.androidhelper.goldmall.plugin.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fennelin.androidhelper.goldmall.service.FennelinMallPluginSdkService;

/**
 * Client side of the plugin SDK: binds FennelinMallPluginSdkService when made, and runs its
 * numbered functions through exec.
 */
public class FennelinPluginHelper {
	private IFennelinPluginSdkClient mClient;

	/**
	 * mClient is null until the service connects and again after it disconnects; exec checks for
	 * that.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mClient = IFennelinPluginSdkClient.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mClient = null;
		}
	};

	public FennelinPluginHelper(Context context) {
		// Binding through the application context keeps the connection from holding the activity
		// that made the helper.
		Context app = context.getApplicationContext();
		app.bindService(new Intent(app, FennelinMallPluginSdkService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs function func of the service (0 opens the gold mall) and returns its result.
	 *
	 * @throws RemoteException when the service is not connected or the call fails
	 */
	public String exec(int func) throws RemoteException {
		// Read once into a local so the null check and the call use the same reference.
		IFennelinPluginSdkClient client = mClient;
		if (client == null) {
			throw new RemoteException("plugin service not connected");
		}
		return client.exec(func);
	}
}
