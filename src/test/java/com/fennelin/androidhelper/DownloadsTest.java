package com.fennelin.androidhelper;

import static com.fennelin.androidhelper.AppUpdatesTest.installApp;
import static com.fennelin.androidhelper.AppUpdatesTest.nextInstall;
import static com.fennelin.androidhelper.AppUpdatesTest.row;
import static com.fennelin.androidhelper.AppUpdatesTest.runLocalService;
import static com.fennelin.androidhelper.AppUpdatesTest.stored;
import static com.fennelin.androidhelper.AppUpdatesTest.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.business.accessibilityservice.FennelinAccessibilityService;
import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.business.main.activity.AutoInstallActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.ShellUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.xutils.db.DbManagerImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The download manager and installs. */
public class DownloadsTest extends FreshProcessTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static DownloadInfo task(String did) {
		return DownloadService.getDownloadManager(app()).getDownLoadInfo(did);
	}

	/** A new process: the manager is made again and reads its list from its database. */
	static void newManager() throws Exception {
		Field f = DownloadManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Each test runs as a fresh start of the app: the process-wide singletons of the previous
	 * test's app (download manager, its database handles, the session, the version cache) go.
	 */
	static void freshProcess() throws Exception {
		newManager();
		Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
		daos.setAccessible(true);
		((Map<?, ?>) daos.get(null)).clear();
		AppSession.mInstance = null;
		AppInfoUtils.VERSION_CODE = 0;
	}

	/** The download screen's row for the title, or null. */
	static View dlRow(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_file_title);
			if (t != null && title.contentEquals(t.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static Button control(ListView list, String title) {
		View r = dlRow(list, title);
		return r == null ? null : (Button) r.findViewById(R.id.btn_continue);
	}

	@Test
	public void downloadIsPausedKeptBetweenRunsResumedInstalledAndDeleted() throws Exception {
		backend.slowDownloads(true);
		try {
			installApp("com.demo.weather", 30, "3.0", "not one of the store's builds".getBytes());
			runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
			waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.weather") != null);
			Activity updates = Robolectric.buildActivity(HotMineListActivity.class, new Intent(app(), HotMineListActivity.class)).setup().get();
			final ListView lv = (ListView) updates.findViewById(R.id.apps_mine_listview);
			waitUntil(() -> {
				tick(100);
				return row(lv, "晴天天气") != null;
			});
			row(lv, "晴天天气").findViewById(R.id.install).performClick();
			tick(1500);
			waitUntil(() -> task("10002") != null && task("10002").getProgress() > 0);
			String path = task("10002").getFileSavePath();
			assertEquals(Contants.getDownLoadSavePath() + "10002.apk", path);

			Activity screen = Robolectric.buildActivity(DownLoadAppActivity.class, new Intent(app(), DownLoadAppActivity.class)).setup().get();
			final ListView dl = (ListView) screen.findViewById(R.id.downloading_list);
			waitUntil(() -> {
				tick(100);
				return control(dl, "晴天天气") != null && "暂停".contentEquals(control(dl, "晴天天气").getText());
			});
			control(dl, "晴天天气").performClick();
			// a progress message xUtils posted just before the tap arrives after it
			DownloadManager.getInstance().callbackMap.get(task("10002")).onLoading(task("10002").getFileLength(), task("10002").getProgress(), true);
			waitUntil(() -> DownloadStatus.STOPPED.equals(task("10002").getState()));
			settle(300);
			long part = new File(path + ".tmp").length();
			byte[] full = backend.apk("com.demo.weather", 31);
			assertTrue(part + " of " + full.length, part > 0 && part < full.length);

			newManager();
			assertEquals(DownloadStatus.STOPPED, task("10002").getState());
			backend.slowDownloads(false);
			screen = Robolectric.buildActivity(DownLoadAppActivity.class, new Intent(app(), DownLoadAppActivity.class)).setup().get();
			final ListView dl2 = (ListView) screen.findViewById(R.id.downloading_list);
			waitUntil(() -> {
				tick(100);
				return control(dl2, "晴天天气") != null && "继续".contentEquals(control(dl2, "晴天天气").getText());
			});
			control(dl2, "晴天天气").performClick();
			Intent install = nextInstall();
			assertNotNull("the system installer was not opened", install);
			assertEquals(path, install.getData().getPath());
			assertArrayEquals(full, Files.readAllBytes(new File(path).toPath()));

			// edit, select all, delete
			screen.findViewById(R.id.title_right_textview).performClick();
			screen.findViewById(R.id.title_right_textview_2).performClick();
			tick(200);
			screen.findViewById(R.id.download_delete_view).performClick();
			assertNull(task("10002"));
			assertFalse(new File(path).exists());
		} finally {
			backend.slowDownloads(false);
		}
	}

	@Test
	public void aTaskNotYetWaitingBesideAFinishedOneIsListedAndDeleted() throws Exception {
		DownloadInfo done = new DownloadInfo();
		done.setDid("10002");
		done.setFileName("晴天天气");
		done.setFileSavePath(Contants.getDownLoadSavePath() + "10002.apk");
		done.setState(DownloadStatus.FINISHED);
		DownloadInfo added = new DownloadInfo(); // as addNewDownload lists a new task, before xUtils' onWaiting gives it a state
		added.setDid("10005");
		added.setFileName("书香阅读");
		added.setFileSavePath(Contants.getDownLoadSavePath() + "10005.apk");
		DownloadManager.getInstance().getDownloadInfoList().add(done);
		DownloadManager.getInstance().getDownloadInfoList().add(added);

		Activity screen = Robolectric.buildActivity(DownLoadAppActivity.class, new Intent(app(), DownLoadAppActivity.class)).setup().get();
		final ListView dl = (ListView) screen.findViewById(R.id.downloading_list);
		waitUntil(() -> {
			tick(100);
			return control(dl, "晴天天气") != null && "安装".contentEquals(control(dl, "晴天天气").getText());
		});
		screen.findViewById(R.id.title_right_textview).performClick();
		screen.findViewById(R.id.title_right_textview_2).performClick();
		tick(200);
		screen.findViewById(R.id.download_delete_view).performClick();
		assertTrue(DownloadManager.getInstance().getDownloadInfoList().isEmpty());
	}

	static Activity updatesList() {
		return Robolectric.buildActivity(HotMineListActivity.class, new Intent(app(), HotMineListActivity.class)).setup().get();
	}

	/** Taps the update button of the row in the updates list, once the list shows it. */
	static void tapUpdate(Activity updates, String title) throws Exception {
		final ListView lv = (ListView) updates.findViewById(R.id.apps_mine_listview);
		waitUntil(() -> {
			tick(100);
			return row(lv, title) != null;
		});
		row(lv, title).findViewById(R.id.install).performClick();
		tick(1500);
	}

	@Test
	public void firstUpdateOffersAutoInstallWhichOpensAccessibilitySettingsThenTheInstaller() throws Exception {
		installApp("com.demo.reader", 8, "1.0", backend.apk("com.demo.reader", 8));
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.reader") != null);
		Activity updates = updatesList();
		tapUpdate(updates, "书香阅读");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		String started = "";
		Intent install = null;
		long end = System.currentTimeMillis() + 10000;
		while (install == null && System.currentTimeMillis() < end) {
			Intent i = Shadows.shadowOf(app()).getNextStartedActivity();
			if (i == null) {
				settle(100);
			} else if (Intent.ACTION_VIEW.equals(i.getAction())) {
				install = i;
			} else {
				started += i.getAction() + " " + i.getComponent() + "\n";
			}
		}
		assertTrue(started, started.contains("android.settings.ACCESSIBILITY_SETTINGS null"));
		assertTrue(started, started.contains(AutoInstallActivity.class.getName()));
		assertTrue((Boolean) SharedPreferencesUtils.get(app(), "automatic_install_on", false));
		assertNotNull("the system installer was not opened", install);
		assertArrayEquals(backend.apk("com.demo.reader", 9), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(2, FennelinAccessibilityService.INVOKE_TYPE);
	}

	@Test
	public void silentInstallSettingRunsPmInstallWhenRootIsThereElseTheInstaller() throws Exception {
		SharedPreferencesUtils.put(app(), "silent_install_on", true);
		installApp("com.demo.runner", 100, "1.0", "a build the store does not know".getBytes());
		runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
		waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.runner") != null);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		Activity updates = updatesList();
		top.topActivity = updates.getComponentName();
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		tapUpdate(updates, "疾风跑酷");
		if (ShellUtils.checkRootPermission()) {
			// this host has su but no pm: the silent install fails and says so
			waitUntil(() -> "安装失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(DownloadStatus.FINISHED, task("20001").getState());
		} else {
			Intent install = nextInstall();
			assertNotNull("the system installer was not opened", install);
			assertArrayEquals(backend.apk("com.demo.runner", 105), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
	}

	@Test
	public void aShellCommandThatFillsItsErrorOutputStillEnds() throws Exception {
		java.util.concurrent.ExecutorService shell = java.util.concurrent.Executors.newSingleThreadExecutor();
		ShellUtils.CommandResult result;
		try {
			result = shell.submit(() -> ShellUtils.execCommand("yes error | head -n 50000 >&2; echo done", false))
					.get(30, java.util.concurrent.TimeUnit.SECONDS);
		} finally {
			shell.shutdownNow();
		}
		assertEquals(0, result.result);
		assertEquals("done", result.successMsg);
		assertEquals(50000 * "error".length(), result.errorMsg.length());
	}

	@Test
	public void fullStorageDuringADownloadOffersTheCleaner() throws Exception {
		backend.slowDownloads(true);
		try {
			installApp("com.demo.tower", 7, "1.0", backend.apk("com.demo.tower", 7));
			runLocalService(new Intent(app(), FennelinLocalService.class).setAction(FennelinLocalService.UPDATE_ALL_APP));
			waitUntil(() -> stored(MyApplication.updateLocalAppInfo, "com.demo.tower") != null);
			Activity updates = updatesList();
			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = updates.getComponentName();
			Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
			tapUpdate(updates, "塔防守卫");
			waitUntil(() -> task("20005") != null && DownloadManager.getInstance().callbackMap.get(task("20005")) != null);
			// what xUtils reports when the disk is full
			DownloadManager.getInstance().callbackMap.get(task("20005")).onError(new IOException("write failed: ENOSPC (No space left on device)"), false);
			settle(200);
			AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("建议您清理手机垃圾", Shadows.shadowOf(full).getMessage().toString());
			full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle(200);
			String started = "";
			for (Intent i; (i = Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
				started += i.getComponent() + "\n";
			}
			assertTrue(started, started.contains(ClearAllActivity.class.getName()));
		} finally {
			backend.slowDownloads(false);
		}
	}
}
