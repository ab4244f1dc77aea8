/*
 * Reacts to package install, removal and replace broadcasts by refreshing app records, sending a
 * custom broadcast, and then looking for leftover files on a low-priority background thread. After
 * an install or upgrade, it searches shared storage depth-first for an .apk whose package, version
 * name and version code match the now-installed app. After an uninstall, it adds up the size of
 * the folders recorded for that package. Any find is posted to the main thread, which starts one
 * of the two nested dialog activities with the data as intent extras; those activities ask the
 * user and then delete. IntentMessageBean carries the parsed broadcast through every step.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.FileAppCacheDirNameDataTool;
import com.fennelin.amlib.utils.FileTool;
import com.fennelin.amlib.utils.SdCardTool;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemAppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Utils.E("broadcast", "action:" + intent.getAction());
		final IntentMessageBean intentMessageBean = resolveIntentMessage(context, intent);
		if (!TextUtils.isEmpty(intentMessageBean.action)) {
			updateAppInfo(context, intent, intentMessageBean);
			transmitBroadcastReceiver(context, intentMessageBean);
			String action = intent.getAction();

			if (action.equals("android.intent.action.PACKAGE_REPLACED")) {// 升级被替换的apk
				clearCheck(context, intentMessageBean);
			} else if (action.equals("android.intent.action.PACKAGE_REMOVED") && !intentMessageBean.isFollowReplace) {// 卸载apk
				clearCheck(context, intentMessageBean);
			} else if (action.equals("android.intent.action.PACKAGE_ADDED") && !intentMessageBean.isFollowReplace) {// 安装apk
				clearCheck(context, intentMessageBean);
			}
		}
	}

	/**
	 * The data URI of a package broadcast has the form package:<name>, so getSchemeSpecificPart
	 * yields the bare name. For example, "package:com.example.app" gives "com.example.app". The
	 * intent is expected to carry a data URI.
	 */
	private IntentMessageBean resolveIntentMessage(Context context, Intent intent) {
		IntentMessageBean intentMessageBean = new IntentMessageBean();
		intentMessageBean.action = intent.getAction();
		intentMessageBean.packageName = intent.getData().getSchemeSpecificPart();
		intentMessageBean.isFollowReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

		return intentMessageBean;
	}

	/**
	 * Skipped when no package name was parsed. ApkInstallListener receives the raw intent, while
	 * AppInfoUtils receives the parsed action and name.
	 */
	private void updateAppInfo(Context context, Intent intent, IntentMessageBean intentMessageBean) {
		if (!TextUtils.isEmpty(intentMessageBean.packageName)) {
			ApkInstallListener.onReceive(context, intent);
			AppInfoUtils.updateAppInfo(context, intentMessageBean.action, intentMessageBean.packageName);
		}
	}

	/**
	 * Maps each of the three system actions to an app-specific action and adds the package name
	 * under "packageName". Any other action returns before anything is sent.
	 */
	private void transmitBroadcastReceiver(Context context, IntentMessageBean intentMessageBean) {
		if (!TextUtils.isEmpty(intentMessageBean.action)) {
			Intent br = new Intent();
			switch (intentMessageBean.action) {
			case "android.intent.action.PACKAGE_ADDED":// 安装apk
				br.setAction("com.custom.appmanager.PackageInstalled");
				break;
			case "android.intent.action.PACKAGE_REMOVED":// 卸载apk
				br.setAction("com.custom.appmanager.PackageUnInstalled");
				break;
			case "android.intent.action.PACKAGE_REPLACED":// 升级被替换的apk
				br.setAction("com.custom.appmanager.PackageReplaced");
				break;
			default:
				return;
			}
			br.putExtra("packageName", intentMessageBean.packageName);
			context.sendBroadcast(br);
		}
	}

	/**
	 * The work runs off the calling thread because it may walk the whole storage tree, and minimum
	 * priority keeps it behind foreground work. Installs and upgrades both depend on the same
	 * "setting_update_to_delete_app_flag" preference, which defaults to true. Uninstall cleanup
	 * checks no preference.
	 */
	private void clearCheck(final Context context, final IntentMessageBean intentMessageBean) {
		Log.e("jdoe-cleanup", intentMessageBean.action + " : " + intentMessageBean.packageName);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				switch (intentMessageBean.action) {
				case "android.intent.action.PACKAGE_REPLACED":// 升级被替换的apk
					boolean isClearApkRe = context.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE).getBoolean(
							"setting_update_to_delete_app_flag", true);
					if (isClearApkRe) {
						clearInstalledApkFile(context, intentMessageBean);
					}
					break;
				case "android.intent.action.PACKAGE_REMOVED":// 卸载apk
					chearUninstalledRemovedFile(context, intentMessageBean);
					break;
				case "android.intent.action.PACKAGE_ADDED":// 安装apk
					boolean isClearApk = context.getSharedPreferences("setting_prefs", Context.MODE_PRIVATE).getBoolean(
							"setting_update_to_delete_app_flag", true);

					if (isClearApk) {
						clearInstalledApkFile(context, intentMessageBean);
					}
					break;
				default:
					break;
				}
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Reads the stored list of per-package folder names and drops entries with status -1 from that
	 * list before matching. Only the first entry whose apkPackage equals the removed package is
	 * used. Each of its relative dirs is tried under both the internal and the external storage
	 * root, and every existing folder adds its content size and its absolute path. Nothing is
	 * shown when the total is 0, for example when all folders are absent or empty.
	 */
	private void chearUninstalledRemovedFile(final Context context, final IntentMessageBean intentMessageBean) {
		final FileAppCacheDirNameBean fileAppCacheDirNameBean = FileAppCacheDirNameDataTool.read();
		if (fileAppCacheDirNameBean != null && fileAppCacheDirNameBean.dirs != null && fileAppCacheDirNameBean.dirs.size() >= 1) {
			Iterator<FileAppCacheDirNameBean.FileAppCacheDirNameItemBean> iterator = fileAppCacheDirNameBean.dirs.iterator();
			while (iterator.hasNext()) {
				FileAppCacheDirNameBean.FileAppCacheDirNameItemBean item = iterator.next();
				if (item.status == -1) {
					iterator.remove();
				}
			}

			List<FileAppCacheDirNameBean.FileAppCacheDirNameItemBean> items = fileAppCacheDirNameBean.dirs;
			final String rootPath = SdCardTool.getInternalSdcardPath(context);
			final String sdPath = SdCardTool.getExternalSdcardPath(context);
			for (FileAppCacheDirNameBean.FileAppCacheDirNameItemBean item : items) {
				if (item.apkPackage.equals(intentMessageBean.packageName)) {
					final ArrayList<String> pathList = new ArrayList<String>();
					long totalSize = 0;
					List<String> apkDirs = item.apkDirs;
					String filePath;
					for (String str : apkDirs) {
						// Trims one trailing and one leading slash so the join below adds exactly
						// one separator. For example, "/Foo/cache/" becomes "Foo/cache", and with
						// root "/storage/emulated/0" it gives "/storage/emulated/0/Foo/cache".
						if (str.endsWith("/")) {
							str = str.substring(0, str.length() - 1);
						}
						if (str.startsWith("/")) {
							str = str.substring(1, str.length());
						}
						// A root that is empty or does not exist is skipped, so a device without
						// an external card contributes only internal hits.
						if (!TextUtils.isEmpty(rootPath) && new File(rootPath).exists()) {
							filePath = rootPath + "/" + str;
							File f = new File(filePath);
							if (f.exists()) {
								totalSize += FileTool.getFolderContentSize(f);
								pathList.add(f.getAbsolutePath());
							}
						}
						if (!TextUtils.isEmpty(sdPath) && new File(sdPath).exists()) {
							filePath = sdPath + "/" + str;
							File f = new File(filePath);
							if (f.exists()) {
								totalSize += FileTool.getFolderContentSize(f);
								pathList.add(f.getAbsolutePath());
							}
						}
					}
					if (totalSize > 0) {
						notifyUninstalledFileFound(context, intentMessageBean, totalSize, pathList, item.apkName);
					}

					break;
				}
			}
		}
	}

	/**
	 * Called from the worker thread, so the launch is posted to the main looper.
	 * FLAG_ACTIVITY_NEW_TASK is required because the context here is not an Activity.
	 */
	private void notifyUninstalledFileFound(final Context context, final IntentMessageBean intentMessageBean, final long totalSize,
			final ArrayList<String> files, final String apkName) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, UninstallRemoveAlertDialogUtilsActivity.class);
				intent.putExtra("intentMessageBean", intentMessageBean);
				intent.putExtra("totalSize", totalSize);
				intent.putExtra("files", files);
				intent.putExtra("apkName", apkName);
				// 在上下文 application中必须包含此标签...
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Searches internal storage first. The external card is searched only when nothing was found
	 * internally and its path is non-empty, mounted and existing, so at most one apk dialog
	 * results.
	 */
	private void clearInstalledApkFile(final Context context, final IntentMessageBean intentMessageBean) {
		File rootPath = new File(SdCardTool.getInternalSdcardPath(ApplicationProxyTool.getContext()));
		String sdcardPath = SdCardTool.getExternalSdcardPath(ApplicationProxyTool.getContext());

		boolean hasFound = traverseRootFiles(context, intentMessageBean, rootPath);
		if (!hasFound && !TextUtils.isEmpty(sdcardPath) && SdCardTool.isExternalSdcardPathMounted(ApplicationProxyTool.getContext())) {
			File sdcardFile = new File(sdcardPath);
			if (sdcardFile.exists()) {
				traverseRootFiles(context, intentMessageBean, sdcardFile);
			}
		}
	}

	/**
	 * Installed-app details are loaded once per root and reused for every file. Hidden entries and
	 * the listed names are skipped only at this top level. The search is depth-first and returns
	 * true at the first matching apk, whose dialog has already been queued. A null listing, such
	 * as an unreadable root, yields false.
	 */
	private boolean traverseRootFiles(Context context, IntentMessageBean intentMessageBean, File root) {
		AppInstalledInfoBean appInstalledInfoBean = getInstalledAppInfo(context, intentMessageBean);
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				String fileName = f.getName();
				if (!f.isHidden() && !fileName.equals("Android") && !fileName.equals("MIUI") && !fileName.equals("data") && !fileName.equals("libs")
						&& !fileName.equals("backups") && !fileName.equals("VPN")) {
					boolean checkApkFile = checkApkFile(context, intentMessageBean, appInstalledInfoBean, f);
					if (checkApkFile) {
						return true;
					}
					if (f.isDirectory() && traverseFiles(context, intentMessageBean, appInstalledInfoBean, f)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Performs the same depth-first walk as the root level but without name exclusions. A true
	 * from any nested call unwinds the whole search.
	 */
	private boolean traverseFiles(Context context, IntentMessageBean intentMessageBean, AppInstalledInfoBean appInstalledInfoBean, File root) {
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.isHidden()) {
					if (checkApkFile(context, intentMessageBean, appInstalledInfoBean, f)) {
						return true;
					}
					if (f.isDirectory()) {
						if (traverseFiles(context, intentMessageBean, appInstalledInfoBean, f)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only names ending in ".apk" (case-sensitive) are parsed. A match needs the same package and
	 * the same version name and code as the installed app. For example, installed 2.1/21 matches
	 * an archive of 2.1/21 but not one of 2.0/20. On a match, the dialog is queued with the app
	 * label, or with the package name when the label is empty, and true stops the search.
	 */
	public boolean checkApkFile(Context context, IntentMessageBean intentMessageBean, AppInstalledInfoBean appInstalledInfoBean, File file) {
		PackageManager pm = context.getPackageManager();
		if (file.getName().endsWith(".apk")) {
			PackageInfo apkinfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
			if (apkinfo != null) {
				if (apkinfo.packageName.equals(appInstalledInfoBean.packageName)) {
					// If the installed app was not found, versionName stays null and versionCode
					// 0. A version name missing on both sides counts as equal.
					if (TextUtils.equals(apkinfo.versionName, appInstalledInfoBean.versionName)
							&& apkinfo.versionCode == appInstalledInfoBean.versionCode) {
						notifyApkFileFound(context, intentMessageBean, file, TextUtils.isEmpty(appInstalledInfoBean.appName) ? appInstalledInfoBean.packageName
								: appInstalledInfoBean.appName);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * packageName is always set. If either lookup throws NameNotFoundException, the fields after
	 * that point keep their defaults, so a missing app leaves appName and versionName null and
	 * versionCode 0.
	 */
	private AppInstalledInfoBean getInstalledAppInfo(Context context, IntentMessageBean intentMessageBean) {
		AppInstalledInfoBean bean = new AppInstalledInfoBean();
		bean.packageName = intentMessageBean.packageName;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(intentMessageBean.packageName, 0);
			bean.appName = appInfo.loadLabel(pm).toString();
			PackageInfo pInfo = pm.getPackageInfo(intentMessageBean.packageName, 0);
			bean.versionName = pInfo.versionName;
			bean.versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Posted to the main looper for the same reason as the uninstall notice. Only the absolute
	 * path string is passed, and the activity rebuilds the File from it.
	 */
	private void notifyApkFileFound(final Context context, final IntentMessageBean intentMessageBean, final File file, final String appName) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, ClearApkFileAlertDialogUtilsActivity.class);
				intent.putExtra("file", file.getAbsolutePath());
				intent.putExtra("message", intentMessageBean);
				intent.putExtra("appName", appName);
				// 在上下文 application中必须包含此标签...
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Hosts the dialog started by the receiver, with the apk path, parsed broadcast and label as
	 * extras. The dialog appears after a 200 ms delay on the main thread, and only if the file
	 * still exists at that moment. Each button path finishes the activity.
	 */
	public static class ClearApkFileAlertDialogUtilsActivity extends Activity {
		private IntentMessageBean mIntentMessageBean;
		private String mFile;
		private String mAppName;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent = getIntent();
			if (intent != null) {
				mIntentMessageBean = (IntentMessageBean) intent.getSerializableExtra("message");
				mFile = intent.getStringExtra("file");
				mAppName = intent.getStringExtra("appName");
				if (mIntentMessageBean != null && !TextUtils.isEmpty(mFile)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							final Activity context = ClearApkFileAlertDialogUtilsActivity.this;
							final IntentMessageBean intentMessageBean = mIntentMessageBean;
							final File file = TextUtils.isEmpty(mFile) ? null : new File(mFile);
							if (file != null && file.exists()) {
								final ClearApkFileAlertDialogUtils dlg = new ClearApkFileAlertDialogUtils(context, intentMessageBean, file);
								String title = "安卓助手-删除安装包";
								SpannableStringBuilder content = new SpannableStringBuilder().append("\"").append(TextUtils.isEmpty(mAppName) ? mIntentMessageBean.packageName
										: mAppName).append("\"").append("已安装，删除安装包可释放").append(colorText(file.length())).append("空间");
								dlg.setText(title, content, "取消", "立即删除");
								dlg.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
									@Override
									public void onLeft() {
										finish();
									}

									@Override
									public void onRight() {
										File f = dlg.mFile;
										if (f != null && f.exists()) {
											// The length is read before deleting because a deleted
											// file reports 0. The toast appears only when delete
											// returns true.
											long length = f.length();
											boolean delete = f.delete();
											if (delete) {
												String text = "已释放" + GetFileSizes.formatFileSize(length) + "空间";
												ShowToast.showShortToast(dlg.mContext, text);
											}
										}
										finish();
									}

									@Override
									public void onCancel() {
										finish();
									}
								});
								dlg.show();
							}
						}
					}, 200);
				}
			}
		}
	}

	/**
	 * Keeps the context and target file on the dialog so the button listener can read them back.
	 */
	private static class ClearApkFileAlertDialogUtils extends AlertDialogUtils {
		public Context mContext;
		public IntentMessageBean mIntentMessageBean;
		public File mFile;

		public ClearApkFileAlertDialogUtils(Context context, IntentMessageBean intentMessageBean, File file) {
			super(context);
			mContext = context;
			mIntentMessageBean = intentMessageBean;
			mFile = file;
		}
	}

	/**
	 * Hosts the leftover-folder dialog. It is shown only when the broadcast bean is present and
	 * the reported total is above 0, again after a 200 ms delay.
	 */
	public static class UninstallRemoveAlertDialogUtilsActivity extends Activity {
		private IntentMessageBean mIntentMessageBean;
		private ArrayList<String> mFiles;
		private long mTotalSize;
		private String mAppName;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent = getIntent();
			if (intent != null) {
				mIntentMessageBean = (IntentMessageBean) intent.getSerializableExtra("intentMessageBean");
				mFiles = intent.getStringArrayListExtra("files");
				mTotalSize = intent.getLongExtra("totalSize", 0);
				mAppName = intent.getStringExtra("apkName");
				if (mIntentMessageBean != null && mTotalSize > 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							final UninstallRemovedFileAlertDialogUtils dlg = new UninstallRemovedFileAlertDialogUtils(UninstallRemoveAlertDialogUtilsActivity.this,
									mIntentMessageBean, mFiles, mTotalSize, mAppName);
							String title = "安卓助手-残留文件清理";
							SpannableStringBuilder content = new SpannableStringBuilder().append("检测到已卸载的").append("\"")
									.append(TextUtils.isEmpty(mAppName) ? mIntentMessageBean.packageName : mAppName).append("\"").append("尚有").append(colorText(mTotalSize))
									.append("残留文件，建议清理");
							dlg.setText(title, content, "取消", "立即清理");
							dlg.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
								@Override
								public void onLeft() {
									finish();
								}

								@Override
								public void onRight() {
									// Deletion runs on its own minimum-priority thread, while the
									// toast and finish happen immediately. The toast reports the
									// size measured at scan time, not the bytes actually removed.
									final List<String> files = dlg.mFiles;
									if (files != null && files.size() > 0) {
										Thread t = new Thread(new Runnable() {
											@Override
											public void run() {
												for (String path : files) {
													if (!TextUtils.isEmpty(path)) {
														File file = new File(path);
														if (file.exists()) {
															FileTool.deleteFile(path);
														}
													}
												}
											}
										});
										t.setPriority(Thread.MIN_PRIORITY);
										t.start();
									}
									String text = "已清理" + GetFileSizes.formatFileSize(dlg.mTotal) + "残留文件";
									ShowToast.showShortToast(dlg.mContext, text);
									finish();
								}

								@Override
								public void onCancel() {
									finish();
								}
							});
							dlg.show();
						}
					}, 200);
				}
			}
		}
	}

	/**
	 * Its private fields can still be read by the listener above because both classes are nested
	 * in the same outer class.
	 */
	private static class UninstallRemovedFileAlertDialogUtils extends AlertDialogUtils {
		private IntentMessageBean mIntentMessageBean;
		private List<String> mFiles;
		private long mTotal;
		private String mAppName;
		private Context mContext;

		public UninstallRemovedFileAlertDialogUtils(Context context, IntentMessageBean intentMessageBean, ArrayList<String> files, long total, String appName) {
			super(context);
			mContext = context;
			mIntentMessageBean = intentMessageBean;
			mFiles = files;
			mTotal = total;
			mAppName = appName;
		}
	}

	/**
	 * Serializable so it can travel as an intent extra to the dialog activities.
	 */
	public static class IntentMessageBean implements Serializable {
		boolean isFollowReplace;
		String action;
		String packageName;
	}

	/**
	 * The defaults (null strings, versionCode 0) stand for an app the package manager could not
	 * find.
	 */
	public static class AppInstalledInfoBean {
		String versionName;
		int versionCode;
		String packageName;
		String appName;
	}

	/**
	 * Formats the byte count with GetFileSizes and colors the whole string with a single
	 * foreground span, for embedding in the dialog text.
	 */
	private static SpannableString colorText(long count) {
		String t = GetFileSizes.formatFileSize(count);
		SpannableString text = new SpannableString(t);
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#00CC99")), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
