package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.BrowserActivity;
import com.fennelin.androidhelper.business.main.activity.HomeJokesActivity;
import com.fennelin.androidhelper.business.main.activity.HotNewsActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelKindDetailActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelListActivity;
import com.fennelin.androidhelper.business.main.activity.NewsBrowserActivity;
import com.fennelin.androidhelper.business.main.bean.HotNewsChildBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.db.DBHelp;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.db.NovelCoverDao;
import com.fennelin.androidhelper.infrastructure.db.NovelHistoryDao;
import com.fennelin.androidhelper.infrastructure.db.ResourceHistoryDao;
import com.fennelin.androidhelper.business.main.activity.AppsPlaySecondAct;
import com.fennelin.androidhelper.business.main.activity.AppsPlaySelectedActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.fragment.AppsPlayFragmentNew;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.http.WebJavaScript;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The content pages: the Fun tab and its "injs" bridge, the in-app web page, news, novels and jokes. */
public class ContentTest extends AppTest {

	/** Leaves no download task or pending update of these tests to the other test classes (both are process-wide). */
	@After
	public void forgetDownloads() {
		for (String did : new String[] { "20001", "20002", "20004" }) {
			DownloadInfo info = DownloadManager.getInstance().getDownLoadInfo(did);
			if (info != null) {
				DownloadManager.getInstance().removeDownload(info);
			}
		}
		AppSession.get(RuntimeEnvironment.getApplication()).getUpdateList().remove("com.demo.legend");
	}

	/** Waits for the activity to start a screen of the given class, skipping others it starts. */
	static Intent started(Activity from, Class<?> cls) throws Exception {
		return started(from, cls.getName());
	}

	static Intent started(Activity from, String cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && cls.equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the activity to start an intent with the given action. */
	static Intent started(Activity from, String action, boolean byAction) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static WebView webViewIn(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				WebView w = webViewIn(((ViewGroup) root).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	static WebJavaScript injs(WebView web) {
		return (WebJavaScript) shadowOf(web).getJavascriptInterface("injs");
	}

	/** Opens the main screen and taps the fourth bottom tab, the Fun tab. */
	static AppsPlayFragmentNew openFunTab(MainHelperActivity main) throws Exception {
		settle(300);
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.bottomMenu);
		menu.getChildAt(3).performClick();
		settle(300);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AppsPlayFragmentNew) {
				return (AppsPlayFragmentNew) f;
			}
		}
		throw new AssertionError("the Fun tab is not shown");
	}

