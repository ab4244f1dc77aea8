package com.fennelin.androidhelper.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserAvatarEditActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterInfoActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangeNameDialogActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangePhoneActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserChangePhoneNumDialogActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user centre (jobs 46-52), reached from the main screen's login icon. */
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

	/** Fills and sends UserLoginActivity's form: the number, the code from the stand-in's SMS. */
	static UserLoginActivity smsLogin(Intent intent, String phone, String code) throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.new_phone_regist_num_id)).setText(phone);
		login.findViewById(R.id.user_send_code_button).performClick();
		waitToast("发送成功");
		((EditText) login.findViewById(R.id.phone_code_edit_id)).setText(code == null ? backend.lastSmsCode(phone) : code);
		login.findViewById(R.id.dlg_phone_num_button).performClick();
		return login;
	}

	/** Logs in from the user centre's head, hands the result back and resumes the centre. */
	static void loginFromCentre(ActivityController<UserLoginCenterActivity> c, String phone) throws Exception {
		UserLoginCenterActivity centre = c.get();
		centre.findViewById(R.id.user_login_center_head).performClick();
		Intent loginIntent = started(centre, UserLoginActivity.class);
		final UserLoginActivity login = smsLogin(loginIntent, phone, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Shadows.shadowOf(centre).receiveResult(loginIntent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
		c.pause().resume();
	}

	// job 46: SMS login through HttpApi (201, 224) against the stand-in; the centre shows the user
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
	}

	// job 47: profile: the name (209), the avatar (214, 215) and the phone (211, 212) from the centre's head
	@Test
	public void profileChangesNameAvatarAndPhone() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13900000047");
		c.get().findViewById(R.id.user_login_center_head).performClick();
		UserCenterInfoActivity info = Robolectric.buildActivity(UserCenterInfoActivity.class,
				started(c.get(), UserCenterInfoActivity.class)).setup().get();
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
		phone.findViewById(R.id.user_send_code_button).performClick();
		waitToast("发送成功");
		((EditText) phone.findViewById(R.id.phone_code_edit_id)).setText(backend.lastSmsCode("13900000470"));
		phone.findViewById(R.id.user_change_phone_button).performClick();
		waitUntil(finished(phone));
		assertEquals("13900000470", new UserInfoDao(info).queryUser().getPhoneNum());
		assertEquals(50, backend.coins("13900000470"));
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}
}
