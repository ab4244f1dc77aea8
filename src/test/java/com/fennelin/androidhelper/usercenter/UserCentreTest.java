package com.fennelin.androidhelper.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.activity.HelperActivity;
import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.main.bean.PersonalTaskBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.fragment.TaskListAllFragment;
import com.fennelin.androidhelper.business.usercenter.fragment.TaskListAppFragment;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserAvatarEditActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterInfoActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangeNameDialogActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangePhoneActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangePhoneNumDialogActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterLotteryActivity;
import com.fennelin.androidhelper.infrastructure.utils.LotteryUtils;
import com.fennelin.androidhelper.infrastructure.view.LuckyPanView;
import com.fennelin.androidhelper.business.usercenter.activity.MoneyNotesActivity;
import com.fennelin.androidhelper.business.usercenter.activity.MoneyRankActivity;
import com.fennelin.androidhelper.business.main.activity.HeroListsActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user centre, reached from the main screen's login icon. */
public class UserCentreTest extends AppTest {

	/** Clicks the main screen's login icon and starts the user centre it asks for. */
	static ActivityController<UserLoginCenterActivity> openCentre() throws Exception {
		MainHelperActivity main = openMain();
		main.findViewById(R.id.login_icon_id).performClick();
		Intent intent = started(main, UserLoginCenterActivity.class);
		ActivityController<UserLoginCenterActivity> c = Robolectric.buildActivity(UserLoginCenterActivity.class, intent).setup();
		settle(300);
		return c;
	}

	/** The next activity that a started, which must be of the class. */
	static Intent started(Activity a, Class<?> cls) {
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	static void waitToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Fills and sends UserLoginActivity's form: the number, the code from the stand-in's SMS (or another one). */
	static UserLoginActivity smsLogin(Intent intent, String phone, boolean rightCode) throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText(phone);
		ShadowToast.reset();
		login.findViewById(R.id.user_send_code_button).performClick();
		waitToast("发送成功");
		String code = backend.lastSmsCode(phone);
		((EditText) login.findViewById(R.id.phone_code_edit_id)).setText(rightCode ? code : code.equals("0000") ? "0001" : "0000");
		login.findViewById(R.id.dlg_phone_num_button).performClick();
		return login;
	}

