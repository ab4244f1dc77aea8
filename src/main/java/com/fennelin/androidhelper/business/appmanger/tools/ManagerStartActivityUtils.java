/*
 * Starts the app-manager, settings, feedback, download and update screens from any Context through
 * static helpers. Each helper builds an explicit Intent for one activity class and calls
 * startActivity on the given Context. Most helpers launch straight away. The one-key accelerate
 * helper first runs a BoostOneKey scan and picks the target screen from its result once its
 * finished listener fires.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.content.Intent;

import com.fennelin.amlib.BoostOneKey;
import com.fennelin.amlib.interfaces.IBoostOneKeyOnFinishedListener;
import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.androidhelper.business.appmanger.activity.AppCleanPackageActivity;
import com.fennelin.androidhelper.business.appmanger.activity.AppUninstallActivity;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.appmanger.activity.CottageDetectionActivity;
import com.fennelin.androidhelper.business.appmanger.activity.OneKeyAccelerateActivity;
import com.fennelin.androidhelper.business.appmanger.activity.OnekeyResultActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.activity.UmengConversationActivity;
import com.fennelin.androidhelper.business.main.activity.UserSysSettingActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.util.List;

public class ManagerStartActivityUtils {

	/**
	 * Passes the heading text as the "title" extra; the uninstall and package-clean helpers are
	 * the only ones here that set an extra.
	 */
	public static void startUninstallActivity(Context context) {
		Intent i = new Intent(context, AppUninstallActivity.class);
		i.putExtra("title", "应用卸载");
		context.startActivity(i);
	}
	
	public static void startApksActivity(Context context) {
		Intent i = new Intent(context, AppCleanPackageActivity.class);
		i.putExtra("title", "安装包清理");
		context.startActivity(i);
	}
	
	public static void startCottageDetectionActivity(Context context) {
		Intent i = new Intent(context, CottageDetectionActivity.class);
		context.startActivity(i);
	}
	
	public static void startClearAllActivity(Context context) {
		Intent i = new Intent(context, ClearAllActivity.class);
		context.startActivity(i);
	}
	
	public static void startDownloadManagerActivity(Context context){
		Intent my_download = new Intent(context, DownLoadAppActivity.class);
		context.startActivity(my_download);
	}
	
	public static void startAppsUpdateActivity(Context context){
		Intent intent = new Intent(context,HotMineListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Launch is deferred until the BoostOneKey scan reports completion, so the chosen screen opens
	 * later from the listener, not during this call; the context is final because the anonymous
	 * listener captures it.
	 */
	public static void startOneKeyAccelerateActivity(final Context context) {
		final BoostOneKey oneKey = new BoostOneKey();
		oneKey.setProcessOnFinishedListener(new IBoostOneKeyOnFinishedListener() {
			
			@Override
			public void onFinished() {
				List<ProcessBean> list = oneKey.getRunningTaskList();
				Utils.V("start activity:" + list.size());
				
				// The booster is stopped before either screen opens.
				oneKey.stop();
				// Picks the screen from how many processes the scan found: for example, 3 entries
				// open OneKeyAccelerateActivity, while a null or empty list opens
				// OnekeyResultActivity directly.
				if(list != null && list.size() > 0){					
					Intent intent = new Intent(context, OneKeyAccelerateActivity.class);
					context.startActivity(intent);
				}
				else{						
					Intent intent = new Intent(context, OnekeyResultActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		// The listener is registered before start(), so a finish reported during the scan has a
		// receiver.
		oneKey.start();
	}
	
	/**
	 * 跳转到设置界面
	 * 
	 * @param context
	 */
	public static void startSetActivity(Context context) {
		Intent user_setting = new Intent(context, UserSysSettingActivity.class);
		context.startActivity(user_setting);
	}
	
	/**
	 * 跳转到意见反馈
	 * @param context
	 */
	public static void startFeedbackActivity(Context context) {
		Intent user_feedback = new Intent(context, UmengConversationActivity.class);
		context.startActivity(user_feedback);
	}
}
