package com.fennelin.androidhelper.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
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
}
