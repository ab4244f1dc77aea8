/*
 * Base activity that sets up image-loading options and analytics pause/resume calls, and offers
 * toast, open and finish helpers with optional slide animations. A receiver for dlAction lives
 * from onCreate to onDestroy in each instance. When the broadcast arrives, isTopActivy restricts
 * the low-storage dialog to the activity that is in front. The dialog's right button opens
 * ClearAllActivity, telling it which storage to clean.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.main.service.UpdateService;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity{

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placeholder list_bg is shown while loading, for empty URIs and on failure; images are
		// cached on disk only, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_bg)
				.showImageForEmptyUri(R.drawable.list_bg)
				.showImageOnFail(R.drawable.list_bg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.list_bg)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		imageLoader = ImageLoader.getInstance();
		
		// Registered here and unregistered in onDestroy, so subclasses overriding either method
		// must call super, or unregisterReceiver fails or the receiver leaks.
		myReceiver = new DialogBroadCastReceiver();
		intentFilter = new IntentFilter(dlAction);
		this.registerReceiver(myReceiver, intentFilter);
	}
	
	public void startAct(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(myReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		DataCollect.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		DataCollect.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 显示一个Toast
	 * 
	 * @param pResId
	 *            消息资源ID
	 */
	protected void showShortToast(int pResId) {
		this.showShortToast(getString(pResId));
	}

	protected void showLongToast(String pMsg) {
		ShowToast.showToast(BaseFragmentActivity.this, pMsg,
				Toast.LENGTH_LONG);
	}
	

	protected void showShortToast(String pMsg) {
		ShowToast.showToast(BaseFragmentActivity.this, pMsg,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 打开新的activity
	 * 
	 * @param pClass
	 *            需要打开的类
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null, true);
	}

	/**
	 * 打开新的activity
	 * 
	 * @param pClass
	 *            需要打开的类
	 */
	protected void openActivity(Class<?> pClass, boolean isCanAnimation) {
		openActivity(pClass, null, isCanAnimation);
	}

	/**
	 * 打开新的activity
	 * 
	 * @param pClass
	 *            需要打开的类
	 * @param pBundle
	 *            传入Key/Value信息
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle, boolean isCanAnimation) {
		// A null pBundle adds no extras; overridePendingTransition has to follow startActivity
		// right away for the slide-left animation to apply.
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		if(isCanAnimation){
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 结束后退出activity
	 */
	protected void finishActivity() {
		finishActivity(false);
	}
	
	/**
	 * 结束后退出activity
	 */
	protected void finishActivity(boolean isCanAnimation) {
		// Calls super.finish directly, so a subclass's own finish override, such as
		// AppsSortSecondActivity's, does not run on this path.
		super.finish();
		if(isCanAnimation){
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	protected void startBrowser(String url) {
		
	}

	/**
	 * Compares the simple class name of the front task's top activity with cmdName; for example
	 * "a.b.AppsSortSecondActivity" becomes "AppsSortSecondActivity". It returns false when the
	 * task list is null.
	 */
	public boolean isTopActivy(String cmdName) {
		String cmpNameTemp = null;
		ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (null != runningTaskInfos) {
			String fullName = runningTaskInfos.get(0).topActivity.getClassName();
			cmpNameTemp = fullName.substring(fullName.lastIndexOf(".") + 1, 
					fullName.length());
			Utils.V(cmpNameTemp);
		}
		return null == cmpNameTemp ? false : cmpNameTemp.equals(cmdName);
	}
	
	/**
	 * Asks UpdateService to check now through the CHECK_UPDATE_NOW action, passing whether the
	 * user triggered it.
	 */
	protected void checkUpdateAction(boolean isManualCheck) {
		Intent intent = new Intent();
		intent.setClass(this, UpdateService.class);
		intent.setAction("com.fennelin.androidhelper.CHECK_UPDATE_NOW");
		intent.putExtra("isManualCheck", isManualCheck);
		startService(intent);
	}

	private IntentFilter intentFilter;
	private DialogBroadCastReceiver myReceiver;

	/**
	 * Action the receiver listens for; it is public so senders can use the same string.
	 */
	public static String dlAction = "com.fennelin.download.SHOWDIALOG";

	// 收到广播后，若当前界面在顶层则弹出空间不足的清理提示
	public class DialogBroadCastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			//判断该界面是否在顶层
			String thisname = BaseFragmentActivity.this.getClass().getSimpleName();
			Utils.V("class:" + thisname);
			if (isTopActivy(thisname)) {
				AlertDialogUtils utils = new AlertDialogUtils(context);
				utils.setText("您的手机空间不足", "建议您清理手机垃圾", "取消", "清理");
				utils.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
					@Override
					public void onRight() {
						// Uses the application context, which needs FLAG_ACTIVITY_NEW_TASK to
						// start an activity.
						Intent intent = new Intent(x.app(),
								ClearAllActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// storage_path is 1 when Contants.isExStorage() is true, otherwise 2.
						if (Contants.isExStorage()) {
							intent.putExtra("storage_path", 1);
						} else {
							intent.putExtra("storage_path", 2);
						}
						MyApplication.getContextObject()
								.startActivity(intent);
					}

					@Override
					public void onLeft() {

					}

					@Override
					public void onCancel() {

					}
				});
				utils.show();
			}
		}
	}

}
