package com.fennelin.androidhelper.infrastructure.servier.util;

import android.util.Log;

import com.fennelin.androidhelper.infrastructure.servier.OnlineServer;

import java.io.IOException;

/**
 * Starts a server once per process: FennelinLocalService calls run on every onCreate, and a
 * second instance could not take the port anyway.
 */
public class ServerRunner {
	private static final String TAG = "ServerRunner";
	private static OnlineServer sServer;

	/**
	 * Synchronized, so two concurrent calls cannot both start a server. serverClass needs a public
	 * no-argument constructor, or newInstance fails and is only logged.
	 */
	public static synchronized <T extends OnlineServer> void run(Class<T> serverClass) {
		if (sServer != null) {
			return;
		}
		try {
			OnlineServer server = serverClass.newInstance();
			server.start();
			// sServer is set only after start succeeds, so a failed start is tried again on the
			// next call.
			sServer = server;
		} catch (IOException e) {
			Log.e(TAG, "couldn't start server", e);
		} catch (InstantiationException e) {
			Log.e(TAG, "couldn't create server", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "couldn't create server", e);
		}
	}
}
