package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.activity.AppsCancleUpdateActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.FileMD5Util;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The installed-app update check, the updates list and patch updates. */
public class AppUpdatesTest extends FreshProcessTest {

	@After
	public void defaultTimeZone() {
		TimeZone.setDefault(null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs pkg at vc with the given APK bytes as its source file. */
	static File installApp(String pkg, int vc, String versionName, byte[] apk) throws Exception {
		File f = new File(app().getFilesDir(), pkg + "-" + vc + ".apk");
		Files.write(f.toPath(), apk);
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = vc;
		pi.versionName = versionName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.sourceDir = f.getPath();
		pi.applicationInfo.publicSourceDir = f.getPath();
		Shadows.shadowOf(app().getPackageManager()).installPackage(pi);
		Shadows.shadowOf(app().getPackageManager()).setApplicationIcon(pkg,
				new BitmapDrawable(app().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		return f;
	}

	/** Puts the local clock at noon, so the once-a-day checks that wait for the morning can run. */
	static void noon() {
		long utcHour = System.currentTimeMillis() / 3600000L % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
	}

	/** Runs the local service with the intent it was started with, as Android would. */
	static void runLocalService(Intent intent) {
		startService(FennelinLocalService.class, intent);
	}

	static AppsChildBean stored(String file, String pkg) throws Exception {
		if (!new File(file).isFile()) {
			return null;
		}
		AppsMineParentBean bean = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(file);
		if (bean == null || bean.results == null) {
			return null;
		}
		for (AppsChildBean c : bean.results) {
			if (pkg.equals(c.pkgName)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void localServiceChecksInstalledAppsStoresUpdatesAndNotifies() throws Exception {
		noon();
		installApp("com.demo.notes", 10, "1.0", backend.apk("com.demo.notes", 10));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.notes") != null
				&& stored(MyApplication.updateLocalAppInfo, "com.demo.notes").pathUrl != null);
		AppsChildBean notes = stored(MyApplication.updateLocalAppInfo, "com.demo.notes");
		assertTrue(notes.pathUrl, notes.pathUrl.endsWith("/patch/com.demo.notes_10_12.patch"));
		assertTrue(backend.updateChecks().toString().contains("\"pkg\":\"com.demo.notes\",\"versionCode\":\"10\""));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(Shadows.shadowOf(nm).getNotification(2));
		assertEquals(1, Shadows.shadowOf(nm).getNotification(2).tickerText.toString().indexOf("款应用可升级"));
	}

	/** Lets the main looper's clock run on, so layout passes and animations finish. */
	static void tick(long ms) throws Exception {
		for (int i = 0; i < ms / 50; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
	}

	/** Runs the local-service starts the app has asked for. */
	static void runStartedLocalServices() {
		Intent started;
		while ((started = Shadows.shadowOf(app()).getNextStartedService()) != null) {
			if (FennelinLocalService.class.getName().equals(started.getComponent().getClassName())) {
				runLocalService(started);
			}
		}
	}

	/** The list row whose title is the given text, or null. */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView t = (TextView) v.findViewById(R.id.title);
			if (t != null && title.contentEquals(t.getText())) {
				return v;
			}
		}
		return null;
	}

	/** The shown view with this id under root (several fragments may hold one), or null. */
	static View shown(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static Activity next(Activity from, Class<?> cls) {
		Intent next;
		while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
			if (cls.getName().equals(next.getComponent().getClassName())) {
				return (Activity) Robolectric.buildActivity((Class) cls, next).setup().get();
			}
		}
		throw new AssertionError("not started: " + cls.getSimpleName());
	}

	@Test
	public void helperStripCountsUpdatesAndTheListIgnoresAndRestoresOne() throws Exception {
		installApp("com.demo.puzzle", 60, "6.0", backend.apk("com.demo.puzzle", 60));
		installApp("com.demo.cleaner", 40, "4.0", backend.apk("com.demo.cleaner", 40));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.cleaner") != null
				&& stored(MyApplication.updateLocalAppInfo, "com.demo.puzzle") != null);
		final MainHelperActivity main = openMain();
		main.onPageSelected(4);
		waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.helper_app_update) != null
				&& "2".contentEquals(((TextView) shown(main.getWindow().getDecorView(), R.id.helper_app_update).findViewById(R.id.helper_app_update_count)).getText()));
		shown(main.getWindow().getDecorView(), R.id.helper_app_update).performClick();
		final Activity list = next(main, HotMineListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(lv, "消消乐园") != null && row(lv, "极速清理") != null;
		});
		row(lv, "极速清理").findViewById(R.id.app_update_item_more_ignore).performClick();
		waitUntil(() -> {
			tick(100);
			return stored(MyApplication.cancleUpdateLocalAppInfo, "com.demo.cleaner") != null;
		});
		assertNull(stored(MyApplication.updateLocalAppInfo, "com.demo.cleaner"));
		final TextView ignored = (TextView) list.findViewById(R.id.title_right_textview);
		waitUntil(() -> "忽略更新(1)".contentEquals(ignored.getText()));

		ignored.performClick();
		Activity cancelled = next(list, AppsCancleUpdateActivity.class);
		final ListView clv = (ListView) cancelled.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(clv, "极速清理") != null;
		});
		row(clv, "极速清理").findViewById(R.id.install).performClick();
		waitUntil(() -> {
			tick(100);
			return stored(MyApplication.updateLocalAppInfo, "com.demo.cleaner") != null;
		});
		assertNull(stored(MyApplication.cancleUpdateLocalAppInfo, "com.demo.cleaner"));
	}

	@Test
	public void anAppWithNoVersionNameIsListedWithTheWholeOfferedVersion() throws Exception {
		installApp("com.demo.music", 20, null, backend.apk("com.demo.music", 20));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.music") != null);
		Activity list = DownloadsTest.updatesList();
		final ListView lv = (ListView) list.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(lv, "悦听音乐") != null;
		});
		assertEquals("当前：2.1.0", ((TextView) row(lv, "悦听音乐").findViewById(R.id.new_dltime_free)).getText().toString());
	}

	/** The next system-installer intent the app started, waiting for it up to ten seconds. */
	static Intent nextInstall() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Intent i = Shadows.shadowOf(app()).getNextStartedActivity();
			if (i == null) {
				settle(100);
			} else if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void updateOneWithPatchBuildsTheNewApkFromTheInstalledOneAndInstallsIt() throws Exception {
		installApp("com.demo.notes", 10, "1.0", backend.apk("com.demo.notes", 10));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.notes") != null
				&& stored(MyApplication.updateLocalAppInfo, "com.demo.notes").pathUrl != null);
		final Activity list = Robolectric.buildActivity(HotMineListActivity.class, new Intent(app(), HotMineListActivity.class)).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(lv, "随手记事本") != null;
		});
		Button update = (Button) row(lv, "随手记事本").findViewById(R.id.install);
		assertEquals(app().getString(R.string.status_update), update.getText().toString().trim());
		update.performClick();
		tick(1500);
		Intent install = nextInstall();
		assertNotNull("the system installer was not opened", install);
		assertTrue(DownloadManager.getInstance().getDownLoadInfo("10001").getDownloadUrl().endsWith("/patch/com.demo.notes_10_12.patch"));
		assertArrayEquals(backend.apk("com.demo.notes", 12), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** Hands a system broadcast to the receivers the manifest declares for it, as Android does. */
	static void deliver(Intent intent) {
		List<BroadcastReceiver> receivers = Shadows.shadowOf(app()).getReceiversForIntent(intent);
		assertFalse(receivers.isEmpty());
		for (BroadcastReceiver r : receivers) {
			r.onReceive(app(), intent);
		}
	}

	@Test
	public void packageReplacedAfterAnUpdateMarksTheTaskDeletesTheApkAndDropsTheUpdate() throws Exception {
		installApp("com.demo.reader", 8, "1.0", backend.apk("com.demo.reader", 8));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.reader") != null);
		Activity list = Robolectric.buildActivity(HotMineListActivity.class, new Intent(app(), HotMineListActivity.class)).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(lv, "书香阅读") != null;
		});
		row(lv, "书香阅读").findViewById(R.id.install).performClick();
		tick(1500);
		Intent install = nextInstall();
		assertNotNull(install);
		File apk = new File(install.getData().getPath());

		// the system installs it and tells the app as Android does for an upgrade
		installApp("com.demo.reader", 9, "1.1", Files.readAllBytes(apk.toPath()));
		Uri pkg = Uri.parse("package:com.demo.reader");
		deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
		deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, pkg));
		settle(500);
		assertEquals(DownloadStatus.INSTALL, DownloadManager.getInstance().getDownLoadInfo("10005").getState());
		assertFalse(apk.exists());
		assertNull(stored(MyApplication.updateLocalAppInfo, "com.demo.reader"));
		String sent = "";
		for (Intent i : Shadows.shadowOf(app()).getBroadcastIntents()) {
			sent += i.getAction() + " " + i.getStringExtra("packageName") + "\n";
		}
		assertTrue(sent, sent.contains("com.custom.appmanager.PackageReplaced com.demo.reader"));
		assertTrue(sent, sent.contains("com.custom.appmanager.PackageInstalled com.demo.reader"));
	}

	@Test
	public void ignoredAppsStayOutOfTheNextCheckAndUnknownBuildsGetNoPatch() throws Exception {
		installApp("com.demo.notes", 10, "1.0", backend.apk("com.demo.notes", 10));
		File foreign = installApp("com.demo.camera", 50, "5.0", "a build from elsewhere".getBytes());
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.notes") != null
				&& stored(MyApplication.updateLocalAppInfo, "com.demo.notes").pathUrl != null);
		// the installed file's MD5 matches none of the store's builds: no patch, the full APK is offered
		AppsChildBean camera = stored(MyApplication.updateLocalAppInfo, "com.demo.camera");
		assertNull(camera.pathUrl);
		assertEquals(FileMD5Util.getFileMD5(foreign), camera.fileMd5);

		AppInfoUtils.updateAppInfo(app(), "UPDATE_CANCLE", "com.demo.notes");
		assertNotNull(stored(MyApplication.cancleUpdateLocalAppInfo, "com.demo.notes"));
		new File(MyApplication.updateLocalAppInfo).delete();
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.camera") != null);
		settle(500);
		assertNull(stored(MyApplication.updateLocalAppInfo, "com.demo.notes"));
	}

	@Test
	public void aCorruptPatchIsRefusedAndNothingInstalled() throws Exception {
		backend.corruptPatches(true);
		try {
			installApp("com.demo.legend", 200, "2.0", backend.apk("com.demo.legend", 200));
			runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
			waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.legend") != null
					&& stored(MyApplication.updateLocalAppInfo, "com.demo.legend").pathUrl != null);
			Activity list = Robolectric.buildActivity(HotMineListActivity.class, new Intent(app(), HotMineListActivity.class)).setup().get();
			final ListView lv = (ListView) list.findViewById(R.id.apps_mine_listview);
			waitUntil(() -> {
				tick(100);
				return row(lv, "剑侠传说") != null;
			});
			row(lv, "剑侠传说").findViewById(R.id.install).performClick();
			tick(1500);
			final File patch = new File(Contants.getDownLoadSavePath() + "20004.patch");
			waitUntil(() -> patch.isFile() && DownloadManager.getInstance().getDownLoadInfo("20004") == null);
			assertNull(nextInstall());
			assertFalse(new File(Contants.getDownLoadSavePath() + "20004.apk").exists());
		} finally {
			backend.corruptPatches(false);
		}
	}

	@Test
	public void theAlarmRunsTheDailyCheckOnceTheMorningIsOver() throws Exception {
		noon();
		installApp("com.demo.music", 20, "2.0", backend.apk("com.demo.music", 20));
		// the repeating alarm's start: no action, type 2
		runLocalService(new Intent(app(), FennelinLocalService.class).putExtra("type", FennelinLocalService.type2));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.music") != null);
		assertTrue(backend.updateChecks().toString().contains("\"pkg\":\"com.demo.music\""));
	}
}
