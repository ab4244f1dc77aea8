package com.fennelin.androidhelper;

import static com.fennelin.androidhelper.DownloadsTest.newManager;
import static com.fennelin.androidhelper.DownloadsTest.task;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The offline-channel bootstrap and the restart of interrupted downloads. */
public class OnlineChannelTest extends FreshProcessTest {

	@Test
	public void onlineBuildDownloadsTheHandedOverAppAndRestartsInterruptedDownloadsOnWifi() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String online = MyApplication.online;
		MyApplication.online = "on";
		try {
			File sign = new File(Environment.getExternalStorageDirectory(), "AndroidHelperOnline/sign.txt");
			sign.getParentFile().mkdirs();
			Files.write(sign.toPath(), "10004".getBytes());
			// a download the last run left loading
			DownloadInfo left = new DownloadInfo();
			left.setDid("20003");
			left.setDownloadUrl(backend.baseUrl() + "/apk/com.demo.chess.apk");
			left.setFileSavePath(Contants.getDownLoadSavePath() + "20003.apk");
			left.setFileName("楚河象棋");
			left.setPackagename("com.demo.chess");
			left.setAutoResume(true);
			left.setIsUpdate("0");
			left.setIconUrl(backend.baseUrl() + "/icons/app_20003.png");
			left.setSc("list");
			left.setCreateUser("0");
			left.setFileLength(0);
			left.setState(DownloadStatus.LOADING);
			DownloadManager.getInstance().getDb().saveOrUpdate(left);
			newManager();
			StartChainTest.onWifi(app);

			openMain();
			waitUntil(() -> task("10004") != null && new File(task("10004").getFileSavePath()).isFile()
					&& task("20003") != null && new File(task("20003").getFileSavePath()).isFile());
			assertArrayEquals(backend.apk("com.demo.music", 21), Files.readAllBytes(new File(task("10004").getFileSavePath()).toPath()));
			assertArrayEquals(backend.apk("com.demo.chess", 15), Files.readAllBytes(new File(task("20003").getFileSavePath()).toPath()));
			String started = "";
			for (android.content.Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				started += i.getComponent() + "\n";
			}
			assertTrue(started, started.contains(DownLoadAppActivity.class.getName()));
		} finally {
			MyApplication.online = online;
		}
	}
}
