package com.fennelin.androidhelper.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppDetailAllCommentActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailFlowActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.AppsErrorFBActivity;
import com.fennelin.androidhelper.business.main.activity.EditCommentActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.NewsBrowserActivity;
import com.fennelin.androidhelper.business.main.bean.AppChildCommentBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.business.main.fragment.AppsDetailsCommentFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** App detail, comments, error report and share, from a row of the found tab. */
public class AppDetailTest extends AppTest {

	/**
	 * The user table and the avatar file outlive a test (static database helper and paths); a
	 * stored avatar also makes the next main screen decode it, which this JDK refuses under
	 * Robolectric without --add-opens java.base/java.io.
	 */
	@After
	public void logOut() {
		new UserInfoDao(RuntimeEnvironment.getApplication()).deleteUserinfo();
		new File(MainHelperActivity.USER_ICON_PATH).delete();
		new File(MainHelperActivity.USER_ICON_PATH_TEMP).delete();
	}

	/** Like waitUntil, but lets the looper's clock run too, for the app's delayed messages. */
	static void await(Callable<Boolean> condition) throws Exception {
		// counted in real sleeps: the sandbox's System.currentTimeMillis follows the looper clock
		for (int i = 0; !condition.call(); i++) {
			if (i > 600) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** The first shown view under v whose tag under key is of the given class. */
	static View findTagged(View v, int key, Class<?> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v.getTag(key))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = findTagged(((ViewGroup) v).getChildAt(i), key, type);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	static String text(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	/** Opens the detail page the way a user does: a tap on the first app row of the found tab. */
	static AppsDetailsActivity openDetailFromFoundTab() throws Exception {
		final MainHelperActivity main = openMain();
		final View[] row = new View[1];
		await(() -> (row[0] = findTagged(main.getWindow().getDecorView(), R.layout.apps_find_item, AppsChildBean.class)) != null);
		AppsDetailsActivity.startActTime = 0;
		row[0].performClick();
		final AppsDetailsActivity detail = follow(main, AppsDetailsActivity.class);
		await(() -> text(detail).contains("详细信息"));
		return detail;
	}

	/** Logs in through the app's own login screen with the code the stand-in issued. */
	static void logIn(String phone) throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText(phone);
		login.findViewById(R.id.user_send_code_button).performClick();
		await(() -> backend.lastSmsCode(phone) != null);
		((EditText) login.findViewById(R.id.phone_code_edit_id)).setText(backend.lastSmsCode(phone));
		login.findViewById(R.id.dlg_phone_num_button).performClick();
		await(() -> login.isFinishing());
		assertTrue(new UserInfoDao(login).isUserinfo());
	}

	@Test
	public void rowOnFoundTabOpensTheDetail() throws Exception {
		AppsDetailsActivity detail = openDetailFromFoundTab();
		String screen = text(detail);
		assertTrue(screen, screen.contains("疾风跑酷"));
		assertTrue(screen, screen.contains("在城市屋顶间飞奔跳跃"));
		assertTrue(screen, screen.contains("1.0.5"));
		assertTrue(screen, screen.contains("302.42KB"));
		assertTrue(screen, screen.contains("评论(3)"));

		// a screenshot opens the full-screen viewer with all pictures, at the tapped one
		detail.findViewById(R.id.pics_2).performClick();
		AppsDetailFlowActivity flow = follow(detail, AppsDetailFlowActivity.class);
		AdapterView<?> pics = (AdapterView<?>) flow.findViewById(R.id.apps_detail_flow_view);
		assertEquals(detail.data.pics.length, pics.getAdapter().getCount());
		assertSame(pics.getChildAt(1), pics.getSelectedView());

		// the related tab lists other apps of the stand-in
		detail.findViewById(R.id.activity_apps_details_tab2_tv).performClick();
		await(() -> text(detail).contains("消消乐园"));

		// the download button queues the APK of this app
		detail.findViewById(R.id.down_load).performClick();
		final String sign = "" + detail.data.sign;
		await(() -> DownloadService.getDownloadManager(detail).getDownLoadInfo(sign) != null);
		DownloadInfo info = DownloadService.getDownloadManager(detail).getDownLoadInfo(sign);
		assertEquals("com.demo.runner", info.getPackagename());
		// done here, so that the installer it opens is not left to the next test's screens
		await(() -> DownloadStatus.FINISHED.equals(info.getState()));
	}

	/** Adds comments to an app at the stand-in as other devices would (other udids). */
	static void seedComments(long sign, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/applications/savecomment.json").openConnection(Proxy.NO_PROXY);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String form = "sign=" + sign + "&udid=seed" + i + "&uname=u" + i + "&stars=4&comment=" + URLEncoder.encode("第" + i + "条评论内容", "UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, c.getResponseCode());
		}
	}

