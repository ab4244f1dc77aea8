package com.fennelin.androidhelper.usercenter;

import static com.fennelin.androidhelper.usercenter.UserCentreTest.loginFromCentre;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.openCentre;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.started;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.tapCentreTitle;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.waitDialog;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.waitText;
import static com.fennelin.androidhelper.usercenter.UserCentreTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.AppTest;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallDetailActivity;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallEditActivity;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallExchangeActivity;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallMainActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterInfoExchangeActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.goldmall.entry.GoldMallMainChildBean;
import com.fennelin.androidhelper.goldmall.service.FennelinMallPluginSdkService;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The gold mall: from the user centre through the plugin service, and its gates. */
public class GoldMallTest extends AppTest {

	@After
	public void loggedOut() throws Exception {
		UserCentreTest.resetUser();
	}

	/** Binding FennelinMallPluginSdkService hands out the service's own binder, as Android would. */
	@Before
	public void pluginService() throws Exception {
		UserCentreTest.resetUser();
		FennelinMallPluginSdkService service = Robolectric.buildService(FennelinMallPluginSdkService.class).create().get();
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), FennelinMallPluginSdkService.class);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), FennelinMallPluginSdkService.class), service.onBind(bind));
	}

	/** The view of the list row whose item the condition picks. */
	static View row(final ListView list, final Class<?> type, final String name) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(list.getAdapter(), type, name) >= 0;
			}
		});
		return list.getAdapter().getView(find(list.getAdapter(), type, name), null, list);
	}

	static int find(ListAdapter a, Class<?> type, String name) {
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (type.isInstance(o) && name.equals(o instanceof GoldMallMainChildBean.GoldMallMainChildDataBean ? ((GoldMallMainChildBean.GoldMallMainChildDataBean) o).name
					: ((PersonalFirstPageItemBean) o).goldMallbean == null ? null : ((PersonalFirstPageItemBean) o).goldMallbean.name)) {
				return i;
			}
		}
		return -1;
	}

	static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	// centre -> hot exchange row -> exec(0) of the bound plugin service -> mall -> goods -> exchange with an edited address -> records
	@Test
	public void exchangeGoodsFromTheMall() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13800000001");
		tapCentreTitle(c.get(), "热门兑换");
		GoldMallMainActivity mall = Robolectric.buildActivity(GoldMallMainActivity.class, started(c.get(), GoldMallMainActivity.class)).setup().get();
		ListView goods = ((PullToRefreshListView) mall.findViewById(R.id.main_mall_listview)).getRefreshableView();
		View cable = row(goods, GoldMallMainChildBean.GoldMallMainChildDataBean.class, "定制数据线");
		String text = UserCentreTest.screenText(cable);
		assertTrue(text, text.contains("库存：7") && text.contains("200") && text.contains("20元"));

		click(cable);
		GoldMallDetailActivity detail = Robolectric.buildActivity(GoldMallDetailActivity.class, started(mall, GoldMallDetailActivity.class)).setup().get();
		waitText(detail.getWindow().getDecorView(), "1米快充数据线。");
		click(detail.findViewById(R.id.coin_exchange_button));
		GoldMallExchangeActivity exchange = Robolectric.buildActivity(GoldMallExchangeActivity.class, started(detail, GoldMallExchangeActivity.class)).setup().get();
		waitText(exchange.getWindow().getDecorView(), "张三", "北京市海淀区中关村大街1号");

		click(exchange.findViewById(R.id.gold_mall_change_address));
		Intent editIntent = started(exchange, GoldMallEditActivity.class);
		final GoldMallEditActivity edit = Robolectric.buildActivity(GoldMallEditActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.gold_mall_edit_address)).setText("上海市浦东新区世纪大道100号");
		click(edit.findViewById(R.id.coin_edit_save));
		waitUntil(UserCentreTest.finished(edit));
		Shadows.shadowOf(exchange).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), Shadows.shadowOf(edit).getResultIntent());
		assertEquals("上海市浦东新区世纪大道100号", ((TextView) exchange.findViewById(R.id.gold_mall_exchange_address)).getText().toString());

		click(exchange.findViewById(R.id.coin_exchange_button));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定花费200金币兑换“定制数据线”吗？", Shadows.shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		AlertDialog done = waitDialog(confirm);
		assertEquals("兑换成功！已花费200金币兑换“定制数据线”", Shadows.shadowOf(done).getMessage().toString());
		assertEquals(320, backend.coins("13800000001"));
		assertEquals("320", new UserInfoDao(exchange).queryUser().getCoinCount());

		click(done.getButton(AlertDialog.BUTTON_POSITIVE));
		UserCenterInfoExchangeActivity records = Robolectric.buildActivity(UserCenterInfoExchangeActivity.class,
				started(exchange, UserCenterInfoExchangeActivity.class)).setup().get();
		waitText(records.getWindow().getDecorView(), "定制数据线");

		mall.finish();
		mall = Robolectric.buildActivity(GoldMallMainActivity.class).setup().get();
		goods = ((PullToRefreshListView) mall.findViewById(R.id.main_mall_listview)).getRefreshableView();
		text = UserCentreTest.screenText(row(goods, GoldMallMainChildBean.GoldMallMainChildDataBean.class, "定制数据线"));
		assertTrue(text, text.contains("库存：6"));
	}

	// gates at the centre's hot-shop rows: logged out, not enough coins, out of stock
	@Test
	public void hotShopGates() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		ListView list = (ListView) c.get().findViewById(R.id.user_login_center_list);
		click(row(list, PersonalFirstPageItemBean.class, "10元话费充值").findViewById(R.id.coin_exchange_button));
		assertEquals("登录后才能兑换，是否登录？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		loginFromCentre(c, "13800000002");
		click(row(list, PersonalFirstPageItemBean.class, "10元话费充值").findViewById(R.id.coin_exchange_button));
		assertEquals("金币不足，快去赚金币吧", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		View cup = row(list, PersonalFirstPageItemBean.class, "保温杯");
		assertEquals("已兑完", ((TextView) cup.findViewById(R.id.coin_exchange_button)).getText().toString());
		Shadows.shadowOf(c.get()).clearNextStartedActivities();
		click(cup.findViewById(R.id.coin_exchange_button));
		assertNull(Shadows.shadowOf(c.get()).getNextStartedActivity());
		click(cup);
		assertEquals(4, started(c.get(), GoldMallDetailActivity.class).getIntExtra("goodsId", -1));
	}

	// gates of the address form: a missing field, a malformed number (the stand-in keeps the old address)
	@Test
	public void addressFormRefusesBadFields() throws Exception {
		ActivityController<UserLoginCenterActivity> c = openCentre();
		loginFromCentre(c, "13800000003");
		GoldMallEditActivity edit = Robolectric.buildActivity(GoldMallEditActivity.class,
				new Intent(c.get(), GoldMallEditActivity.class)).setup().get();
		((EditText) edit.findViewById(R.id.gold_mall_edit_name)).setText("李四");
		((EditText) edit.findViewById(R.id.gold_mall_edit_mobile)).setText("13800000003");
		ShadowToast.reset();
		click(edit.findViewById(R.id.coin_edit_save));
		waitToast("请填写收货地址");
		((EditText) edit.findViewById(R.id.gold_mall_edit_address)).setText("广州市天河区1号");
		((EditText) edit.findViewById(R.id.gold_mall_edit_mobile)).setText("1380000000");
		ShadowToast.reset();
		click(edit.findViewById(R.id.coin_edit_save));
		waitToast("请输入正确的手机号码");
		settle(500);
		assertTrue(!edit.isFinishing());
	}
}
