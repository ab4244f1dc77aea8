package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.BoostOneKeyShortcutActivity;
import com.fennelin.androidhelper.business.main.activity.HotMineListActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.HostServicesIpsAddressBean;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.business.main.data.HostServicesIpsAddressData;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.business.main.service.FirstLaunchRecommendService;
import com.fennelin.androidhelper.business.main.service.HostIPsUpdateService;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.infrastructure.servier.OnlineServer;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The start chain after the application: splash routing, main shell, host IPs, local service. */
public class StartChainTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<String> startedServices() {
		List<String> names = new ArrayList<String>();
		Intent i;
		while ((i = Shadows.shadowOf(app()).getNextStartedService()) != null) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	private static Intent splashNext(Intent intent) throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return Shadows.shadowOf(splash).getNextStartedActivity();
	}


	@Test
	public void splashFirstRunStartsItsServicesAndPinsTheShortcutOnce() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		List<String> services = startedServices();
		assertTrue(services.toString(), services.contains(FirstLaunchRecommendService.class.getName()));
		assertTrue(services.toString(), services.contains(HostIPsUpdateService.class.getName()));
		ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
		assertEquals(BoostOneKeyShortcutActivity.class.getName(), shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
		// the user disables it; the next start does not ask for it again (asking for a disabled one throws)
		shortcuts.disableShortcuts(Arrays.asList(shortcuts.getPinnedShortcuts().get(0).getId()));
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		assertEquals(1, shortcuts.getPinnedShortcuts().size());
	}

	@Test
	public void splashOpensThePushTargetInsteadOfTheMainScreen() throws Exception {
		Intent web = new Intent(app(), SplashActivity.class).putExtra("url", backend.baseUrl() + "/play/index.html").putExtra("WEB_TITLE", "活动");
		Intent next = splashNext(web);
		assertEquals(PersonalCenterWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(backend.baseUrl() + "/play/index.html", next.getStringExtra("url"));

		PushMapBean extra = new PushMapBean();
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", "5001");
		map.put("nid", "1");
		map.put("name", "山海行记");
		extra.setExtra(map);
		next = splashNext(new Intent(app(), SplashActivity.class).putExtra("url", "novel").putExtra("extra", extra));
		assertEquals(HotNovelCoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5001", next.getStringExtra("gid"));

		next = splashNext(new Intent(app(), SplashActivity.class).putExtra("url", appDetailPush("app_detail")));
		assertEquals(AppsDetailsActivity.class.getName(), next.getComponent().getClassName());

		next = splashNext(new Intent(app(), SplashActivity.class).putExtra("url", appDetailPush("app_topic")));
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(301L, next.getLongExtra("sign", 0));

		next = splashNext(new Intent(app(), SplashActivity.class).putExtra("update", "update"));
		assertEquals(HotMineListActivity.class.getName(), next.getComponent().getClassName());
	}

	static String appDetailPush(String target) {
		JSONObject comment = new JSONObject();
		comment.put("appName", "随手记事本");
		comment.put("icon", "http://127.0.0.1:18080/icons/10001.png");
		comment.put("pkgSize", "98304");
		comment.put("dlCount", 1250000);
		comment.put("appSign", "app_topic".equals(target) ? "301" : "10001");
		comment.put("appPackage", "com.demo.notes");
		comment.put("versionCode", "12");
		comment.put("url", "http://127.0.0.1:18080/icons/topic_301.png");
		JSONObject push = new JSONObject();
		push.put("gotoTarget", target);
		push.put("comment", comment);
		return push.toJSONString();
	}

	@Test
	public void mainScreenSwitchesTabsOnTheTabBar() throws Exception {
		MainHelperActivity main = openMain();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewGroup bottomMenu = (ViewGroup) main.findViewById(R.id.bottomMenu);
		assertTrue(bottomMenu.getChildAt(0).isSelected());
		bottomMenu.getChildAt(4).performClick();
		settle(300);
		assertTrue(bottomMenu.getChildAt(4).isSelected());
		assertFalse(bottomMenu.getChildAt(0).isSelected());
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getSimpleName(), f instanceof HelperFragment, f.isVisible());
		}
	}

	@Test
	public void hotWordTickerShowsTheBackendWordsAndOpensSearchWithIt() throws Exception {
		final MainHelperActivity main = openMain();
		final TextSwitcher box = (TextSwitcher) main.findViewById(R.id.search_box);
		final List<String> words = Arrays.asList("天气", "跑酷", "相机", "消除");
		waitUntil(() -> words.contains(((TextView) box.getCurrentView()).getText().toString()));
		String shown = ((TextView) box.getCurrentView()).getText().toString();
		box.performClick();
		Intent search = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(DataRetrievalActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(shown, search.getStringExtra("keyword"));
	}

	@Test
	public void loginIconOpensTheUserCentreAndBackTwiceExits() throws Exception {
		MainHelperActivity main = openMain();
		main.findViewById(R.id.login_icon_id).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(UserLoginCenterActivity.class.getName(), next.getComponent().getClassName());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateBadgeCountsTheUpdatesTheLocalServiceFound() throws Exception {
		installNotes();
		MainHelperActivity main = openMain();
		Intent update;
		do {
			update = Shadows.shadowOf(app()).getNextStartedService();
		} while (!FennelinLocalService.UPDATE_ALL_APP.equals(update.getAction()));
		ServiceController<FennelinLocalService> service = Robolectric.buildService(FennelinLocalService.class, update).create().startCommand(0, 1);
		final TextView badge = (TextView) main.findViewById(R.id.home_pop_update_count);
		waitUntil(() -> badge.getVisibility() == android.view.View.VISIBLE && "1".equals(badge.getText().toString()));
		service.destroy();
	}

	@Test
	public void hostIpServiceStoresTheServerIpsForTheFallback() throws Exception {
		ServiceController<HostIPsUpdateService> service = Robolectric.buildService(HostIPsUpdateService.class, new Intent(app(), HostIPsUpdateService.class)).create().startCommand(0, 1);
		final File stored = new File(app().getFilesDir(), "path/host-ip-address.dat");
		waitUntil(() -> stored.length() > 0);
		service.destroy();
		settle(300);
		HostServicesIpsAddressBean bean = (HostServicesIpsAddressBean) SerializableUtils.readSerFromFile(stored.getPath());
		assertEquals("searchapi.fennelin.com", bean.servers.get(0).server);
		assertEquals("127.0.0.1", bean.servers.get(0).ip.get(0));
		// what HttpClient's fallback reads: the cache read back from the file
		HostServicesIpsAddressData.setData(null);
		HostServicesIpsAddressData.readCache();
		assertEquals("127.0.0.1", HostServicesIpsAddressData.getData().servers.get(0).ip.get(0));
	}

	@Test
	public void localServiceKeepsItsAlarmRunsTheOnlineServerAndReportsRunningApps() throws Exception {
		// MyApplication started the monitor for the service, which names a declared service
		waitUntil(() -> {
			boolean monitorStarted = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DaemonUtil")) {
				monitorStarted |= item.msg.matches("rez: [1-9][0-9]*");
			}
			return monitorStarted;
		});
		ComponentName watched = ComponentName.unflattenFromString(app().getPackageName() + "/" + FennelinLocalService.class.getName());
		assertNotNull(app().getPackageManager().getServiceInfo(watched, 0));

		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.demo.notes", 4242, new String[] { "com.demo.notes" });
		installNotes();
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(other));

		onWifi();
		int before = backend.analyticsReports().size();
		ServiceController<FennelinLocalService> service = Robolectric.buildService(FennelinLocalService.class,
				new Intent(app(), FennelinLocalService.class).putExtra("type", FennelinLocalService.type2)).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE);
		assertEquals(5000L, Shadows.shadowOf(am).peekNextScheduledAlarm().getIntervalMs());

		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + OnlineServer.PORT + "/online?sign=10001").openConnection(Proxy.NO_PROXY);
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();

		waitUntil(() -> reportWith(before, "com.demo.notes"));
		service.destroy();
	}

	/** com.demo.notes 1.0.0 (10) is installed. */
	static void installNotes() {
		android.content.pm.PackageInfo notes = new android.content.pm.PackageInfo();
		notes.packageName = "com.demo.notes";
		notes.versionCode = 10;
		notes.versionName = "1.0.0";
		notes.applicationInfo = new android.content.pm.ApplicationInfo();
		notes.applicationInfo.packageName = "com.demo.notes";
		Shadows.shadowOf(app().getPackageManager()).installPackage(notes);
	}

	/** The device is on Wi-Fi, where the usage logger sends at once. */
	static void onWifi() {
		onWifi(app());
	}

	/** Wi-Fi as the context's own connectivity manager sees it (an activity has one of its own). */
	static void onWifi(Context context) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	static boolean reportWith(int from, String text) {
		List<JSONObject> reports = backend.analyticsReports();
		for (int i = from; i < reports.size(); i++) {
			if (reports.get(i).toJSONString().contains(text)) {
				return true;
			}
		}
		return false;
	}
}