	/** The first view of the given class under v. */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T r = find(((ViewGroup) v).getChildAt(i), type);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the row of the related tab that shows the app with this title. */
	static AppsDetailsActivity openRelated(AppsDetailsActivity from, String title) throws Exception {
		ListView list = findExact(from.getWindow().getDecorView());
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(((AppsChildBean) rows.getItem(i)).title)) {
				AppsDetailsActivity.startActTime = 0;
				rows.getView(i, null, list).performClick();
				final AppsDetailsActivity detail = follow(from, AppsDetailsActivity.class);
				await(() -> text(detail).contains("详细信息"));
				return detail;
			}
		}
		throw new AssertionError(title + " is not among the related apps");
	}

	/** The related tab's list: the only plain ListView of the detail page. */
	static ListView findExact(View v) {
		if (v.getClass() == ListView.class) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView r = findExact(((ViewGroup) v).getChildAt(i));
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	@Test
	public void commentTabLoadsAndPages() throws Exception {
		seedComments(20005, 12);
		// a related app's row opens its own detail page
		AppsDetailsActivity first = openDetailFromFoundTab();
		first.findViewById(R.id.activity_apps_details_tab2_tv).performClick();
		await(() -> text(first).contains("消消乐园"));
		final AppsDetailsActivity detail = openRelated(first, "塔防守卫");
		detail.findViewById(R.id.activity_apps_details_tab1_tv).performClick();
		final PullToRefreshListView list = find(detail.getWindow().getDecorView(), PullToRefreshListView.class);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		await(() -> rows.getCount() == 10);
		assertTrue(text(detail).contains("评论(12)"));
		// a pull past the end loads the rest (the served PullToRefresh 2.1.1 calls the listener only
		// on the release of a pull, not on setRefreshing, so the release is what is played here)
		AppsDetailsCommentFragment comments = null;
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof AppsDetailsCommentFragment) {
				comments = (AppsDetailsCommentFragment) f;
			}
		}
		comments.onRefresh(list);
		await(() -> rows.getCount() == 12);
		assertEquals("第0条评论内容", ((AppChildCommentBean) rows.getItem(11)).content);
		// past the last one the end footer is shown and pulling stops
		comments.onRefresh(list);
		await(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED);
		assertEquals(12, rows.getCount());
	}

	/** A comment page whose rating summary has no vote count (comment_num 0) is still shown. */
	@Test
	public void commentPageWithoutVoteCount() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		detail.findViewById(R.id.activity_apps_details_tab1_tv).performClick();
		final PullToRefreshListView list = find(detail.getWindow().getDecorView(), PullToRefreshListView.class);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		await(() -> rows.getCount() == 3);
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f instanceof AppsDetailsCommentFragment) {
				((AppsDetailsCommentFragment) f).onSuccess(115, com.alibaba.fastjson.JSON.parseObject("{\"status\":0,\"total\":4,"
						+ "\"comment\":{},\"comments\":[{\"content\":\"第四条评论内容\",\"stars\":5}]}",
						com.fennelin.androidhelper.business.main.bean.AppPartentCommentBean.class));
			}
		}
		assertEquals(4, rows.getCount());
		assertTrue(text(detail), text(detail).contains("0人投票"));
	}

	@Test
	public void commentingNeedsLogin() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		detail.findViewById(R.id.edit).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent login = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void loggedInCommentIsPostedAndListed() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		logIn("13900000191");
		detail.findViewById(R.id.edit).performClick();
		final EditCommentActivity edit = follow(detail, EditCommentActivity.class);
		((EditText) edit.findViewById(R.id.edit_comment)).setText("跳得很爽，推荐给大家");
		edit.findViewById(R.id.star4).performClick();
		edit.findViewById(R.id.commit_btn).performClick();
		await(() -> edit.isFinishing());
		List<JSONObject> stored = backend.comments(detail.data.sign);
		JSONObject last = stored.get(stored.size() - 1);
		assertEquals("跳得很爽，推荐给大家", last.getString("content"));
		assertEquals(4, last.getIntValue("stars"));

		Shadows.shadowOf(detail).receiveResult(new Intent(detail, EditCommentActivity.class), Shadows.shadowOf(edit).getResultCode(),
				Shadows.shadowOf(edit).getResultIntent());
		detail.findViewById(R.id.activity_apps_details_tab1_tv).performClick();
		await(() -> text(detail).contains("跳得很爽，推荐给大家"));
		assertTrue(text(detail).contains("评论(4)"));
	}

	@Test
	public void commentAndErrorReportRefuseEmptyInput() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class);
		in.putExtra("sign", "20001");
		in.putExtra("pkgName", "com.demo.runner");
		EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, in).setup().get();
		int before = backend.comments(20001).size();
		edit.findViewById(R.id.commit_btn).performClick();
		settle(300);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.edit_comment)).setText("好玩");
		edit.findViewById(R.id.commit_btn).performClick();
		settle(300);
		assertEquals("评论内容不能少于5个字", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(before, backend.comments(20001).size());
	}

	@Test
	public void errorReportIsStored() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		detail.findViewById(R.id.feedback_text_view).performClick();
		AppsErrorFBActivity report = follow(detail, AppsErrorFBActivity.class);
		AdapterView<?> types = (AdapterView<?>) report.findViewById(R.id.apps_error_types_view);
		int before = backend.errorReports().size();
		types.getAdapter().getView(0, null, types).findViewById(R.id.apps_error_item).performClick();
		types.getAdapter().getView(2, null, types).findViewById(R.id.apps_error_item).performClick();
		((EditText) report.findViewById(R.id.apps_error_details_text)).setText("打开就闪退");
		report.findViewById(R.id.apps_error_commit_btn).performClick();
		await(() -> backend.errorReports().size() > before);
		JSONObject r = backend.errorReports().get(before);
		assertEquals("20001", r.getString("appSign"));
		assertEquals("com.demo.runner", r.getString("apkPackage"));
		assertEquals("1;3;", r.getString("errorType"));
		assertEquals("打开就闪退", r.getString("errorDetail"));
		assertTrue(report.isFinishing());
	}

	@Test
	public void appShareOpensTheChooserAndEarnsCoinsOnce() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		String phone = "13900000192";
		logIn(phone);
		await(() -> backend.coins(phone) >= 0);
		final int coins = backend.coins(phone);
		detail.findViewById(R.id.share).performClick();
		Intent chooser = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("疾风跑酷") && shared.contains(detail.data.url));
		await(() -> backend.coins(phone) == coins + 3);
		settle(1500);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("分享应用+3金币"));
	}

	@Test
	public void detailAnswerWithoutAnAppShowsTheErrorView() throws Exception {
		final AppsDetailsActivity detail = openDetailFromFoundTab();
		detail.onSuccess(107, new com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean());
		await(() -> detail.findViewById(R.id.net_error_holder_view).isShown());
	}

	@Test
	public void newsShareSendsTitleAndLink() throws Exception {
		// the intent the news list builds for a tapped item
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsBrowserActivity.class);
		in.putExtra("WEB_RESID", "301");
		in.putExtra("url", backend.baseUrl() + "/news/301.html?id=301");
		in.putExtra("WEB_TITLE", "城市夜跑路线推荐");
		NewsBrowserActivity news = Robolectric.buildActivity(NewsBrowserActivity.class, in).setup().get();
		news.findViewById(R.id.title_search).performClick();
		Intent chooser = Shadows.shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("城市夜跑路线推荐 " + backend.baseUrl() + "/news/301.html?id=301&cid=eanna&share=1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void allCommentsScreenLoadsAndPages() throws Exception {
		seedComments(20005, 12);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AppDetailAllCommentActivity.class);
		in.putExtra("sign", "20005");
		in.putExtra("pkgName", "com.demo.tower");
		final AppDetailAllCommentActivity all = Robolectric.buildActivity(AppDetailAllCommentActivity.class, in).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.allcomment_listview);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		await(() -> rows.getCount() == 10);
		// later pages hold five; the release of a pull past the end asks for them
		all.onRefresh(list);
		await(() -> rows.getCount() == 12);
		assertEquals("第0条评论内容", ((AppChildCommentBean) rows.getItem(11)).content);
		all.onRefresh(list);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows.getCount());
	}
}
