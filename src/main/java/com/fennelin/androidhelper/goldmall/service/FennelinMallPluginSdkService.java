/*
 * Bound service whose binder lets clients register callback objects and run numbered functions.
 * Function 0 starts the gold mall main activity of the host package. Each registered callback is
 * wrapped and appended to a shared list, and the binder returned by onBind is set to null when the
 * service is destroyed.
 */
package com.fennelin.androidhelper.goldmall.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fennelin.androidhelper.goldmall.plugin.helper.IFennelinPluginSdkClient;
import com.fennelin.androidhelper.goldmall.plugin.helper.IFennelinPluginSdkClientCallBack;

import java.util.Vector;

public class FennelinMallPluginSdkService extends Service {

	/**
	 * Vector is synchronized, so callbacks registered from several binder threads at once are
	 * appended without corrupting the list.
	 */
	private Vector<CallbackWrapper> mCallbacks = new Vector<CallbackWrapper>();
	// 内部类，用于封装回调接口
	class CallbackWrapper {
		// IFennelinPluginSdkClientCallBack接口的实现
		public IFennelinPluginSdkClientCallBack cb;
		// sessionID
		public int sessionId;
	}
	/**
	 * IPC接口实现
	 */
	private IFennelinPluginSdkClient.Stub mBinder = new IFennelinPluginSdkClient.Stub() {

		@Override
		public void addCallback(IFennelinPluginSdkClientCallBack cb) throws RemoteException {
			// Only cb is set here, so sessionId keeps its default of 0.
			CallbackWrapper wcb=new CallbackWrapper();
			wcb.cb=cb;
			mCallbacks.add(wcb);
		}

		@Override
		public void removeCallback(IFennelinPluginSdkClientCallBack cb) throws RemoteException {
		}

		@Override
		public String exec(int func) throws RemoteException {
			// 0: 打开金币商城主页
			if(func==0){
			Intent intent = new Intent();
			ComponentName cn=new ComponentName("com.fennelin.androidhelper", "com.fennelin.androidhelper.business.usercenter.activity.GoldMallMainActivity");
			intent.setComponent(cn);
			// NEW_TASK is needed because startActivity is called from a Service context rather
			// than an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			}
			return null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mBinder = null;
	}

}
