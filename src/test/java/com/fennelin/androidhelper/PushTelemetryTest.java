package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.FirstLaunchRecommendAppsActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.NoteDialogActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.activity.UserSysSettingActivity;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsItemBean;
import com.fennelin.androidhelper.business.main.data.FirstLaunchRecommendApksData;
import com.fennelin.androidhelper.business.main.data.SplashSharedPreferences;
import com.fennelin.androidhelper.business.main.service.FirstLaunchRecommendService;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Push messages, first-launch recommendations and the next splash, usage logging. */
public class PushTelemetryTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static UMessage message(String title, String custom, Map<String, String> extra) {
		UMessage msg = new UMessage();
		msg.title = title;
		msg.text = "推送正文";
		msg.custom = custom;
		msg.extra = extra;
		return msg;
	}

	private static String appPush(String t, String pkg, int versionCode) {
		JSONObject comment = new JSONObject();
		comment.put("appPackage", pkg);
		comment.put("versionCode", String.valueOf(versionCode));
		JSONObject push = new JSONObject();
		push.put("t", t);
		push.put("comment", comment);
		return push.toJSONString();
	}

	/** Whether the push service showed a notification for the message. */
	private static boolean notifies(UMessage msg) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		PushAgent.getInstance(app()).deliver(msg);
		return Shadows.shadowOf(nm).size() > 0;
	}

	private static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		Shadows.shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** The task list the system reports: the main screen open, or nothing. */
	private static void mainOpen(boolean open) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (open) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = new ComponentName(app(), MainHelperActivity.class);
			task.topActivity = task.baseActivity;
			tasks.add(task);
		}
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	private static Intent nextStarted() {
		return Shadows.shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void pushNotifiesUpdatesAndNewAppsOnlyWhenDueAndNothingWhenPushIsOff() throws Exception {
		Map<String, String> extra = new HashMap<String, String>();
		assertTrue(notifies(message("活动", backend.baseUrl() + "/play/index.html", null)));

		// update: only for an installed app older than the pushed version
		assertFalse(notifies(message("更新", appPush("u", "com.demo.notes", 12), extra)));
		install("com.demo.notes", 10);
		assertTrue(notifies(message("更新", appPush("u", "com.demo.notes", 12), extra)));
		// new app: only when it is not installed (or older)
		install("com.demo.camera", 5);
		assertFalse(notifies(message("推荐", appPush("n", "com.demo.camera", 5), extra)));
		assertTrue(notifies(message("推荐", appPush("n", "com.demo.music", 3), extra)));

		// the settings switch turns push off
		app().getSharedPreferences("setting_prefs", Context.MODE_PRIVATE).edit().putBoolean("SETTING_PUSH_IS_ONOFF", false).commit();
		assertFalse(notifies(message("活动", backend.baseUrl() + "/play/index.html", null)));
		assertFalse(notifies(message("更新", appPush("u", "com.demo.notes", 12), extra)));
	}

	@Test
	public void pushClickOpensItsScreenOrGoesThroughTheSplash() throws Exception {
		PushAgent push = PushAgent.getInstance(app());
		String url = backend.baseUrl() + "/play/index.html";

		mainOpen(false);
		push.click(message("活动", url, null));
		Intent next = nextStarted();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));

		mainOpen(true);
		push.click(message("活动", url, null));
		next = nextStarted();
		assertEquals(PersonalCenterWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));

		Map<String, String> novel = new HashMap<String, String>();
		novel.put("gid", "5001");
		novel.put("nid", "1");
		novel.put("name", "山海行记");
		push.click(message("新章节", "novel", novel));
		next = nextStarted();
		assertEquals(HotNovelCoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5001", next.getStringExtra("gid"));

		push.click(message("好应用", StartChainTest.appDetailPush("app_detail"), new HashMap<String, String>()));
		next = nextStarted();
		assertEquals(AppsDetailsActivity.class.getName(), next.getComponent().getClassName());

		push.click(message("专题", StartChainTest.appDetailPush("app_topic"), null));
		next = nextStarted();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(301L, next.getLongExtra("sign", 0));
	}

	@Test
	public void noteShowsItsDialogOrIsKeptForTheMainScreen() throws Exception {
		Map<String, String> visible = new HashMap<String, String>();
		visible.put("visible", "true");

		mainOpen(true);
		assertFalse(notifies(message("公告", "note", visible)));
		Intent next = nextStarted();
		assertEquals(NoteDialogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("公告", next.getStringExtra("title"));

		mainOpen(false);
		notifies(message("停服通知", "note", visible));
		assertNull(nextStarted());
		MainHelperActivity main = openMain();
		boolean shown = false;
		Intent i;
		while ((i = Shadows.shadowOf(main).getNextStartedActivity()) != null) {
			shown |= NoteDialogActivity.class.getName().equals(i.getComponent().getClassName()) && "停服通知".equals(i.getStringExtra("title"));
		}
		assertTrue(shown);
	}

	/** The fetched recommendations are kept statically, as in one app process; later tests start afresh. */
	@After
	public void forgetRecommendations() {
		FirstLaunchRecommendApksData.setData(null);
	}

	@Test
	public void firstLaunchRecommendsUninstalledAppsInstallsThemAllAndFetchesTheNextSplash() throws Exception {
		DownloadsTest.freshProcess();
		install("com.demo.notes", 12);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent service;
		do {
			service = Shadows.shadowOf(app()).getNextStartedService();
		} while (!FirstLaunchRecommendService.class.getName().equals(service.getComponent().getClassName()));
		FirstLaunchRecommendApksData.setData(null);
		ServiceController<FirstLaunchRecommendService> recommend = Robolectric.buildService(FirstLaunchRecommendService.class, service).create().startCommand(0, 1);
		waitUntil(() -> FirstLaunchRecommendApksData.getData() != null);
		recommend.destroy();

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent main;
		do {
			main = Shadows.shadowOf(splash).getNextStartedActivity();
		} while (!MainHelperActivity.class.getName().equals(main.getComponent().getClassName()));
		MainHelperActivity helper = Robolectric.buildActivity(MainHelperActivity.class, main).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent offer;
		do {
			offer = Shadows.shadowOf(helper).getNextStartedActivity();
		} while (offer != null && !FirstLaunchRecommendAppsActivity.class.getName().equals(offer.getComponent().getClassName()));
		assertNotNull(offer);
		FirstLaunchRecommendAppsActivity apps = Robolectric.buildActivity(FirstLaunchRecommendAppsActivity.class, offer).setup().get();
		GridView grid = (GridView) apps.findViewById(R.id.content_gv);
		assertTrue(grid.getAdapter().getCount() > 0);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 4000);
		String text = screenText(grid);
		assertTrue(text, text.contains("疾风跑酷"));
		assertFalse(text, text.contains("随手记事本"));
		assertFalse(SplashActivity.getFirstLanuch());

		// "install all" on Wi-Fi: every recommended app downloads, side by side, to its whole APK
		List<FirstLaunchRecommendAppsItemBean> recommended = FirstLaunchRecommendApksData.getData().getApps();
		assertTrue(recommended.size() > 1);
		StartChainTest.onWifi(apps);
		apps.findViewById(R.id.bt_install_all).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		for (FirstLaunchRecommendAppsItemBean a : recommended) {
			waitUntil(() -> DownloadStatus.FINISHED.equals(DownloadsTest.task("" + a.getSign()).getState()));
			assertArrayEquals(backend.apk(a.getPkgName(), a.getFields().getVerCode()),
					Files.readAllBytes(new File(DownloadsTest.task("" + a.getSign()).getFileSavePath()).toPath()));
		}

		// the next splash: its content kept and its picture saved for the next start
		final SplashSharedPreferences splashPrefs = new SplashSharedPreferences(app());
		waitUntil(() -> splashPrefs.getSplashContent() != null
				&& new File(StorageUtils.SPLASH_LOADING_IMG + StorageUtils.SPLASH_LOADING_IMG_NAME).length() > 0);
		assertTrue(splashPrefs.getSplashContent(), splashPrefs.getSplashContent().contains("玩一玩"));
		// the next start shows it, with its skip button
		Activity next = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertNotNull(((android.widget.ImageView) next.findViewById(R.id.splash_image)).getDrawable());
		assertEquals(android.view.View.VISIBLE, next.findViewById(R.id.pass_tv).getVisibility());
	}

	@Test
	public void usageLogsReachTheCollectorThroughItsFixedHost() throws Exception {
		StartChainTest.onWifi();
		int before = backend.analyticsReports().size();
		openMain();
		ActivityController<UserSysSettingActivity> settings = Robolectric.buildActivity(UserSysSettingActivity.class).setup();
		settings.get().findViewById(R.id.swithch_clean_notify_install_btn).performClick();
		settings.pause().stop().destroy();
		waitUntil(() -> StartChainTest.reportWith(before, UserSysSettingActivity.class.getName())
				&& StartChainTest.reportWith(before, "rubbishreminder_close")
				&& StartChainTest.reportWith(before, "欢迎页"));
		assertEquals("203.0.113.10:8090", backend.analyticsReports().get(before).getString("host"));
	}
}