	@Test
	public void funTabLoadsThePlayPageAndItsBridgeOpensDetailSecondPageAndKinds() throws Exception {
		MainHelperActivity main = openMain();
		AppsPlayFragmentNew fun = openFunTab(main);
		WebView web = webViewIn(fun.getView());
		String base = backend.baseUrl();
		assertEquals(base + "/play/index.html", shadowOf(web).getLastLoadedUrl());
		WebJavaScript js = injs(web);

		js.gotoDetailPage146("20001", "com.demo.runner", "play", "疾风跑酷", base + "/icons/app_20001.png", "307200", 7200000);
		Intent detail = started(main, AppsDetailsActivity.class);
		assertNotNull(detail.getExtras());

		js.gotoNewWeb(base + "/play/wallpaper.html", "精选壁纸");
		AppsPlaySecondAct second = open(AppsPlaySecondAct.class, started(main, AppsPlaySecondAct.class));
		String loaded = shadowOf(webViewIn(second.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith(base + "/play/wallpaper.html?udid="));
		assertTrue(screenText(second.getWindow().getDecorView()).contains("精选壁纸"));
		File[] before = new File(StorageUtils.WALLPAPER_IMG).listFiles();
		injs(webViewIn(second.getWindow().getDecorView())).downImg(base + "/icons/wallpaper_sea.png?size=320");
		waitUntil(() -> new File(StorageUtils.WALLPAPER_IMG).listFiles() != null
				&& new File(StorageUtils.WALLPAPER_IMG).listFiles().length == (before == null ? 0 : before.length) + 1);

		js.addDialog(1);
		AppsPlaySelectedActivity selected = open(AppsPlaySelectedActivity.class, started(main, AppsPlaySelectedActivity.class));
		settle(200);
		String text = screenText(selected.getWindow().getDecorView());
		assertTrue(text, text.contains("请选择视频") && text.contains("疾风跑酷") && text.contains("消消乐园") && !text.contains("楚河象棋"));
	}

	@Test
	public void funTabBridgeStartsPausesAndResumesADownloadAndOpensAnInstalledApp() throws Exception {
		MainHelperActivity main = openMain();
		AppsPlayFragmentNew fun = openFunTab(main);
		WebJavaScript js = injs(webViewIn(fun.getView()));
		String base = backend.baseUrl();
		String app = "疾风跑酷;com.demo.runner;20001;" + base + "/icons/app_20001.png;0;play;" + base + "/apk/com.demo.runner.apk";
		final DownloadManager dm = DownloadManager.getInstance();

		js.runOnAndroidJavaScript("down;" + app);
		waitUntil(() -> dm.getDownLoadInfo("20001") != null && dm.getDownLoadInfo("20001").getState() != null
				&& !DownloadStatus.WAITING.equals(dm.getDownLoadInfo("20001").getState()));
		js.runOnAndroidJavaScript("LOADING;" + app);
		settle(500);
		assertEquals(DownloadStatus.STOPPED, dm.getDownLoadInfo("20001").getState());
		js.runOnAndroidJavaScript("CANCELLED;" + app);
		waitUntil(() -> DownloadStatus.FINISHED.equals(dm.getDownLoadInfo("20001").getState()));
		DownloadInfo info = dm.getDownLoadInfo("20001");
		assertTrue(info.getFileSavePath(), info.getFileSavePath().endsWith("20001.apk") && new File(info.getFileSavePath()).length() > 0);

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.demo.runner";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		ComponentName launcher = new ComponentName("com.demo.runner", "com.demo.runner.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		js.runOnAndroidJavaScript("INSTALL;" + app);
		Intent open = started(main, launcher.getClassName());
		assertEquals(launcher, open.getComponent());
	}

	@Test
	public void funTabBridgeUpdatesAnInstalledAppWithThePatchItIsOffered() throws Exception {
		File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "legend-200.apk");
		Files.write(old.toPath(), backend.apk("com.demo.legend", 200));
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.demo.legend";
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = "com.demo.legend";
		pkg.applicationInfo.sourceDir = old.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
		String base = backend.baseUrl();
		UpgradeInfo upgrade = new UpgradeInfo();
		upgrade.pkgName = "com.demo.legend";
		upgrade.patchUrl = base + "/patch/com.demo.legend_200_210.patch";
		upgrade.patchSize = "1";
		AppSession.get(RuntimeEnvironment.getApplication()).getUpdateList().put("com.demo.legend", upgrade);

		MainHelperActivity main = openMain();
		WebJavaScript js = injs(webViewIn(openFunTab(main).getView()));
		js.runOnAndroidJavaScript("UPDATE;剑侠传说;com.demo.legend;20004;" + base + "/icons/app_20004.png;1;play;" + base + "/apk/com.demo.legend.apk");
		final DownloadManager dm = DownloadManager.getInstance();
		waitUntil(() -> dm.getDownLoadInfo("20004") != null);
		assertEquals(upgrade.patchUrl, dm.getDownLoadInfo("20004").getDownloadUrl());
		assertEquals("1", dm.getDownLoadInfo("20004").getIsUpdate());
		waitUntil(() -> DownloadStatus.FINISHED.equals(dm.getDownLoadInfo("20004").getState()));
		assertArrayEquals(backend.apk("com.demo.legend", 210), Files.readAllBytes(new File(dm.getDownLoadInfo("20004").getFileSavePath()).toPath()));
	}

