package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownLoadAppActivity;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Downloads and installs (jobs 23, 24). */
public class DownloadJobsTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static DownloadInfo task(String did) {
		return DownloadService.getDownloadManager(app()).getDownLoadInfo(did);
	}

	@Test
	public void detailDownloadButtonFetchesTheApkIntoTheSavePathAndOpensTheInstaller() throws Exception {
		AppDetailExtraBean bean = new AppDetailExtraBean();
		bean.sign = "10002";
		bean.pkgName = "com.demo.weather";
		bean.title = "晴天天气";
		bean.pkgSize = String.valueOf(backend.apk("com.demo.weather", 31).length);
		Intent in = new Intent(app(), AppsDetailsActivity.class);
		in.putExtra("extraBean", bean);
		final Activity detail = Robolectric.buildActivity(AppsDetailsActivity.class, in).setup().get();
		waitUntil(() -> detail.findViewById(R.id.down_load).getVisibility() == View.VISIBLE
				&& "down".equals(detail.findViewById(R.id.down_load).getTag()));
		detail.findViewById(R.id.down_load).performClick();
		waitUntil(() -> task("10002") != null && task("10002").getFileSavePath() != null
				&& new File(task("10002").getFileSavePath()).isFile());
		DownloadInfo info = task("10002");
		assertArrayEquals(backend.apk("com.demo.weather", 31), Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
		Intent install = null;
		long end = System.currentTimeMillis() + 10000;
		while (install == null && System.currentTimeMillis() < end) {
			settle(100);
			install = Shadows.shadowOf(app()).getNextStartedActivity();
			if (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
				install = null;
			}
		}
		assertNotNull("the system installer was not opened", install);
		assertEquals(info.getFileSavePath(), install.getData().getPath());
	}
}
