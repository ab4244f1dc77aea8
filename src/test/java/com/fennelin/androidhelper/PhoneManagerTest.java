package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** The phone manager (jobs 34 to 42): check-up, junk clean, boost, APK cleanup, copycats, uninstall, junk reminder. */
public class PhoneManagerTest extends AppTest {

	private static final long MB = 1024 * 1024;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ---------------------------------------------------------------- jobs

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

	// ---------------------------------------------------------------- helpers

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
	static void answerFreeStorage() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement el : e.getValue()) {
					if (el.getClassName().equals("com.fennelin.amlib.utils.CacheTool") && el.getMethodName().equals("clearCache")
							&& e.getKey().getState() == Thread.State.WAITING) {
						e.getKey().interrupt();
						return;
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
