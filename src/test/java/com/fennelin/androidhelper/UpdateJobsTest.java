package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The installed-app update check, the updates list and patch updates (jobs 25 to 27). */
public class UpdateJobsTest extends AppTest {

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
		Robolectric.buildService(FennelinLocalService.class, intent).create().startCommand(0, 1);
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
}