	/** Clicks the row showing the text: the nearest clickable view holding it. */
	static void clickText(View root, String text) {
		View v = withText(root, text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View w = withText(((ViewGroup) root).getChildAt(i), text);
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void inAppPageFromAPushLoadsTheUrlAndItsBridgeDownloadsAndReportsToThePage() throws Exception {
		String base = backend.baseUrl();
		Intent push = intent(PersonalCenterWebViewActivity.class);
		push.putExtra("url", base + "/play/index.html");
		push.putExtra("title", "玩一玩");
		PersonalCenterWebViewActivity page = open(PersonalCenterWebViewActivity.class, push);
		WebView web = webViewIn(page.getWindow().getDecorView());
		assertEquals(base + "/play/index.html?version=" + MyApplication.version, shadowOf(web).getLastLoadedUrl());

		String app = "消消乐园;com.demo.puzzle;20002;" + base + "/icons/app_20002.png;1;play;" + base + "/apk/com.demo.puzzle.apk";
		injs(web).runOnAndroidJavaScript("down;" + app);
		final DownloadManager dm = DownloadManager.getInstance();
		waitUntil(() -> dm.getDownLoadInfo("20002") != null && new File(dm.getDownLoadInfo("20002").getFileSavePath()).length() > 0);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:G.getFromAndroid('20002;"));
	}

	@Test
	public void newsListsAChannelCachesItAndOpensAnArticle() throws Exception {
		HotNewsActivity news = open(HotNewsActivity.class, intent(HotNewsActivity.class));
		View root = news.getWindow().getDecorView();
		waitUntil(() -> screenText(root).contains("本周热门手游排行出炉"));
		ArrayList<HotNewsChildBean> cached = MyApplication.newsdb.query("recommend", 0);
		assertEquals("本周热门手游排行出炉", cached.get(0).title);

		clickText(root, "本周热门手游排行出炉");
		NewsBrowserActivity article = open(NewsBrowserActivity.class, started(news, NewsBrowserActivity.class));
		assertEquals(backend.baseUrl() + "/news/n1003.html", shadowOf(webViewIn(article.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void novelsListKindsCoverShelfHistoryChaptersAndReader() throws Exception {
		HotNovelActivity novels = open(HotNovelActivity.class, intent(HotNovelActivity.class));
		View root = novels.getWindow().getDecorView();
		waitUntil(() -> screenText(root).contains("山海行记"));

		clickText(root, "山海行记");
		HotNovelCoverActivity cover = open(HotNovelCoverActivity.class, started(novels, HotNovelCoverActivity.class));
		View coverRoot = cover.getWindow().getDecorView();
		waitUntil(() -> screenText(coverRoot).contains("星港纪元"));
		cover.findViewById(R.id.hot_novel_cover_add).performClick();
		assertNotNull(MyResDao.getInstance(cover).isSaved("5001", "novel"));
		cover.findViewById(R.id.hot_novel_cover_read).performClick();
		started(cover, BrowserActivity.class);
		assertTrue(new NovelHistoryDao(cover).getGids().startsWith("5001"));
		assertEquals("山海行记", new ResourceHistoryDao(cover).query().list.get(0).content);

		cover.findViewById(R.id.hot_novel_cover_list).performClick();
		HotNovelListActivity chapters = open(HotNovelListActivity.class, started(cover, HotNovelListActivity.class));
		waitUntil(() -> screenText(chapters.getWindow().getDecorView()).contains("第三章 海市"));
		clickText(chapters.getWindow().getDecorView(), "第二章 渡口");
		BrowserActivity reader = open(BrowserActivity.class, started(chapters, BrowserActivity.class));
		WebView web = webViewIn(reader.getWindow().getDecorView());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("gid=5001"));
		Object bridge = shadowOf(web).getJavascriptInterface("novelclicklistner");
		Method label = bridge.getClass().getMethod("NovelLabel", String.class);
		label.setAccessible(true);
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		label.invoke(bridge, "{\"gid\":5001,\"nid\":1,\"sort\":2,\"c_name\":\"第二章 渡口\"}");
		assertTrue(NovelCoverDao.getInstance(reader).queryReadingUrl("5001").endsWith("sort=2"));
		// a page of another site may not record reading progress
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/x.html", null);
		label.invoke(bridge, "{\"gid\":5001,\"nid\":1,\"sort\":3,\"c_name\":\"第三章 海市\"}");
		assertTrue(NovelCoverDao.getInstance(reader).queryReadingUrl("5001").endsWith("sort=2"));

		novels.findViewById(R.id.novel_tv_3).performClick();
		waitUntil(() -> withText(root, "科幻") != null);
		withText(root, "科幻").performClick();
		HotNovelKindDetailActivity kind = open(HotNovelKindDetailActivity.class, started(novels, HotNovelKindDetailActivity.class));
		waitUntil(() -> screenText(kind.getWindow().getDecorView()).contains("星港纪元"));
		assertFalse(screenText(kind.getWindow().getDecorView()).contains("山海行记"));

		novels.findViewById(R.id.novel_tv_4).performClick();
		settle(300);
		assertTrue(screenText(novels.findViewById(R.id.my_recourse_novel_list)).contains("山海行记"));
	}

	@Test
	public void novelShelfTabAndItsButtonWorkAfterTheScreenIsRecreated() throws Exception {
		ActivityController<HotNovelActivity> c = Robolectric.buildActivity(HotNovelActivity.class, intent(HotNovelActivity.class)).setup();
		c.get().findViewById(R.id.novel_tv_4).performClick();
		settle(300);
		c.recreate();
		HotNovelActivity novels = c.get();
		novels.findViewById(R.id.novel_tv_0).performClick();
		settle(300);
		novels.findViewById(R.id.novel_tv_4).performClick();
		settle(300);
		assertEquals(4, ((ViewPager) novels.findViewById(R.id.view_pager)).getCurrentItem());
		novels.findViewById(R.id.my_no_button).performClick();
		assertEquals(0, ((ViewPager) novels.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void browserSearchesATextThatIsNoAddress() throws Exception {
		Intent in = intent(BrowserActivity.class);
		in.putExtra("url", "山海行记");
		WebView web = webViewIn(open(BrowserActivity.class, in).getWindow().getDecorView());
		String loaded = shadowOf(web).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://search.example/s.m?wver=ta&q="));
	}

	@Test
	public void jokesPageOpensATagThroughItsBridge() throws Exception {
		Intent in = intent(HomeJokesActivity.class);
		in.putExtra("title", "轻松一刻");
		in.putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.homepage_url_joke_detal) + RuntimeEnvironment.getApplication().getPackageName());
		HomeJokesActivity jokes = open(HomeJokesActivity.class, in);
		WebView web = webViewIn(jokes.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://jokes.example/jokes/index.html?pkg=" + RuntimeEnvironment.getApplication().getPackageName(), url);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);

		Object bridge = shadowOf(web).getJavascriptInterface("jokeDetail");
		Method gotoTag = bridge.getClass().getMethod("gotoTag", String.class, String.class);
		gotoTag.setAccessible(true);
		gotoTag.invoke(bridge, "校园", "http://jokes.example/jokes/tag.html?tag=%E6%A0%A1%E5%9B%AD");
		Intent tag = started(jokes, HomeJokesActivity.class);
		assertEquals("http://jokes.example/jokes/tag.html?tag=%E6%A0%A1%E5%9B%AD", tag.getStringExtra("url"));
		gotoTag.invoke(bridge, "外站", "http://other.example/x.html");
		assertNull(shadowOf(jokes).getNextStartedActivity());

		Method share = bridge.getClass().getMethod("shareJokes", String.class, String.class, String.class);
		share.setAccessible(true);
		share.invoke(bridge, "考试", backend.baseUrl() + "/icons/joke_1.png", "http://jokes.example/jokes/tag.html?tag=%E6%A0%A1%E5%9B%AD");
		Intent chooser = started(jokes, "android.intent.action.CHOOSER", true);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("给大家讲个笑话:考试 http://jokes.example/jokes/tag.html?tag=%E6%A0%A1%E5%9B%AD", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anUpgradedVersion11DatabaseGetsTheNovelHistoryTables() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DBHelp helper = DBHelp.getInstance(app);
		File file = new File(helper.getWritableDatabase().getPath());
		helper.close();
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase v11 = SQLiteDatabase.openOrCreateDatabase(file, null);
		v11.execSQL("create table myres (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT , type TEXT,content TEXT,date INTEGER )");
		v11.execSQL("create table novel_cover (_id  INTEGER PRIMARY KEY AUTOINCREMENT,gid TEXT, readingUrl TEXT)");
		v11.execSQL("create table novel_look_history (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT , type TEXT,content TEXT,date INTEGER )");
		v11.setVersion(11);
		v11.close();

		new NovelHistoryDao(app).insert(5003, 1);
		assertEquals("5003", new NovelHistoryDao(app).getGids());
		new ResourceHistoryDao(app).insert(2, "星港纪元", backend.baseUrl() + "/apps/novel-reading/index.html?gid=5003&nid=1&sort=1");
		assertEquals("星港纪元", new ResourceHistoryDao(app).query().list.get(0).content);
	}
}
