package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.fennelin.androidhelper.business.main.activity.MyUpdateDialogActivity;
import com.fennelin.androidhelper.business.main.data.SettingSharedPreferences;
import com.fennelin.androidhelper.business.main.service.UpdateService;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Self-update. */
public class SelfUpdateTest extends FreshProcessTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the update-service starts the app has asked for, as Android would. */
	static void runStartedUpdateServices() {
		Intent started;
		while ((started = Shadows.shadowOf(app()).getNextStartedService()) != null) {
			if (UpdateService.class.getName().equals(started.getComponent().getClassName())) {
				startService(UpdateService.class, started);
			}
		}
	}

	/** The update dialog the service opens, waiting for it; null when none comes. */
	static Intent updateDialog(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Intent i = Shadows.shadowOf(app()).getNextStartedActivity();
			if (i == null) {
				settle(100);
			} else if (i.getComponent() != null && MyUpdateDialogActivity.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** The settings object is a process-wide singleton that outlives each test's app: no version ignored yet. */
	@Before
	public void noIgnoredVersion() {
		SettingSharedPreferences.getInstance(app()).setUpdateIngore("");
	}

	@Test
	public void mainScreenOffersTheNewerVersionWhichIsDownloadedAndInstalled() throws Exception {
		openMain();
		runStartedUpdateServices();
		Intent offer = updateDialog(10000);
		assertNotNull("no update offered", offer);
		Activity dialog = Robolectric.buildActivity(MyUpdateDialogActivity.class, offer).setup().get();
		dialog.findViewById(R.id.umeng_update_id_ok).performClick();
		runStartedUpdateServices();
		Intent install = AppUpdatesTest.nextInstall();
		assertNotNull("the installer was not opened", install);
		File apk = new File(install.getData().getPath());
		assertEquals(new File(app().getFilesDir(), "androidhelper_1.5.3"), apk);
		assertArrayEquals(servedApk(), Files.readAllBytes(apk.toPath()));
	}

	/** The APK of version 1.5.3 as the backend serves it. */
	static byte[] servedApk() throws Exception {
		try (InputStream in = new URL(backend.baseUrl() + "/apk/com.fennelin.androidhelper.apk?vc=1530").openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aLongerLeftoverFileIsReplacedAndAMissingFileIsNotInstalled() throws Exception {
		byte[] served = servedApk();
		File apk = new File(app().getFilesDir(), "androidhelper_1.5.3");
		Files.write(apk.toPath(), new byte[served.length + 1000]); // left by an earlier attempt: no Range is sent, the server answers 200
		openMain();
		runStartedUpdateServices();
		Robolectric.buildActivity(MyUpdateDialogActivity.class, updateDialog(10000)).setup().get().findViewById(R.id.umeng_update_id_ok).performClick();
		runStartedUpdateServices();
		assertNotNull("the installer was not opened", AppUpdatesTest.nextInstall());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

		// the server answers 404: the failure is told and no installer opens
		app().startService(new Intent(app(), UpdateService.class).setAction(UpdateService.ACTION_DOWNLOAD_START)
				.putExtra("url", backend.baseUrl() + "/apk/com.fennelin.gone.apk").putExtra("fileName", "androidhelper_1.5.3"));
		runStartedUpdateServices();
		waitUntil(() -> "下载失败,请点击通知栏重试...".equals(ShadowToast.getTextOfLatestToast()));
		for (Intent i; (i = Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
			assertNotEquals(Intent.ACTION_VIEW, i.getAction());
		}
	}

	@Test
	public void anIgnoredVersionIsNotOfferedAgainUnlessTheUserAsks() throws Exception {
		openMain();
		runStartedUpdateServices();
		Activity dialog = Robolectric.buildActivity(MyUpdateDialogActivity.class, updateDialog(10000)).setup().get();
		((CheckBox) dialog.findViewById(R.id.umeng_update_id_check)).setChecked(true);
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();

		Intent check = new Intent(app(), UpdateService.class).setAction(UpdateService.ACTION_CHECK_UPDATE_NOW);
		app().startService(check);
		runStartedUpdateServices();
		assertNull(updateDialog(3000));
		app().startService(new Intent(check).putExtra("isManualCheck", true));
		runStartedUpdateServices();
		assertNotNull(updateDialog(10000));
	}

	@Test
	public void theLatestVersionIsNotOfferedAndAManualCheckSaysSo() throws Exception {
		Shadows.shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 1530;
		AppInfoUtils.VERSION_CODE = 0;
		try {
			app().startService(new Intent(app(), UpdateService.class).setAction(UpdateService.ACTION_CHECK_UPDATE_NOW).putExtra("isManualCheck", true));
			runStartedUpdateServices();
			waitUntil(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(updateDialog(1000));
		} finally {
			AppInfoUtils.VERSION_CODE = 0;
		}
	}
}