	/** Logs in from the user centre's head, hands the result back and resumes the centre. */
	static void loginFromCentre(ActivityController<UserLoginCenterActivity> c, String phone) throws Exception {
		UserLoginCenterActivity centre = c.get();
		centre.findViewById(R.id.user_login_center_head).performClick();
		Intent loginIntent = started(centre, UserLoginActivity.class);
		final UserLoginActivity login = smsLogin(loginIntent, phone, true);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Shadows.shadowOf(centre).receiveResult(loginIntent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
		c.pause().resume();
	}

	// SMS login through HttpApi (201, 224) against the stand-in; the centre shows the user
	@Test
	public void smsLoginStoresTheUserAndTheCentreShowsIt() throws Exception {
		final ActivityController<UserLoginCenterActivity> c = openCentre();
		assertTrue(screenText(c.get().getWindow().getDecorView()).contains("点击登录"));
		loginFromCentre(c, "13900000046");
		UserInfoBean user = new UserInfoDao(c.get()).queryUser();
		assertEquals("用户0046", user.getUserName());
		assertEquals(backend.token("13900000046"), new UserInfoDao(c.get()).queryUserToken());
		assertEquals("50", user.getCoinCount());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String text = screenText(c.get().getWindow().getDecorView());
				return text.contains("用户0046") && text.contains("50") && text.contains("安装赚金币");
			}
		});
		// the rows of request 220: coin apps (UserTaskViewImpl) and goods (UserHotShopViewImpl) under their titles
		ListView list = (ListView) c.get().findViewById(R.id.user_login_center_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(screenText(list.getAdapter().getView(i, null, list)));
		}
		assertTrue(rows.toString(), rows.indexOf("安装赚金币") < rows.indexOf("剑侠传说") && rows.indexOf("热门兑换") < rows.indexOf("10元话费充值"));
	}

	// gates: a short number, a number the stand-in refuses, a wrong code; nothing is stored
	@Test
	public void loginRefusesBadNumberAndWrongCode() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		c.get().findViewById(R.id.user_login_center_head).performClick();
		Intent intent = started(c.get(), UserLoginActivity.class);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText("1390000004");
		((EditText) login.findViewById(R.id.phone_code_edit_id)).setText("1234");
		ShadowToast.reset();
		login.findViewById(R.id.dlg_phone_num_button).performClick();
		waitToast("手机号格式错误");
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText("23900000046");
		ShadowToast.reset();
		login.findViewById(R.id.user_send_code_button).performClick();
		waitToast("手机号格式错误");
		assertNull(backend.lastSmsCode("23900000046"));

		login = smsLogin(intent, "13900000146", false);
		waitToast("验证码错误或已过期");
		assertFalse(login.isFinishing());
		assertNull(new UserInfoDao(login).queryUser());
	}

	// profile: the name (209), the avatar (214, 215) and the phone (211, 212) from the centre's head
	@Test
	public void profileChangesNameAvatarAndPhone() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000047");
		c.get().findViewById(R.id.user_login_center_head).performClick();
		ActivityController<UserCenterInfoActivity> infoScreen = Robolectric.buildActivity(UserCenterInfoActivity.class,
				started(c.get(), UserCenterInfoActivity.class)).setup();
		UserCenterInfoActivity info = infoScreen.get();
		assertTrue(screenText(info.getWindow().getDecorView()).contains("139****0047"));

		info.findViewById(R.id.user_info_change_name).performClick();
		final UserChangeNameDialogActivity name = Robolectric.buildActivity(UserChangeNameDialogActivity.class,
				started(info, UserChangeNameDialogActivity.class)).setup().get();
		((EditText) name.findViewById(R.id.dlg_name_edittext)).setText("新名字");
		name.findViewById(R.id.dlg_name_button).performClick();
		waitUntil(finished(name));
		assertEquals("新名字", new UserInfoDao(info).queryUser().getUserName());

		info.findViewById(R.id.user_info_change_img).performClick();
		final UserAvatarEditActivity avatars = Robolectric.buildActivity(UserAvatarEditActivity.class,
				started(info, UserAvatarEditActivity.class)).setup().get();
		final GridView grid = (GridView) avatars.findViewById(R.id.avatar_gridview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 6;
			}
		});
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.use).performClick();
		waitUntil(finished(avatars));
		assertTrue(new UserInfoDao(info).queryUser().getAvatarUrl().endsWith("/icons/avatar_4.png"));

		info.findViewById(R.id.user_info_set_phoneNum).performClick();
		UserChangePhoneNumDialogActivity ask = Robolectric.buildActivity(UserChangePhoneNumDialogActivity.class,
				started(info, UserChangePhoneNumDialogActivity.class)).setup().get();
		ask.findViewById(R.id.dlg_phone_num_button).performClick();
		final UserChangePhoneActivity phone = Robolectric.buildActivity(UserChangePhoneActivity.class,
				started(ask, UserChangePhoneActivity.class)).setup().get();
		((EditText) phone.findViewById(R.id.new_phone_regist_num_id)).setText("13900000470");
		ShadowToast.reset();
		phone.findViewById(R.id.user_send_code_button).performClick();
		waitToast("发送成功");
		((EditText) phone.findViewById(R.id.phone_code_edit_id)).setText(backend.lastSmsCode("13900000470"));
		phone.findViewById(R.id.user_change_phone_button).performClick();
		waitUntil(finished(phone));
		assertEquals("13900000470", new UserInfoDao(info).queryUser().getPhoneNum());
		assertEquals(50, backend.coins("13900000470"));

		// leaving the profile gives up its avatar receiver
		infoScreen.pause().stop().destroy();
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.getIntentFilter().hasAction("updateAvatarAction"));
		}
	}

	// gate: the change-phone dialog masks a number's 4th to 7th digits and shows a short or missing one as it is
	@Test
	public void phoneDialogShowsShortAndMissingNumbers() throws Exception {
		assertEquals("", phoneDialogText(null));
		assertEquals("12", phoneDialogText("12"));
		assertEquals("123****", phoneDialogText("12345"));
		UserInfoBean stored = new UserInfoBean(); // the stored number replaces the extra
		stored.setPhoneNum("12");
		new UserInfoDao(RuntimeEnvironment.getApplication()).insertUserinfo(stored);
		assertEquals("12", phoneDialogText("13900000047"));
	}

	static String phoneDialogText(String oldPhone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserChangePhoneNumDialogActivity.class);
		if (oldPhone != null) {
			intent.putExtra("old_phone", oldPhone);
		}
		Activity ask = Robolectric.buildActivity(UserChangePhoneNumDialogActivity.class, intent).setup().get();
		return ((TextView) ask.findViewById(R.id.dlg_phone_num_text)).getText().toString();
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * The app's singletons (the database helper, AddCountUtil's context, the avatar path) outlive a
	 * test in the shared sandbox, where a device would start a new process: each test starts and
	 * ends logged out, so no user or avatar is left for other tests.
	 */
	@Before
	@After
	public void loggedOut() throws Exception {
		resetUser();
	}

	static void resetUser() throws Exception {
		Field f = AddCountUtil.class.getDeclaredField("mContext");
		f.setAccessible(true);
		f.set(null, RuntimeEnvironment.getApplication());
		new UserInfoDao(RuntimeEnvironment.getApplication()).deleteUserinfo();
		UserLoginCenterActivity.isFrash = true;
		LotteryUtils.anonymous = 0;
	}

	/** Taps the centre's list title row with the text; the row's screen is started. */
	static void tapCentreTitle(UserLoginCenterActivity centre, final String title) throws Exception {
		final ListView list = (ListView) centre.findViewById(R.id.user_login_center_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowWithTitle(list, title) >= 0;
			}
		});
		list.getAdapter().getView(rowWithTitle(list, title), null, list).findViewById(R.id.title_layout).performClick();
	}

	static int rowWithTitle(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((PersonalFirstPageItemBean) list.getAdapter().getItem(i)).title)) {
				return i;
			}
		}
		return -1;
	}

	/** The task hall from the centre's "安装赚金币" title row, with its daily-task page loaded. */
	static UserCenterListTaskActivity openTasks(UserLoginCenterActivity centre) throws Exception {
		tapCentreTitle(centre, "安装赚金币");
		UserCenterListTaskActivity tasks = Robolectric.buildActivity(UserCenterListTaskActivity.class,
				started(centre, UserCenterListTaskActivity.class)).setup().get();
		tasks.findViewById(R.id.bom_tv_1).performClick();
		final ListView lv = taskList(tasks);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getHeaderViewsCount() > 1;
			}
		});
		return tasks;
	}

	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	static ListView taskList(UserCenterListTaskActivity tasks) {
		return ((PullToRefreshListView) fragment(tasks, TaskListAllFragment.class).getView().findViewById(R.id.apps_new_pull)).getRefreshableView();
	}

	/** The sign-in row (the task list's last header). */
	static View signRow(ListView lv) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() - 1, null, lv).findViewById(R.id.sign_layout_id);
	}

	// the daily sign-in posts action 2 through AddCountUtil (208); the stand-in adds the coins
	@Test
	public void dailySignInAddsCoins() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000048");
		UserCenterListTaskActivity tasks = openTasks(c.get());
		ShadowToast.reset();
		signRow(taskList(tasks)).performClick();
		waitToast("每日签到+3金币2经验");
		assertEquals(53, backend.coins("13900000048"));
		assertEquals("53", new UserInfoDao(tasks).queryUser().getCoinCount());
	}

	// gates: signing in needs a login; a second sign-in the same day adds nothing
	@Test
	public void signInNeedsLoginAndCountsOnceADay() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		UserCenterListTaskActivity tasks = openTasks(c.get());
		signRow(taskList(tasks)).performClick();
		assertEquals("登录后才可做签到哦，是否登录？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		loginFromCentre(c, "13900000148");
		ShadowToast.reset();
		AddCountUtil.getIntence(c.get()).addCountByOneDay(AddCountUtil.action_2, "", "", AddCountUtil.resType1);
		waitToast("每日签到+3金币2经验");
		AddCountUtil.getIntence(c.get()).addCountByOneDay(AddCountUtil.action_2, "", "", AddCountUtil.resType1);
		settle(1000);
		assertEquals(53, backend.coins("13900000148"));
		assertFalse(AddCountUtil.getIntence(c.get()).isOneDay(AddCountUtil.action_2));
		// the stand-in's own once-a-day rule, reached through the same call without the day's mark
		ShadowToast.reset();
		AddCountUtil.getIntence(c.get()).addCount(AddCountUtil.action_2, "", "", AddCountUtil.resType1);
		waitToast("每日签到今日已完成");
		assertEquals(53, backend.coins("13900000148"));
	}

	// the task hall lists the daily tasks and the download-to-earn apps; a task row opens its feature
	@Test
	public void taskRowsOpenTheirFeatures() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000049");
		UserCenterListTaskActivity tasks = openTasks(c.get());
		ListView lv = taskList(tasks);
		String text = screenText(fragment(tasks, TaskListAllFragment.class).getView());
		assertTrue(text, text.contains("签到(0天)"));
		int row = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof PersonalTaskBean && "一键优化手机".equals(((PersonalTaskBean) item).aimDesc)) {
				row = i;
			}
		}
		lv.getAdapter().getView(row, null, lv).performClick();
		HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, started(tasks, HelperActivity.class)).setup().get();
		settle(500);
		assertNotNull(fragment(helper, HelperFragment.class).getView());

		final View apps = fragment(tasks, TaskListAppFragment.class).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(apps).contains("剑侠传说");
			}
		});
	}

	static void waitText(final View root, final String... texts) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					String t = screenText(root);
					for (String s : texts) {
						if (!t.contains(s)) {
							return false;
						}
					}
					return true;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("screen:\n" + screenText(root), e);
		}
	}

	// the coin history (206) lists the stand-in's bookings for the user
	@Test
	public void coinHistoryListsTheBookings() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000050");
		ShadowToast.reset();
		AddCountUtil.getIntence(c.get()).addCountByOneDay(AddCountUtil.action_2, "", "", AddCountUtil.resType1);
		waitToast("每日签到+3金币2经验");
		c.get().findViewById(R.id.user_login_center_money_notes).performClick();
		MoneyNotesActivity notes = Robolectric.buildActivity(MoneyNotesActivity.class, started(c.get(), MoneyNotesActivity.class)).setup().get();
		waitText(notes.getWindow().getDecorView(), "新用户注册奖励", "每日签到", "53");
	}

	// the coin ranking (207) and the hero lists (221) show the stand-in's users in order
	@Test
	public void leaderboardsShowTheUsers() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		c.get().findViewById(R.id.user_login_center_money_rank).performClick();
		MoneyRankActivity rank = Robolectric.buildActivity(MoneyRankActivity.class, started(c.get(), MoneyRankActivity.class)).setup().get();
		waitText(rank.getWindow().getDecorView(), "金币达人", "抽奖王");
		String text = screenText(rank.getWindow().getDecorView());
		assertTrue(text, text.indexOf("金币达人") < text.indexOf("抽奖王"));

		loginFromCentre(c, "13900000051");
		c.get().findViewById(R.id.user_login_center_hero_list).performClick();
		HeroListsActivity hero = Robolectric.buildActivity(HeroListsActivity.class, started(c.get(), HeroListsActivity.class)).setup().get();
		// the all-time list: today's list follows whatever other tests earned at the stand-in today
		hero.findViewById(R.id.hero_list_tv1).performClick();
		waitText(hero.getWindow().getDecorView(), "金币达人");
	}

	/** A surface for the lottery wheel's draw thread: Robolectric's holder gives no canvas. */
	static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens the lottery from the centre and lets its wheel's surface come up. */
	static ActivityController<UserCenterLotteryActivity> openLottery(UserLoginCenterActivity centre) throws Exception {
		centre.findViewById(R.id.user_login_center_lottery).performClick();
		ActivityController<UserCenterLotteryActivity> lc = Robolectric.buildActivity(UserCenterLotteryActivity.class,
				started(centre, UserCenterLotteryActivity.class)).setup();
		final LuckyPanView pan = (LuckyPanView) lc.get().findViewById(R.id.luckypan_view);
		BitmapHolder holder = new BitmapHolder();
		Field f = LuckyPanView.class.getDeclaredField("mHolder");
		f.setAccessible(true);
		f.set(pan, holder);
		pan.surfaceCreated(holder);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(pan, "mBgBitmapRotate") != null;
			}
		});
		return lc;
	}

	/**
	 * Waits for the next result dialog (other than the given one and progress dialogs);
	 * the main looper's clock follows the real one, for the activity's delayed stop message.
	 */
	static AlertDialog waitDialog(final AlertDialog before) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static final String[] PRIZES = { "50元话费", "蓝牙耳机", "50金币", "20金币", "5金币", "谢谢参与" };
	static final float[] ANGLES = { 330, 90, 270, 150, 30, 210 };

	/** The wheel stopped on the slot of the prize that the dialog names. */
	static void assertStoppedOnPrize(LuckyPanView pan, AlertDialog d) throws Exception {
		String text = Shadows.shadowOf(d).getTitle() + " " + Shadows.shadowOf(d).getMessage();
		for (int i = 0; i < PRIZES.length; i++) {
			if (text.contains(PRIZES[i]) && !(i == 4 && text.contains("50金币"))) {
				assertEquals(text, ANGLES[i], (Float) field(pan, "mStartAngle") % 360, 0.01f);
				return;
			}
		}
		throw new AssertionError("no prize in " + text);
	}

	// the stand-in draws (223), the wheel stops on the prize, the coins change; the day's first draw is free
	@Test
	public void lotteryWheelStopsOnTheDrawnPrize() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000052");
		ActivityController<UserCenterLotteryActivity> lc = openLottery(c.get());
		UserCenterLotteryActivity lottery = lc.get();
		LuckyPanView pan = (LuckyPanView) lottery.findViewById(R.id.luckypan_view);
		try {
			assertTrue(pan.getTopFree());
			lottery.findViewById(R.id.lottery_start_btn).performClick();
			AlertDialog first = waitDialog(null);
			assertStoppedOnPrize(pan, first);
			first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(pan.getTopFree());
			assertFalse("the start button waits for the second draw", lottery.findViewById(R.id.lottery_start_btn).isClickable());
			AlertDialog second = waitDialog(first);
			assertStoppedOnPrize(pan, second);
			int coins = backend.coins("13900000052");
			assertTrue("the second draw costs 15 coins", coins != 50);
			assertEquals(String.valueOf(coins), new UserInfoDao(lottery).queryUser().getCoinCount());
			assertEquals(String.valueOf(coins), ((TextView) lottery.findViewById(R.id.lottery_coin_count)).getText().toString());
		} finally {
			pan.surfaceDestroyed(null);
		}
	}

	// gates: logged out, the one local free draw lands on 5 coins that a login claims; a second draw is refused
	@Test
	public void loggedOutLotteryHasOneFreeDraw() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		ActivityController<UserCenterLotteryActivity> lc = openLottery(c.get());
		UserCenterLotteryActivity lottery = lc.get();
		LuckyPanView pan = (LuckyPanView) lottery.findViewById(R.id.luckypan_view);
		try {
			assertTrue(pan.getTopFree());
			lottery.findViewById(R.id.lottery_start_btn).performClick();
			AlertDialog first = waitDialog(null);
			assertEquals("恭喜您抽到5金币，登录后即可领取", Shadows.shadowOf(first).getTitle().toString());
			assertEquals(30f, (Float) field(pan, "mStartAngle") % 360, 0.01f);
			assertFalse(LotteryUtils.isNativeFree(lottery));
			first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent loginIntent = started(lottery, UserLoginActivity.class);

			lottery.findViewById(R.id.lottery_start_btn).performClick();
			AlertDialog second = waitDialog(first);
			assertEquals("您还未登录，无法进行抽奖", Shadows.shadowOf(second).getTitle().toString());

			final UserLoginActivity login = smsLogin(loginIntent, "13900000152", true);
			waitUntil(finished(login));
			Shadows.shadowOf(lottery).receiveResult(loginIntent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
			lc.pause().resume();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return backend.coins("13900000152") == 55;
				}
			});
		} finally {
			pan.surfaceDestroyed(null);
		}
	}
}
