package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.Uri;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fennelin.androidhelper.business.appmanger.activity.AppCleanPackageActivity;
import com.fennelin.androidhelper.business.appmanger.activity.AppUninstallActivity;
import com.fennelin.androidhelper.business.appmanger.activity.CottageDetectionActivity;
import com.fennelin.androidhelper.business.appmanger.activity.CottageListActivity;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.receiver.SystemAppInstallReceiver;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.appmanger.activity.OneKeyAccelerateActivity;
import com.fennelin.androidhelper.business.appmanger.activity.OnekeyResultActivity;
import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.appmanger.view.HorizontalListView;
import com.fennelin.androidhelper.business.main.activity.BoostOneKeyShortcutActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** The phone manager: check-up, junk clean, boost, APK cleanup, copycats, uninstall, junk reminder. */
public class PhoneManagerTest extends AppTest {

	private static final long MB = 1024 * 1024;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Each test starts the app afresh: the session (its list of installed apps) of the previous test's app goes. */
	@Before
	public void freshSession() {
		AppSession.mInstance = null;
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void checkUpScoresAndOptimises() throws Exception {
		File cacheDir = file("Android/data/com.demo.cached/cache/img.tmp", 1024).getParentFile();
		installApp("com.demo.cached", "缓存应用", 40 * MB);
		File residue = file("demomusic/cache/song.tmp", 20 * MB).getParentFile();

		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		// the first visit fetches the residue rules from getCleanDirs.json; its scan ran without them
		await(() -> "点击优化".equals(text(helper, R.id.state_text)));
		assertEquals("89", text(helper, R.id.size_text));
		await(() -> new File(app().getFilesDir(), "FileUninstallRemainFilter.dat").exists());
		revisitManagerTab(main);
		await(() -> "点击优化".equals(text(helper, R.id.state_text)));
		// 40 MB cache + 20 MB residue: 100 - 60 MB / 20 MB, less the nine countdown points
		assertEquals("88", text(helper, R.id.size_text));
		assertEquals("还不错哦，优化下手机更轻快", text(helper, R.id.helper_info_text));

		helper.getView().findViewById(R.id.round_alpha_background).performClick();
		answerFreeStorage();
		await(() -> "恭喜！已达到最佳状态".equals(text(helper, R.id.helper_info_text)));
		assertEquals("100", text(helper, R.id.size_text));
		await(() -> !residue.exists() && !cacheDir.exists());

		// within five minutes of the optimisation the tab shows the best state without a scan
		revisitManagerTab(main);
		assertEquals("已达到最佳状态", text(helper, R.id.helper_info_text));
		assertEquals("100", text(helper, R.id.size_text));
	}


	@Test
	public void junkCleanListsByKindAndDeletesTheChosen() throws Exception {
		File cacheDir = file("Android/data/com.demo.junk/cache/a.tmp", 1024).getParentFile();
		installApp("com.demo.junk", "垃圾应用", 5 * MB);
		installApp("com.demo.notes", "随手记", 0);
		File residue = file("democamera/temp/shot.tmp", 3 * MB).getParentFile();
		File sameApk = apk("download/notes.apk", "com.demo.notes", 1, "1.0");
		File otherApk = apk("download/notes-old.apk", "com.demo.notes", 0, "0.9");
		File large = file("movies/film.mp4", 15 * MB);
		File tenMb = file("movies/clip.mp4", 10 * MB);

		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		await(() -> new File(app().getFilesDir(), "FileUninstallRemainFilter.dat").exists());
		Intent intent = startedFrom(main, helper.getView().findViewById(R.id.garbage_removal_layout));
		assertEquals(ClearAllActivity.class.getName(), intent.getComponent().getClassName());
		ClearAllActivity clean = Robolectric.buildActivity(ClearAllActivity.class, intent).setup().get();
		await(() -> clean.findViewById(R.id.clear_finish_layout).getVisibility() == View.VISIBLE);

		ExpandableListView list = clean.findViewById(R.id.clear_finish_expandablelistview);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals("垃圾应用", childText(list, 0, 0, R.id.chlid_app_clean_name));
		assertEquals("美颜相机", childText(list, 1, 0, R.id.chlid_app_clean_name));
		assertEquals(2, groups.getChildrenCount(2));
		assertEquals(1, groups.getChildrenCount(3)); // over 10 MB only
		assertEquals("film.mp4", childText(list, 3, 0, R.id.chlid_app_clean_name));
		// large files start unchosen; the user ticks this one
		groups.getChildView(3, 0, false, null, list).findViewById(R.id.child_clean_check).performClick();

		clean.findViewById(R.id.bt_clean).performClick();
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS); // the deleting starts two seconds after the tap
		// the deleting thread changes the lists the screen shows; the screen catches up from its messages after it
		answerFreeStorage().join(10000);
		await(() -> clean.findViewById(R.id.include_clean_last_layout).getVisibility() == View.VISIBLE);
		assertFalse(cacheDir.exists());
		assertFalse(residue.exists());
		assertFalse(sameApk.exists()); // installed version: chosen by default
		assertTrue(otherApk.exists()); // another version: left unless chosen
		assertFalse(large.exists());
		assertTrue(tenMb.exists());
	}

