package com.fennelin.androidhelper;

import static com.fennelin.androidhelper.UpdateJobsTest.installApp;
import static com.fennelin.androidhelper.UpdateJobsTest.nextInstall;
import static com.fennelin.androidhelper.UpdateJobsTest.row;
import static com.fennelin.androidhelper.UpdateJobsTest.runLocalService;
import static com.fennelin.androidhelper.UpdateJobsTest.stored;
import static com.fennelin.androidhelper.UpdateJobsTest.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The download manager and installs (jobs 23, 24). */
public class DownloadJobsTest extends AppTest {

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

	/** The download screen's row for the title, or null. */
	static View dlRow(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_file_title);
			if (t != null && t.isShown() && title.contentEquals(t.getText())) {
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

			screen.findViewById(R.id.title_right_textview).performClick();
			waitUntil(() -> {
				tick(100);
				return dlRow(dl2, "晴天天气") != null;
			});
			((CheckBox) dlRow(dl2, "晴天天气").findViewById(R.id.dl_delete_cb)).setChecked(true);
			screen.findViewById(R.id.download_delete_view).performClick();
			assertNull(task("10002"));
			assertFalse(new File(path).exists());
		} finally {
			backend.slowDownloads(false);
		}
	}
}
