package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.HeroListsActivity;
import com.fennelin.androidhelper.business.main.bean.GoldMallChildNewBean;
import com.fennelin.androidhelper.business.main.bean.PersonalAppTaskBean;
import com.fennelin.androidhelper.business.main.bean.PersonalBodyBean;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.adapter.UserInfoListAdapter;
import com.fennelin.androidhelper.goldmall.plugin.helper.FennelinPluginHelper;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * User centre: the stored user's name, title and coins at the top, links to the coin screens, and
 * a list of coin-earning app tasks and hot exchange goods from request 220. Without a logged-in
 * user the list still loads with an empty token, and tapping the head opens the login screen.
 */
public class UserLoginCenterActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {
	/**
	 * Result code of UserLoginActivity when it is closed without logging in.
	 */
	public static int resultCode = 10;
	/**
	 * When false, the next onResume keeps what is shown instead of reloading; onResume sets it back
	 * to true.
	 */
	public static boolean isFrash = true;

	private static final int REQUEST_CODE = 100;
	private static final String TITLE_TASK = "安装赚金币";
	private static final String TITLE_SHOP = "热门兑换";

	private ImageView mIconView;
	private TextView mNameView;
	private TextView mTitleNameView;
	private TextView mCoinView;
	private CustomWebViewLoadErrorView netErrorLayout;
	private UserInfoListAdapter adapter;
	private FennelinPluginHelper pluginHelper;
	private UserInfoBean userInfo;
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_center_layout);
		initView();
		pluginHelper = new FennelinPluginHelper(this);
		adapter = new UserInfoListAdapter(this, token, pluginHelper);
		ListView listView = (ListView) findViewById(R.id.user_login_center_list);
		listView.setAdapter(adapter);
	}

	private void initView() {
		ImageButton backView = (ImageButton) findViewById(R.id.browser_back);
		backView.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("个人中心");
		titleText.setOnClickListener(this);
		findViewById(R.id.title_search).setVisibility(View.GONE);

		mIconView = (ImageView) findViewById(R.id.user_login_center_icon);
		mNameView = (TextView) findViewById(R.id.user_login_center_name_id);
		mTitleNameView = (TextView) findViewById(R.id.user_login_title_name);
		mCoinView = (TextView) findViewById(R.id.user_count_text);
		findViewById(R.id.user_login_center_head).setOnClickListener(this);
		findViewById(R.id.user_login_center_money_notes).setOnClickListener(this);
		findViewById(R.id.user_login_center_money_rank).setOnClickListener(this);
		findViewById(R.id.user_login_center_lottery).setOnClickListener(this);
		findViewById(R.id.user_login_center_hero_list).setOnClickListener(this);

		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCenter();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFrash) {
			showUser();
			requestCenter();
		} else {
			isFrash = true;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the stored user in the head, or the logged-out head when there is none.
	 */
	private void showUser() {
		UserInfoDao dao = new UserInfoDao(this);
		userInfo = dao.queryUser();
		if (userInfo != null) {
			token = dao.queryUserToken();
			dao.setUserAvatar(mIconView, R.drawable.user_center_login_icon);
			mNameView.setText(userInfo.getUserName());
			mTitleNameView.setText(userInfo.getTitleName());
			mTitleNameView.setVisibility(View.VISIBLE);
			mCoinView.setText(userInfo.getCoinCount());
			mCoinView.setVisibility(View.VISIBLE);
		} else {
			token = "";
			mIconView.setImageResource(R.drawable.user_center_no_login_icon);
			mNameView.setText("点击登录");
			mTitleNameView.setVisibility(View.GONE);
			mCoinView.setVisibility(View.GONE);
		}
		if (token == null) {
			token = "";
		}
	}

	/**
	 * Request 220 with the token; an empty token asks for the logged-out page.
	 */
	private void requestCenter() {
		if (!NetUtils.isNetworkAvailable(this)) {
			netErrorLayout.setVisibility(View.VISIBLE);
			ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
			return;
		}
		netErrorLayout.setVisibility(View.GONE);
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String arg = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);
		HttpApi.postRequest(this, 220, arg, this);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		if (method != 220) {
			return;
		}
		PersonalCenterBean pb = (PersonalCenterBean) obj;
		if (pb == null || !pb.head.ret.equals("0")) {
			if (adapter.isEmpty()) {
				netErrorLayout.setVisibility(View.VISIBLE);
			}
			ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
			return;
		}
		PersonalBodyBean body = pb.body;
		if (userInfo != null) {
			// The latest figures are stored, with the level fields packed in the order the login
			// screen uses: experience, level, levelKey, nextLevel, nextLevelKey.
			String level = body.experience + "," + body.level + "," + body.levelKey + "," + body.nextLevel + ","
					+ body.nextLevelKey;
			new UserInfoDao(this).updateUserProfile(body.nickName, body.coinCount, body.title, level,
					body.avatarUrl);
			showUser();
		}

		ArrayList<PersonalFirstPageItemBean> items = new ArrayList<PersonalFirstPageItemBean>();
		if (body.coinList != null && body.coinList.size() > 0) {
			items.add(titleItem(TITLE_TASK));
			for (PersonalAppTaskBean app : body.coinList) {
				PersonalFirstPageItemBean item = new PersonalFirstPageItemBean();
				item.type = "2";
				item.appTaskbean = app;
				items.add(item);
			}
		}
		if (body.goodsList != null && body.goodsList.size() > 0) {
			items.add(titleItem(TITLE_SHOP));
			for (GoldMallChildNewBean goods : body.goodsList) {
				PersonalFirstPageItemBean item = new PersonalFirstPageItemBean();
				item.type = "1";
				item.goldMallbean = goods;
				items.add(item);
			}
		}
		adapter.notifyData(items, token);
	}

	private PersonalFirstPageItemBean titleItem(String title) {
		PersonalFirstPageItemBean item = new PersonalFirstPageItemBean();
		item.type = "0";
		item.title = title;
		return item;
	}

	@Override
	public void onError(int method, int statusCode) {
		if (method == 220) {
			if (adapter.isEmpty()) {
				netErrorLayout.setVisibility(View.VISIBLE);
			}
			ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
		case R.id.title_text:
			finish();
			break;
		case R.id.user_login_center_head:
			if (userInfo != null) {
				Intent info = new Intent(this, UserCenterInfoActivity.class);
				info.putExtra("url", userInfo.getAvatarUrl());
				startActivityForResult(info, REQUEST_CODE);
			} else {
				startLogin();
			}
			break;
		case R.id.user_login_center_money_notes:
			if (userInfo != null) {
				Intent notes = new Intent(this, MoneyNotesActivity.class);
				notes.putExtra("token", token);
				startActivity(notes);
			} else {
				startLogin();
			}
			break;
		case R.id.user_login_center_hero_list:
			if (userInfo != null) {
				Intent hero = new Intent(this, HeroListsActivity.class);
				hero.putExtra("token", token);
				startActivity(hero);
			} else {
				startLogin();
			}
			break;
		case R.id.user_login_center_money_rank:
			startActivity(new Intent(this, MoneyRankActivity.class));
			break;
		case R.id.user_login_center_lottery:
			startActivity(new Intent(this, UserCenterLotteryActivity.class));
			break;
		default:
			break;
		}
	}

	private void startLogin() {
		if (NetUtils.isNetworkAvailable(this)) {
			startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_CODE);
		} else {
			ShowToast.showShortToast(this, getString(R.string.fennelin_net_error));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login closed without logging in: nothing changed, so the next onResume keeps the page.
		// Any other return, such as a login or logout, reloads it.
		if (resultCode == UserLoginCenterActivity.resultCode) {
			isFrash = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.removeCallBack();
	}
}