	@Test
	public void junkCleanShowsSizesUnderACommaDecimalLocale() throws Exception {
		installApp("com.demo.junk", "垃圾应用", 5 * MB);
		reportSizesForAll();
		Locale phone = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // "5,00" is no number to Double.parseDouble
		try {
			ClearAllActivity clean = Robolectric.buildActivity(ClearAllActivity.class, new Intent(app(), ClearAllActivity.class)).setup().get();
			await(() -> clean.findViewById(R.id.clear_finish_layout).getVisibility() == View.VISIBLE);
			ExpandableListView list = clean.findViewById(R.id.clear_finish_expandablelistview);
			assertEquals("5MB", childText(list, 0, 0, R.id.chlid_app_clean_size));
		} finally {
			Locale.setDefault(phone);
		}
	}

	@Test
	public void oneKeyBoostEndsRunningAppsAndShowsFreedMemory() throws Exception {
		runningApp("com.demo.game", "跑酷游戏", 30 * MB);
		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		await(() -> "点击优化".equals(text(helper, R.id.state_text)));
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
		try {
			Intent intent = startedFrom(main, helper.getView().findViewById(R.id.one_key_acceleration_layout));
			assertEquals(OneKeyAccelerateActivity.class.getName(), intent.getComponent().getClassName());
			OneKeyAccelerateActivity boost = Robolectric.buildActivity(OneKeyAccelerateActivity.class, intent).setup().get();
			HorizontalListView icons = boost.findViewById(R.id.onekey_horizontalScrollView);
			await(() -> icons.getAdapter() != null && icons.getAdapter().getCount() == 1);
			boost.findViewById(R.id.start_scan_view).performClick();
			assertEquals("com.demo.game", Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
			Intent result = startedFrom(boost, null);
			assertEquals(OnekeyResultActivity.class.getName(), result.getComponent().getClassName());
			OnekeyResultActivity done = Robolectric.buildActivity(OnekeyResultActivity.class, result).setup().get();
			assertEquals("30M", ((TextView) done.findViewById(R.id.onekey_result_total_size)).getText().toString());
			assertEquals("1", ((TextView) done.findViewById(R.id.onekey_result_total_num)).getText().toString());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void leavingTheBoostBeforeItsScanEndsDoesNotCrash() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			OneKeyAccelerateActivity boost = Robolectric.buildActivity(OneKeyAccelerateActivity.class).create().destroy().get();
			Object scan = ReflectionHelpers.getField(ReflectionHelpers.getField(boost, "oneKey"), "mProcessManager");
			((Thread) ReflectionHelpers.getField(scan, "mThread")).join(10000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void boostShortcutBoostsAndRecommendsApps() throws Exception {
		runningApp("com.demo.game", "跑酷游戏", 30 * MB);
		openMain();
		await(() -> SuggestionHotwordData.getInstance().get() != null); // the store's hot words, fetched by the main screen
		List<ShortcutInfo> pinned = app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
		try {
			BoostOneKeyShortcutActivity boost = Robolectric.buildActivity(BoostOneKeyShortcutActivity.class, pinned.get(0).getIntent()).setup().get();
			TextView top = boost.findViewById(R.id.boost_onekey_clean_finished_layout_top_size);
			await(() -> top.isShown());
			assertEquals("清理后台进程1个，释放30M内存", top.getText().toString());
			HorizontalListView icons = boost.findViewById(R.id.onekey_horizontalScrollView);
			assertEquals("跑酷游戏\n", screenText(icons.getAdapter().getView(0, null, icons)));
			await(() -> "com.demo.game".equals(Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage()));
			// up to five recommended apps from the store's hot words, installed ones left out
			String recommended = screenText(boost.findViewById(R.id.download_app_views));
			assertEquals(recommended, 5, recommended.split("\n").length);
			assertTrue(recommended, recommended.contains("随手记事本"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void apkCleanupFindsPackagesAndDeletesTheChosen() throws Exception {
		installApp("com.demo.notes", "随手记", 0);
		File same = apk("download/notes.apk", "com.demo.notes", 1, "1.0");
		File newer = apk("backup/notes-2.apk", "com.demo.notes", 2, "2.0");
		File other = apk("download/weather.apk", "com.demo.weather", 3, "3.0");
		File broken = file("download/broken.apk", 2048);

		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		Intent intent = startedFrom(main, helper.getView().findViewById(R.id.apk_clear_layout));
		AppCleanPackageActivity apks = Robolectric.buildActivity(AppCleanPackageActivity.class, intent).setup().get();
		await(() -> apks.findViewById(R.id.lv_dispose) != null && apks.findViewById(R.id.lv_dispose).isShown());
		ListView list = apks.findViewById(R.id.lv_dispose);
		String rows = rowsText(list);
		assertTrue(rows, rows.startsWith("发现3个安装包"));
		assertTrue(rows, rows.contains("未安装") && rows.contains("已安装"));

		row(list, "随手记", "版本 : 1.0").findViewById(R.id.bt_check).performClick();
		row(list, "天气通", "版本 : 3.0").findViewById(R.id.bt_check).performClick();
		apks.findViewById(R.id.bt_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !same.exists() && !other.exists());
		assertTrue(newer.exists());
		assertTrue(broken.exists());
		assertTrue(rowsText(list), rowsText(list).startsWith("发现1个安装包"));
	}


	@Test
	public void copycatCheckListsCopiesAndOffersTheGenuineApp() throws Exception {
		PackageInfo copy = installApp("com.demo.notes", "随手记事本", 0);
		copy.signatures = new Signature[] {new Signature("30820102")};
		shadowPm().installPackage(copy);

		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		Intent intent = startedFrom(main, helper.getView().findViewById(R.id.cottage_detection_layout));
		CottageDetectionActivity check = Robolectric.buildActivity(CottageDetectionActivity.class, intent).setup().get();
		Intent list = startedFrom(check, null);
		assertEquals(CottageListActivity.class.getName(), list.getComponent().getClassName());
		CottageListActivity copies = Robolectric.buildActivity(CottageListActivity.class, list).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		String screen = screenText(copies.getWindow().getDecorView());
		assertTrue(screen, screen.contains("随手记事本") && screen.contains("官方版本：1.2.0"));

		TextView replace = copies.findViewById(R.id.btn_pause);
		assertEquals("替换", replace.getText().toString());
		DownloadManager downloads = DownloadService.getDownloadManager(app());
		backend.slowDownloads(true);
		try {
			replace.performClick(); // downloads the genuine app from the store
			await(() -> !downloads.getDownloadInfoList().isEmpty() && downloads.getDownloadInfoList().get(0).getProgress() > 0);
			replace.performClick();
			await(() -> "继续".equals(replace.getText().toString()) && downloads.getDownloadInfoList().get(0).isStateStopped());
		} finally {
			backend.slowDownloads(false);
		}
		settle(1000); // the stopped request lets go of the file first
		replace.performClick(); // resumes the paused download
		await(() -> !downloads.getSucessInfoList().isEmpty());
		DownloadInfo genuine = downloads.getSucessInfoList().get(0);
		assertEquals("com.demo.notes", genuine.getPackagename());
		assertTrue(new File(genuine.getFileSavePath()).length() > 0);
	}

	@Test
	public void uninstallListsAppsInTheServersOrderAndFollowsRemoval() throws Exception {
		installApp("com.demo.notes", "随手记事本", 0);
		installApp("com.demo.tower", "塔防", 0);
		installApp("com.local.tool", "小工具", 0);

		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		Intent intent = startedFrom(main, helper.getView().findViewById(R.id.uninstall_layout));
		AppUninstallActivity uninstall = Robolectric.buildActivity(AppUninstallActivity.class, intent).setup().get();
		ListView list = uninstall.findViewById(R.id.lv);
		await(() -> rowsText(list).startsWith("最近安装（3）"));
		String rows = rowsText(list);
		// flagged by the server first, then apps the store lacks, then by size
		assertTrue(rows, rows.indexOf("塔防") < rows.indexOf("小工具") && rows.indexOf("小工具") < rows.indexOf("随手记事本"));

		row(list, "塔防").findViewById(R.id.btuninstall).performClick();
		Intent delete = Shadows.shadowOf(uninstall).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.demo.tower", delete.getDataString());
		shadowPm().deletePackage("com.demo.tower");
		// the system delivers the removal to the manifest's receiver (Robolectric ignores its data scheme when matching)
		new SystemAppInstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.tower")));
		await(() -> rowsText(list).startsWith("2款"));
		assertFalse(rowsText(list).contains("塔防"));
	}

	@Test
	public void junkReminderInItsWindowOpensTheJunkClean() throws Exception {
		installApp("com.demo.junk", "垃圾应用", 120 * MB);
		reportSizesForAll();
		localTime(9, 45);
		startLocalService();
		await(() -> !notifications().getAllNotifications().isEmpty());
		Notification n = notifications().getAllNotifications().get(0);
		assertTrue(String.valueOf(n.tickerText), String.valueOf(n.tickerText).startsWith("垃圾已达到"));
		Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ClearAllActivity.class.getName(), open.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void boostWithNothingToEndGoesStraightToTheResult() throws Exception {
		// from Lollipop on the list comes from /proc, which on the test host holds no Android app process
		MainHelperActivity main = openMain();
		HelperFragment helper = openManagerTab(main);
		Intent intent = startedFrom(main, helper.getView().findViewById(R.id.one_key_acceleration_layout));
		assertEquals(OnekeyResultActivity.class.getName(), intent.getComponent().getClassName());
		OnekeyResultActivity done = Robolectric.buildActivity(OnekeyResultActivity.class, intent).setup().get();
		assertEquals("0M", ((TextView) done.findViewById(R.id.onekey_result_total_size)).getText().toString());
		assertEquals(View.INVISIBLE, done.findViewById(R.id.onekey_result_text_2_layout).getVisibility());
	}

	@Test
	public void junkReminderKeepsToItsWindowsTheTwoDaysAndTheSetting() throws Exception {
		installApp("com.demo.junk", "垃圾应用", 50 * MB);
		reportSizesForAll();
		SharedPreferences times = app().getSharedPreferences("updatetime", 0);

		localTime(12, 0);
		startLocalService();
		localTime(15, 31);
		startLocalService();
		assertEquals(0, times.getLong("clean_am_time", 0) + times.getLong("clean_pm_time", 0));

		SharedPreferencesUtils.putProcess(app(), "clean_notify_on", false);
		localTime(14, 30);
		startLocalService();
		assertEquals(0, times.getLong("clean_pm_time", 0));

		SharedPreferencesUtils.putProcess(app(), "clean_notify_on", true);
		startLocalService();
		long checked = times.getLong("clean_pm_time", 0);
		assertTrue(checked > 0);
		localTime(15, 30);
		startLocalService();
		assertEquals(checked, times.getLong("clean_pm_time", 0)); // once in two days
		settle(3000);
		assertTrue(notifications().getAllNotifications().isEmpty()); // 50 MB stays under the 100 MB mark
	}

	// ---------------------------------------------------------------- helpers

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(ORIGINAL_ZONE);
	}

	private static final TimeZone ORIGINAL_ZONE = TimeZone.getDefault();

	/** Puts the phone's clock at this local time of day (by its time zone). */
	static void localTime(int hour, int minute) {
		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		long offset = ((hour * 60L + minute) * 60000L - now % day + 30000) % day;
		if (offset > day / 2) {
			offset -= day;
		} else if (offset <= -day / 2) {
			offset += day;
		}
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "phone"));
	}

	static void startLocalService() {
		Intent i = new Intent(app(), FennelinLocalService.class);
		startService(FennelinLocalService.class, i);
		ShadowLooper.idleMainLooper();
	}

	static ShadowNotificationManager notifications() {
		return Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** An APK file from the store stand-in (or made here) whose parsed identity the package manager reports. */
	static File apk(String path, String pkg, int versionCode, String versionName) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		byte[] bytes = backend.apk(pkg, versionCode);
		Files.write(f.toPath(), bytes != null ? bytes : new byte[4096]);
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.versionName = versionName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = pkg.equals("com.demo.notes") ? "随手记" : "天气通";
		shadowPm().setPackageArchiveInfo(f.getPath(), pi);
		return f;
	}

	/** An installed app with a running process; its size (the APK's length) is what ending it frees. */
	static void runningApp(String pkg, String label, long size) throws Exception {
		PackageInfo pi = installApp(pkg, label, 0);
		File apk = file("apps/" + pkg + ".apk", size);
		pi.applicationInfo.sourceDir = apk.getPath();
		pi.applicationInfo.publicSourceDir = apk.getPath();
		shadowPm().installPackage(pi);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 4321, new String[] {pkg});
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(p));
	}

	/** Clicks the view (if any) and returns the activity that the screen started then. */
	static Intent startedFrom(Activity screen, View view) throws Exception {
		if (view != null) {
			view.performClick();
		}
		Intent[] next = new Intent[1];
		await(() -> (next[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	static String childText(ExpandableListView list, int group, int child, int id) {
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String rowsText(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(screenText(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	static View row(ListView list, String... texts) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String t = screenText(row);
			boolean all = true;
			for (String x : texts) {
				all &= t.contains(x);
			}
			if (all) {
				return row;
			}
		}
		throw new AssertionError("no row with " + Arrays.toString(texts) + " in\n" + rowsText(list));
	}

	/** A file of the given length (sparse) under the external storage root. */
	static File file(String path, long length) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.setLength(length);
		}
		return f;
	}

	/** Installs a user app in the package manager with the cache size the system reports for it. */
	static PackageInfo installApp(String pkg, String label, long cacheSize) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = 1;
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.processName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.flags = 0;
		shadowPm().installPackage(pi);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		launcher.activityInfo.applicationInfo = pi.applicationInfo;
		shadowPm().addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		PackageStats stats = new PackageStats(pkg);
		stats.cacheSize = cacheSize;
		statsMap().put(pkg, stats);
		return pi;
	}

	/** Every installed package gets the sizes the system would report (Robolectric reports none for the rest). */
	static void reportSizesForAll() {
		for (PackageInfo pi : app().getPackageManager().getInstalledPackages(0)) {
			if (!statsMap().containsKey(pi.packageName)) {
				statsMap().put(pi.packageName, new PackageStats(pi.packageName));
			}
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, PackageStats> statsMap() {
		return (Map<String, PackageStats>) ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
	}

	static ShadowPackageManager shadowPm() {
		return Shadows.shadowOf(app().getPackageManager());
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The system's answer to freeStorageAndNotify, which Robolectric's package manager never sends: the thread
	 * waiting for it in CacheTool.clearCache is released.
	 */
	static Thread answerFreeStorage() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement el : e.getValue()) {
					if (el.getClassName().equals("com.fennelin.amlib.utils.CacheTool") && el.getMethodName().equals("clearCache")
							&& e.getKey().getState() == Thread.State.WAITING) {
						e.getKey().interrupt();
						return e.getKey();
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("nothing waited for freeStorageAndNotify");
	}

	/** Runs the main looper, its clock moving on 100 ms a step, until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	static HelperFragment openManagerTab(MainHelperActivity main) throws Exception {
		reportSizesForAll();
		main.findViewById(R.id.bottomMenu).findViewWithTag(4).performClick();
		ShadowLooper.idleMainLooper();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HelperFragment) {
				return (HelperFragment) f;
			}
		}
		throw new AssertionError("no manager tab");
	}

	/** Switches to the first tab and back to the manager tab, as a user taps them. */
	static void revisitManagerTab(MainHelperActivity main) throws Exception {
		Thread.sleep(400); // the test's last tap, too, may be under 300 ms ago
		main.findViewById(R.id.bottomMenu).findViewWithTag(0).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Thread.sleep(400); // a second tap within 300 ms would count as a double tap
		main.findViewById(R.id.bottomMenu).findViewWithTag(4).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}
}
