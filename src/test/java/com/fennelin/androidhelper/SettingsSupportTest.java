package com.fennelin.androidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennelin.androidhelper.business.appmanger.tools.ManagerStartActivityUtils;
import com.fennelin.androidhelper.business.main.activity.AutoInstallActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.MyUpdateDialogActivity;
import com.fennelin.androidhelper.business.main.activity.UmengConversationActivity;
import com.fennelin.androidhelper.business.main.activity.UserAboutActivity;
import com.fennelin.androidhelper.business.main.activity.UserCopyrightActivity;
import com.fennelin.androidhelper.business.main.activity.UserSysSettingActivity;
import com.fennelin.androidhelper.business.main.service.UpdateService;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.business.main.bean.ResouceHistoryListBean;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.HistoryDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, about and copyright, feedback chat. */
public class SettingsSupportTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen the way HelperFragment's row does (ManagerStartActivityUtils), from the main screen. */
	private static <T extends Activity> T openFromMain(Class<T> cls, boolean settings) throws Exception {
		Activity main = openMain();
		if (settings) {
			ManagerStartActivityUtils.startSetActivity(main);
		} else {
			ManagerStartActivityUtils.startFeedbackActivity(main);
		}
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void settingsSwitchesAreKeptWhereTheCodeReadsThem() throws Exception {
		SharedPreferencesUtils.put(app(), "silent_install_on", true);
		UserSysSettingActivity settings = openFromMain(UserSysSettingActivity.class, true);
		assertEquals("当前版本:1.5.2", ((TextView) settings.findViewById(R.id.text_update_num)).getText().toString());
		android.content.SharedPreferences prefs = app().getSharedPreferences("setting_prefs", Context.MODE_PRIVATE);

		settings.findViewById(R.id.swithchButton).performClick();
		assertFalse(prefs.getBoolean("setting_update_to_delete_app_flag", true));

		settings.findViewById(R.id.swithch_push_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prefs.getBoolean("SETTING_PUSH_IS_ONOFF", true));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.getBoolean("SETTING_PUSH_IS_ONOFF", true));

		settings.findViewById(R.id.swithch_clean_notify_install_btn).performClick();
		assertEquals(Boolean.FALSE, SharedPreferencesUtils.getProcess(app(), "clean_notify_on", true));

		// silent install (turned on before, with root) is shown on and turned off
		CompoundButton silent = (CompoundButton) settings.findViewById(R.id.swithch_silent_install_btn);
		assertTrue(silent.isChecked());
		silent.performClick();
		assertEquals(Boolean.FALSE, SharedPreferencesUtils.get(app(), "silent_install_on", true));

		// auto-install is kept and, with the accessibility service off, its settings hint opens
		settings.findViewById(R.id.swithch_automatic_install_btn).performClick();
		assertEquals(Boolean.TRUE, SharedPreferencesUtils.get(app(), "automatic_install_on", false));
		assertEquals(AutoInstallActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// the download path: internal storage, as Contants reads it
		assertTrue(prefs.getBoolean("setting_is_inside_paht", false));
		assertTrue(((TextView) settings.findViewById(R.id.ll_open_download_file_text)).getText().toString().endsWith("download"));
	}

	@Test
	public void settingsClearCacheClearHistoryAndCheckForUpdate() throws Exception {
		// 20 KB of cache in all, with what the image cache keeps there: shown as "20.00KB"
		long kept = GetFileSizes.getAllFileSize(app().getCacheDir());
		File cached = new File(app().getCacheDir(), "com.demo.notes.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[(int) (20480 - kept)]);
		}
		// the reading history (its table comes with the content branch's DBHelp)
		HistoryDataCollect.getInstance(app()).setData(2, "山海行记", backend.baseUrl() + "/apps/novel-reading/index.html?gid=5001");

		UserSysSettingActivity settings = openFromMain(UserSysSettingActivity.class, true);
		TextView size = (TextView) settings.findViewById(R.id.clean_cache_text_num);
		assertEquals("20.00KB", size.getText().toString());
		settings.findViewById(R.id.ll_clean_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("0KB", size.getText().toString());

		settings.findViewById(R.id.ll_clean_historydata).performClick();
		ResouceHistoryListBean history = HistoryDataCollect.getInstance(app()).getData();
		assertTrue(history == null || history.list.isEmpty());
		waitUntil(() -> "历史清除成功".equals(ShadowToast.getTextOfLatestToast()));

		Shadows.shadowOf(app()).clearStartedServices();
		settings.findViewById(R.id.ll_update).performClick();
		Intent check = Shadows.shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), check.getComponent().getClassName());
		assertTrue(check.getBooleanExtra("isManualCheck", false));
		ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		waitUntil(() -> {
			Intent next = Shadows.shadowOf(app()).peekNextStartedActivity();
			return next != null && MyUpdateDialogActivity.class.getName().equals(next.getComponent().getClassName());
		});
		update.destroy();
	}

	@Test
	public void aboutRatesInTheMarketForCoinsAndShowsTheUserAgreement() throws Exception {
		UserSysSettingActivity settings = openFromMain(UserSysSettingActivity.class, true);
		String phone = "13800000002";
		login(phone);
		int coins = backend.coins(phone);
		settings.findViewById(R.id.ll_about).performClick();
		Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
		assertEquals(UserAboutActivity.class.getName(), next.getComponent().getClassName());
		UserAboutActivity about = Robolectric.buildActivity(UserAboutActivity.class, next).setup().get();

		about.findViewById(R.id.about_shoucang).performClick();
		Intent market = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.fennelin.androidhelper", market.getDataString());
		waitUntil(() -> backend.coins(phone) == coins + 5);

		about.findViewById(R.id.about_user).performClick();
		next = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(UserCopyrightActivity.class.getName(), next.getComponent().getClassName());
		UserCopyrightActivity copyright = Robolectric.buildActivity(UserCopyrightActivity.class, next).setup().get();
		String text = ((TextView) copyright.findViewById(R.id.user_copy_right)).getText().toString();
		assertTrue(text, text.contains("用户协议"));
	}

	/** The database helper and the avatar path are singletons that outlive a test in the shared sandbox. */
	@After
	public void loggedOut() {
		new UserInfoDao(app()).deleteUserinfo();
		new File(MainHelperActivity.USER_ICON_PATH).delete();
	}

	/** Logs in by SMS through the app's login screen, against the stand-in. */
	static void login(final String phone) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText(phone);
		login.findViewById(R.id.user_send_code_button).performClick();
		waitUntil(() -> backend.lastSmsCode(phone) != null);
		((EditText) login.findViewById(R.id.phone_code_edit_id)).setText(backend.lastSmsCode(phone));
		login.findViewById(R.id.dlg_phone_num_button).performClick();
		waitUntil(() -> new UserInfoDao(app()).queryUserToken() != null);
	}

	@Test
	public void feedbackIsSyncedWithTheBackendAndADeveloperReplyShows() throws Exception {
		UmengConversationActivity chat = openFromMain(UmengConversationActivity.class, false);
		((EditText) chat.findViewById(R.id.fb_contact_way)).setText("qq 10086");
		((EditText) chat.findViewById(R.id.fb_send_content)).setText("下载经常中断");
		chat.findViewById(R.id.fb_send_btn).performClick();
		waitUntil(() -> conversationWith("下载经常中断") != null && "qq 10086".equals(conversationWith("下载经常中断").getJSONObject("contact").getString("plain")));

		String uid = null;
		for (Map.Entry<String, JSONObject> e : backend.feedback().entrySet()) {
			if (e.getValue() == conversationWith("下载经常中断")) {
				uid = e.getKey();
			}
		}
		backend.addDevReply(uid, "感谢反馈，已修复");
		// the feedback push makes the app sync; the reply's notification opens the chat
		UMessage push = new UMessage();
		push.custom = "{\"feedback\":\"dev_reply\"}";
		PushAgent.getInstance(app()).deliver(push);
		final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> Shadows.shadowOf(nm).size() > 0);
		Intent open = Shadows.shadowOf(Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(UmengConversationActivity.class.getName(), open.getComponent().getClassName());
		chat.finish();
		final ListView again = (ListView) Robolectric.buildActivity(UmengConversationActivity.class, open).setup().get().findViewById(R.id.fb_reply_list);
		waitUntil(() -> {
			again.measure(0, 0);
			again.layout(0, 0, 480, 4000);
			return screenText(again).contains("感谢反馈，已修复");
		});
	}

	private static JSONObject conversationWith(String text) {
		for (JSONObject c : backend.feedback().values()) {
			if (c.getJSONArray("replies").toJSONString().contains(text)) {
				return c;
			}
		}
		return null;
	}
}
