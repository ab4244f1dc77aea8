package com.fennelin.androidhelper.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.fragment.AppsRankListFragment;
import com.fennelin.androidhelper.business.main.fragment.MustPlayFragment;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The app store, reached from the main screen as a user does. */
public class StoreTest extends AppTest {

	// ------------------------------------------------------------ helpers

	/** Lets real time and the main looper's clock run together, so the app's delayed messages fire. */
	static void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 20) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, null);
	}

	/** Waits for the condition; on time-out the failure shows what was on the given screen. */
	static void waitFor(Callable<Boolean> condition, View screen) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting" + (screen == null ? "" : " on\n" + rows(screen) + "\n" + screenText(screen)));
			}
			run(40);
		}
	}

	/** The main screen once its found tab has loaded the feed and, answered apart, its top modules (mixedAds.json). */
	static MainHelperActivity main() throws Exception {
		final MainHelperActivity main = openMain();
		waitFor(() -> rows(root(main)).contains("塔防守卫") && rows(root(main)).contains("专题|首发|赚金币|办公|"), root(main));
		return main;
	}

	/** The shown fragment of this class anywhere under the activity, or null. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T shown(FragmentActivity a, Class<T> c) {
		return find(a.getSupportFragmentManager(), c);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> c) {
		if (fm.getFragments() == null) {
			return null;
		}
		for (Fragment f : fm.getFragments()) {
			if (f == null || !f.isVisible()) {
				continue;
			}
			if (c.isInstance(f) && f.getUserVisibleHint()) {
				return (T) f;
			}
			T t = find(f.getChildFragmentManager(), c);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The texts of every row the visible lists under the view build, one row per line. */
	static String rows(View v) {
		StringBuilder sb = new StringBuilder();
		collectRows(v, sb);
		return sb.toString();
	}

	private static void collectRows(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ListView) {
			Adapter ad = ((ListView) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				sb.append(screenText(ad.getView(i, null, (ViewGroup) v)).replace('\n', '|')).append('\n');
			}
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectRows(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static View textView(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = textView(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the shown text as a user does: the nearest clickable view holding it (a list row scrolled to when needed). */
	static void tap(View root, String text) {
		View v = textView(root, text);
		if (v == null) {
			v = inRows(root, text);
		}
		assertNotNull("no shown text " + text + " in\n" + screenText(root), v);
		View c = v;
		while (c != null && !c.hasOnClickListeners()) {
			c = c.getParent() instanceof View ? (View) c.getParent() : null;
		}
		(c != null ? c : v).performClick();
	}

	/** The view showing this text in a row a visible list builds, as scrolling it into view would show it. */
	static View inRows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof ListView) {
			Adapter ad = ((ListView) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				View r = textView(ad.getView(i, null, (ViewGroup) v), text);
				if (r != null) {
					return r;
				}
			}
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = inRows(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows this text. */
	static void tapRow(View root, String text) {
		View v = textView(root, text);
		assertNotNull("no shown row " + text + " in\n" + screenText(root), v);
		View row = v;
		while (!(row.getParent() instanceof AdapterView)) {
			if (row.hasOnClickListeners()) {
				row.performClick();
				return;
			}
			row = (View) row.getParent();
		}
		if (row.hasOnClickListeners()) {
			row.performClick();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
	}

	/** Starts the screen the activity asked for, as Android would, and lets it load. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(expected, next).setup().get();
		run(300);
		return a;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getContextObject().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		Shadows.shadowOf(cm).setActiveNetworkInfo(info);
	}

	// ------------------------------------------------------------ helpers

	/** Installs or removes a package and delivers the package broadcast to the manifest's receiver, as Android does. */
	static void installed(String pkg, boolean on) {
		Context c = MyApplication.getContextObject();
		if (on) {
			android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
			pi.packageName = pkg;
			pi.versionCode = 1;
			pi.versionName = "1.0";
			pi.applicationInfo = new android.content.pm.ApplicationInfo();
			pi.applicationInfo.packageName = pkg;
			Shadows.shadowOf(c.getPackageManager()).installPackage(pi);
		} else {
			Shadows.shadowOf(c.getPackageManager()).deletePackage(pkg);
		}
		Intent intent = new Intent(on ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + pkg));
		new com.fennelin.androidhelper.infrastructure.receiver.SystemAppInstallReceiver().onReceive(c, intent);
	}

	static String pageRows(MainHelperActivity main, String tabTitle, final String expect) throws Exception {
		tap(root(main), tabTitle);
		waitFor(() -> rows(root(main)).contains(expect), root(main));
		return rows(root(main));
	}

	// ------------------------------------------------------------ tests

	/** The found tab's feed, rows built from recommend142.json, mixedAds.json (top modules). */
	@Test
	public void foundTabShowsTheFeed() throws Exception {
		MainHelperActivity main = main();
		waitFor(() -> rows(root(main)).contains("塔防守卫"));
		String rows = rows(root(main));
		assertTrue(rows, rows.contains("专题|首发|赚金币|办公|"));
		assertTrue(rows, rows.contains("小编推荐|出门前看一眼|"));
		assertTrue(rows, rows.contains("疾风跑酷|720万下载|302.42KB|"));
		assertTrue(rows, rows.contains("效率工具合集|"));
		assertTrue(rows, rows.contains("生活好帮手|"));
		tap(root(main), "游戏");
		waitFor(() -> rows(root(main)).contains("小编推荐|停不下来的跑酷|"), root(main));
		run(300); // two taps of the bottom menu within 300 ms are a double tap, which scrolls to the top instead
		tap(root(main), "软件");
		waitFor(() -> rows(root(main)).contains("小编推荐|自拍必备神器|"), root(main));
	}

	/** Each homePageSwipe banner of mixedAds opens its target: app, topic, web page, album. */
	@Test
	public void bannersOpenTheirTargets() throws Exception {
		MainHelperActivity main = main();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) root(main).findViewById(com.fennelin.androidhelper.R.id.top_viewpager);
		com.fennelin.androidhelper.infrastructure.view.viewPager.ImagePagerAdapter banners = (com.fennelin.androidhelper.infrastructure.view.viewPager.ImagePagerAdapter) pager.getAdapter();
		StringBuilder opened = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			banners.getView(i, null, pager).performClick();
			Intent next = Shadows.shadowOf(main).getNextStartedActivity();
			if (next == null) {
				next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			opened.append(next == null ? "nothing" : next.getComponent().getShortClassName()).append(' ');
			if (i == 0) {
				assertEquals("com.demo.runner", ((com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean) next.getSerializableExtra("extraBean")).pkgName);
			}
		}
		assertEquals(".business.main.activity.AppsDetailsActivity .business.main.activity.TopicDetailActivity "
				+ ".business.main.activity.PersonalCenterWebViewActivity .business.main.activity.AlbumDetailActivity ", opened.toString());
	}

	/** Pulling up past the last page ends the list with its footer (status -2 of list paging). */
	@Test
	public void pagingStopsAtTheEnd() throws Exception {
		MainHelperActivity main = main();
		waitFor(() -> rows(root(main)).contains("塔防守卫"));
		com.handmark.pulltorefresh.library.PullToRefreshListView list = (com.handmark.pulltorefresh.library.PullToRefreshListView) root(main)
				.findViewById(com.fennelin.androidhelper.R.id.apps_common_pull);
		shown(main, com.fennelin.androidhelper.business.main.fragment.AppsFoundFragment.class).onPullUpToRefresh(list);
		waitFor(() -> rows(root(main)).contains("吖!到底啦"));
		String rows = rows(root(main));
		assertEquals(rows, 1, rows.split("塔防守卫\\|160万").length - 1);
		// pulling down reloads page 1 in place of the list, not after it
		shown(main, com.fennelin.androidhelper.business.main.fragment.AppsFoundFragment.class).onPullDownToRefresh(list);
		run(1500);
		waitFor(() -> !rows(root(main)).contains("吖!到底啦"), root(main));
		rows = rows(root(main));
		assertEquals(rows, 1, rows.split("塔防守卫\\|160万").length - 1);
	}

	/** The floating ad from mixedAds opens the app it advertises. */
	@Test
	public void floatingAdOpensItsApp() throws Exception {
		MainHelperActivity main = main();
		final View ad = root(main).findViewById(com.fennelin.androidhelper.R.id.found_flow_ad_bg_im);
		waitFor(() -> ad.isShown());
		ad.performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("com.demo.tower", ((com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean) next.getSerializableExtra("extraBean")).pkgName);
	}

	/** The rankings page of the found tab, hotTop then fastUp from list.json. */
	@Test
	public void rankingsShowRankedRows() throws Exception {
		MainHelperActivity main = main();
		pageRows(main, "榜单", "1|下载|疾风跑酷");
		String rows = rows(shown(main, AppsRankListFragment.class).getView());
		assertTrue(rows, rows.contains("隐藏已安装应用|\n1|下载|疾风跑酷|720万下载|302.42KB|"));
		assertTrue(rows, rows.contains("\n2|下载|美颜相机|560万下载|"));
		assertTrue(rows, rows.contains("\n12|下载|宝宝识字|"));
		tap(root(main), "飙升");
		waitFor(() -> rows(shown(main, AppsRankListFragment.class).getView()).contains("\n4|下载|剑侠传说|"), root(main));
		tap(root(main), "新品");
		waitFor(() -> rows(shown(main, AppsRankListFragment.class).getView()).contains("\n1|下载|晴天天气|"), root(main));
	}

	/** "hide installed apps" leaves an installed app out of the ranking and is kept. */
	@Test
	public void hideInstalledLeavesInstalledAppsOut() throws Exception {
		installed("com.demo.runner", true);
		run(200);
		try {
			MainHelperActivity main = main();
			pageRows(main, "榜单", "2|下载|美颜相机");
			android.widget.ToggleButton hide = (android.widget.ToggleButton) shown(main, com.fennelin.androidhelper.business.main.fragment.AppsRankListFragment.class)
					.getView().findViewById(com.fennelin.androidhelper.R.id.app_swithchButton);
			hide.setChecked(true);
			run(200);
			String rows = rows(shown(main, com.fennelin.androidhelper.business.main.fragment.AppsRankListFragment.class).getView());
			assertFalse(rows, rows.contains("疾风跑酷|720万"));
			assertTrue(rows, rows.contains("美颜相机"));
			assertTrue(main.getSharedPreferences("setting_is_visible", Context.MODE_PRIVATE).getBoolean("setting_is_visible_app", false));
			hide.setChecked(false);
			run(200);
			assertTrue(rows(shown(main, com.fennelin.androidhelper.business.main.fragment.AppsRankListFragment.class).getView()).contains("疾风跑酷|720万"));
		} finally {
			installed("com.demo.runner", false);
			run(200);
		}
	}

	/** Must-have (phoneNeed.json) on the found tab, must-play (creativeTop) on the soft tab. */
	@Test
	public void mustHaveAndMustPlayLists() throws Exception {
		MainHelperActivity main = main();
		String rows = pageRows(main, "必备", "单机精品");
		assertTrue(rows, rows.contains("拍照必备"));
		tap(root(main), "游戏");
		run(500);
		tap(root(main), "必玩");
		waitFor(() -> shown(main, com.fennelin.androidhelper.business.main.fragment.AppsMustBeFragment.class) != null
				&& rows(shown(main, com.fennelin.androidhelper.business.main.fragment.AppsMustBeFragment.class).getView()).contains("塔防守卫"), root(main));
		rows = rows(shown(main, com.fennelin.androidhelper.business.main.fragment.AppsMustBeFragment.class).getView());
		assertFalse(rows, rows.contains("美颜相机"));
		tap(root(main), "软件");
		run(500);
		tap(root(main), "优质");
		waitFor(() -> shown(main, MustPlayFragment.class) != null && rows(shown(main, MustPlayFragment.class).getView()).contains("美颜相机"), root(main));
		rows = rows(shown(main, MustPlayFragment.class).getView());
		assertTrue(rows, rows.contains("下载|美颜相机|560万下载|222.42KB|一键美颜、滤镜和拼图，随手拍出好照片。|滤镜丰富，效果自然|"));
		assertTrue(rows, rows.contains("下载|宝宝识字|"));
	}

	/** A category of the game tab opens AppsSortSecondActivity with its apps. */
	@Test
	public void categoryOpensItsApps() throws Exception {
		MainHelperActivity main = main();
		tap(root(main), "游戏");
		run(500);
		pageRows(main, "分类", "跑酷竞速");
		tap(root(main), "跑酷");
		Activity sort = follow(main, com.fennelin.androidhelper.business.main.activity.AppsSortSecondActivity.class);
		waitFor(() -> rows(root(sort)).contains("疾风跑酷"));
		assertNotNull(shown((FragmentActivity) sort, com.fennelin.androidhelper.business.main.fragment.AppsSortSecondFragmentLazy.class));
		assertEquals("下载|疾风跑酷|720万下载|302.42KB|在城市屋顶间飞奔跳跃，收集金币挑战高分。|", rows(root(sort)).trim());
		tap(root(main), "热门游戏");
		Activity top = follow(main, com.fennelin.androidhelper.business.main.activity.AppsSortSecondActivity.class);
		waitFor(() -> rows(root(top)).contains("剑侠传说"));
		assertNotNull(shown((FragmentActivity) top, com.fennelin.androidhelper.business.main.fragment.AppsSortSecondFragmentNormel.class));
		assertTrue(rows(root(top)), rows(root(top)).contains("下载|消消乐园|530万下载|"));
	}

	/** Topic list from the found tab's module, then a topic's apps. */
	@Test
	public void topicListAndDetail() throws Exception {
		MainHelperActivity main = main();
		waitFor(() -> rows(root(main)).contains("专题|首发"));
		tap(root(main), "专题");
		Activity list = follow(main, com.fennelin.androidhelper.business.main.activity.TopicListActivity.class);
		waitFor(() -> rows(root(list)).contains("休闲游戏精选"));
		tapRow(root(list), "休闲游戏精选");
		Activity detail = follow(list, com.fennelin.androidhelper.business.main.activity.TopicDetailActivity.class);
		waitFor(() -> rows(root(detail)).contains("消消乐园"));
		String rows = rows(root(detail));
		assertTrue(rows, rows.contains("休闲游戏精选|随时随地来一局的轻松小游戏。|"));
		assertTrue(rows, rows.contains("下载|塔防守卫|160万下载|242.42KB|"));
	}

	/** The album row of the feed opens the album's apps. */
	@Test
	public void albumDetail() throws Exception {
		MainHelperActivity main = main();
		waitFor(() -> rows(root(main)).contains("生活好帮手"));
		tap(root(main), "更多");
		Activity album = follow(main, com.fennelin.androidhelper.business.main.activity.AlbumDetailActivity.class);
		waitFor(() -> rows(root(album)).contains("宝宝识字"));
		String rows = rows(root(album));
		assertTrue(rows, rows.contains("生活好帮手|\n下载|晴天天气|340万下载|"));
		assertTrue(rows, rows.contains("下载|悦听音乐|280万下载|"));
	}

	/** An album row that the list reuses for an album of fewer apps shows only that album's apps. */
	@Test
	public void albumRowReusedForAShorterAlbum() throws Exception {
		MainHelperActivity main = main();
		java.util.ArrayList<com.fennelin.androidhelper.business.main.bean.AppFoundBean> albums = new java.util.ArrayList<>();
		albums.add(album("四款", "晴天天气", "悦听音乐", "美颜相机", "宝宝识字"));
		albums.add(album("两款", "疾风跑酷", "塔防守卫"));
		com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter adapter = new com.fennelin.androidhelper.business.main.adapter.AppsCommonListAdapter(
				main, com.nostra13.universalimageloader.core.ImageLoader.getInstance(), albums, "discoverHomePageC");
		ListView parent = new ListView(main);
		View row = adapter.getView(0, null, parent);
		assertEquals(row, adapter.getView(1, row, parent));
		assertEquals("疾风跑酷", ((TextView) row.findViewById(com.fennelin.androidhelper.R.id.apps_album_item1)
				.findViewById(com.fennelin.androidhelper.R.id.title_long)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(com.fennelin.androidhelper.R.id.apps_album_item2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(com.fennelin.androidhelper.R.id.apps_album_item3).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(com.fennelin.androidhelper.R.id.apps_album_item4).getVisibility());
	}

	static com.fennelin.androidhelper.business.main.bean.AppFoundBean album(String name, String... titles) {
		com.fennelin.androidhelper.business.main.bean.AppFoundBean album = new com.fennelin.androidhelper.business.main.bean.AppFoundBean();
		album.type = "appAlbum";
		album.appAlbum = new com.fennelin.androidhelper.business.main.bean.AlbumChildBean();
		album.appAlbum.albumName = name;
		album.apps = new java.util.ArrayList<>();
		for (String title : titles) {
			com.fennelin.androidhelper.business.main.bean.AppsChildBean app = new com.fennelin.androidhelper.business.main.bean.AppsChildBean();
			app.title = title;
			app.pkgName = "com.demo." + album.apps.size();
			app.icon = backend.baseUrl() + "/icons/app_20001.png";
			app.pkgSize = "1024";
			album.apps.add(app);
		}
		return album;
	}

	/** New releases from the found tab's module, under day headings. */
	@Test
	public void newReleases() throws Exception {
		MainHelperActivity main = main();
		waitFor(() -> rows(root(main)).contains("专题|首发"));
		tap(root(main), "首发");
		Activity first = follow(main, com.fennelin.androidhelper.business.main.activity.FoundFirstActivity.class);
		waitFor(() -> rows(root(first)).contains("晴天天气"));
		String rows = rows(root(first));
		assertTrue(rows, rows.contains("|\n晴天天气|精准的逐小时天气预报与空气质量提醒。|"));
		assertTrue(rows, rows.contains("剑侠传说|仗剑江湖，组队副本，门派争霸。|"));
	}

	/** The hot-word ticker opens search with its word as hint; "go" searches it and keeps it in history. */
	@Test
	public void searchFromTheHotWordTicker() throws Exception {
		MainHelperActivity main = main();
		final android.widget.TextSwitcher ticker = (android.widget.TextSwitcher) root(main).findViewById(com.fennelin.androidhelper.R.id.search_box);
		waitFor(() -> ((TextView) ticker.getCurrentView()).getText().toString().equals("天气"));
		ticker.performClick();
		Activity search = follow(main, com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.class);
		((com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity) search).title.titleView.getGoButton().performClick();
		waitFor(() -> rows(root(search)).contains("下载|晴天天气|340万下载|"), root(search));
		String results = rows(root(search));
		assertTrue(results, results.contains("下载|晴天天气|340万下载|142.42KB|"));
		assertEquals("天气", com.fennelin.androidhelper.business.main.data.SuggestionHistoryData.getInstance().get(search)
				.getKeyword().getQueue().getLast());
		// type-ahead: the app row and the hot word matching what is typed
		((com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity) search).title.titleView.getTitleContent().setText("相");
		final ListView inputting = (ListView) root(search).findViewById(com.fennelin.androidhelper.R.id.inputting);
		waitFor(() -> inputting.isShown() && rows(inputting).contains("美颜相机"), root(search));
		assertTrue(rows(inputting), rows(inputting).contains("相机|"));
	}

	/** Rules: an empty query is refused; history keeps the last ten words, is kept on disk and can be cleared. */
	@Test
	public void searchRefusesEmptyQueriesAndKeepsTenHistoryWords() throws Exception {
		MainHelperActivity main = main();
		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_SEARCH, "");
		assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
		waitFor(() -> "EnterType.ENTER_SEARCH 必须有检索词".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		for (int i = 1; i <= 11; i++) {
			com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
					com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_SEARCH, "词" + i);
			run(60);
		}
		run(500);
		String path = main.getFilesDir() + "/SuggestionHistoryDataBean.dat";
		java.util.List<String> kept = ((com.fennelin.androidhelper.business.main.bean.SuggestionHistoryDataBean)
				com.fennelin.androidhelper.infrastructure.utils.SerializableUtils.readSerFromFile(path)).getKeyword().getQueue();
		assertEquals(10, kept.size());
		assertEquals("词2", kept.get(0));
		assertEquals("词11", kept.get(9));

		// a blank search screen: the go button with no word is refused, the history is listed and cleared
		Shadows.shadowOf(main).clearNextStartedActivities();
		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_BLANK, null);
		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity search = follow(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.class);
		run(500);
		search.title.titleView.getGoButton().performClick();
		waitFor(() -> "请输入搜索关键词".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		View history = root(search).findViewById(com.fennelin.androidhelper.R.id.history_views);
		assertTrue(rows(history), rows(history).contains("词11"));
		tap(history, "清除历史记录");
		run(500);
		assertFalse(history.isShown());
		assertEquals(0, ((com.fennelin.androidhelper.business.main.bean.SuggestionHistoryDataBean)
				com.fennelin.androidhelper.infrastructure.utils.SerializableUtils.readSerFromFile(path)).getKeyword().size());
	}

	/** Rules: the next result page past the end adds the end footer; a word with no match shows no results. */
	@Test
	public void searchResultsEndAndNoMatch() throws Exception {
		MainHelperActivity main = main();
		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_SEARCH, "天气");
		final Activity search = follow(main, com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.class);
		waitFor(() -> rows(root(search)).contains("下载|晴天天气|340万下载|"), root(search));
		assertTrue(screenText(root(search)), screenText(root(search)).contains("找到1个应用"));
		final com.handmark.pulltorefresh.library.PullToRefreshListView results = (com.handmark.pulltorefresh.library.PullToRefreshListView) root(search)
				.findViewById(com.fennelin.androidhelper.R.id.apps_new_pull);
		shown((FragmentActivity) search, com.fennelin.androidhelper.business.main.fragment.search.SearchAppFragment.class).onRefresh(results);
		waitFor(() -> results.getRefreshableView().getFooterViewsCount() > 0, root(search));
		assertEquals(1, rows(root(search)).split("下载\\|晴天天气\\|340万").length - 1);
		// another word searched on the same screen, once this one has ended, can be paged again
		waitFor(() -> rows(results).contains("吖!到底啦"), root(search));
		((com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity) search).title.titleView.getTitleContent().setText("相");
		((com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity) search).title.titleView.getGoButton().performClick();
		waitFor(() -> rows(results).contains("下载|美颜相机|"), root(search));
		assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END, results.getMode());

		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_SEARCH, "无此应用");
		final Activity none = follow(main, com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.class);
		run(1500);
		assertFalse(rows(root(none)), rows(root(none)).contains("下载|"));
		assertFalse(screenText(root(none)).contains("找到"));
		assertTrue(screenText(root(none)), screenText(root(none)).contains("没有搜到相关应用"));
	}

	/** Download on a search result opens its related apps below it; with fewer than three the other places stay empty. */
	@Test
	public void searchResultWithFewRelatedApps() throws Exception {
		MainHelperActivity main = main();
		com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.startActivityDRA(main,
				com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.EnterType.ENTER_SEARCH, "天气");
		final Activity search = follow(main, com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity.class);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) root(search)
				.findViewById(com.fennelin.androidhelper.R.id.apps_new_pull)).getRefreshableView();
		waitFor(() -> rows(list).contains("下载|晴天天气|340万下载|"), root(search));
		tap(list, "下载");
		waitFor(() -> rows(list).contains("|极速清理|"), root(search));
		// the same reply, for an app with a single similar app
		com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean reply = com.alibaba.fastjson.JSON.parseObject(new String(
				new java.net.URL(backend.baseUrl() + "/applications/detail.json?sign=10002").openConnection(java.net.Proxy.NO_PROXY).getInputStream()
						.readAllBytes(), "UTF-8"), com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean.class);
		reply.appDetail.similarApps = reply.appDetail.similarApps.subList(0, 1);
		((com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback) ((android.widget.HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter()).onSuccess(107, reply);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(screenText(row), screenText(row).contains("美颜相机") && !screenText(row).contains("极速清理"));
		assertEquals(View.INVISIBLE, row.findViewById(com.fennelin.androidhelper.R.id.item_apptopview2).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(com.fennelin.androidhelper.R.id.item_apptopview3).getVisibility());
		// the download the tap started is taken back, so that later tests see the row as before
		final com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager downloads =
				com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService.getDownloadManager(search);
		waitFor(() -> com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus.FINISHED.equals(downloads.getDownLoadInfo("10002").getState()));
		downloads.removeDownload("10002");
	}

	/** No network: the feed shows the app's error view, and loads when tapped once the network is back. */
	@Test
	public void errorViewThenLoadsWhenNetworkIsBack() throws Exception {
		network(false);
		try {
			MainHelperActivity main = openMain();
			run(1000);
			View error = root(main).findViewById(com.fennelin.androidhelper.R.id.net_error_solve);
			assertTrue(screenText(root(main)), error.isShown());
			assertFalse(rows(root(main)).contains("塔防守卫"));
			network(true);
			// the error view's refresh button, as the user taps it
			error.findViewById(com.fennelin.androidhelper.R.id.browser_load_error_view_fresh).performClick();
			waitFor(() -> rows(root(main)).contains("塔防守卫"));
		} finally {
			network(true);
		}
	}
}
