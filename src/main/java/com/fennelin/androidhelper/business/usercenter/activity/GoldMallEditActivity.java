/*
 * Edits the user's shipping address (name, mobile and address) and sends it to the server. The
 * fields are first filled from the launching Intent or from the goldmail_info preferences, then
 * from the server's reply to load request 3. The local* fields hold the last known saved values.
 * The text watchers compare the fields with them to grey out or enable Save, and the back handling
 * compares them to decide whether to ask before leaving. Save validates the input and posts
 * request 4; on success the trimmed values return to the caller through setResult and the screen
 * closes.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.goldmall.entry.GoldMallAddressPartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallEditAddressPartentBean;
import com.fennelin.androidhelper.goldmall.http.FennelinCommonNetData;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.StringUtil;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  收货地址
 *  
 *  1、修改状态下，所有编辑器均不可无录入
 *  2、修改后保存按钮可点击
 *  3、点击返回键弹出未保存的提示，点击返回不保存
 *  
 *  
 * */
public class GoldMallEditActivity extends BaseFragmentActivity implements
		View.OnClickListener, FennelinHttpUtil.ApiRequestListener {
	/**
	 * Result code passed to setResult after a successful save, together with the name, mobile and
	 * address extras and an empty postCode extra; the caller has to test for 1001, not RESULT_OK.
	 */
	public static final int RESULT_CODE = 1001;
	private TextView mTitleView;
	private ImageButton mBackView;
	private ImageButton mSearchView;
	private EditText mEditNameView;// 姓名
	private EditText mEditMobileView;// 手机

	private EditText mEditAddressView;// 地址

	private TextView mSaveView;// 保存
	/**
	 * Maximum address length in characters, checked on the trimmed text in saveData: 500 passes,
	 * 501 shows the limit toast.
	 */
	private static final int MAX_SIZE = 500;
	/**
	 * Baseline values: what the fields held when last loaded. checkTextChange and checkEditData
	 * compare the untrimmed field text with them through equals, so a single trailing space counts
	 * as an edit. localPostCode is never compared; it is only stored.
	 */
	private String localName = "", localMobile = "", localPostCode = "",
			localAddress = "";

	/**
	 * Shared by uploadData and onSuccess; it is created in initViews, so it exists before initData
	 * can start a request whose reply writes through it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedpreferences;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_mall_edit_layout);
		// The order matters: getIntents sets the baseline that initViews displays, and initViews
		// creates the views and the editor that the replies to initData's request use.
		getIntents();
		initViews();
		initData();
	};

	/**
	 * name and postCode are null when the caller did not supply them; a missing mobile or address
	 * is empty.
	 */
	private void getIntents() {
		Intent intent = getIntent();
		if (intent != null){
			localName = intent.getStringExtra("name");
			localMobile = intent.getStringExtra("mobile") == null ? ""
					: intent.getStringExtra("mobile");
			localPostCode = intent.getStringExtra("postCode");
			localAddress = intent.getStringExtra("address") == null ? ""
					: intent.getStringExtra("address");

		}
	}

	private void initViews() {
		mBackView = (ImageButton) findViewById(R.id.browser_back);
		mSearchView = (ImageButton) findViewById(R.id.title_search);

		mTitleView = (TextView) findViewById(R.id.title_text);
		mSearchView.setVisibility(View.GONE);

		mTitleView.setText("收货地址");

		mEditNameView = (EditText) findViewById(R.id.gold_mall_edit_name);
		mEditMobileView = (EditText) findViewById(R.id.gold_mall_edit_mobile);

		mEditAddressView = (EditText) findViewById(R.id.gold_mall_edit_address);

		// A missing or empty name makes the whole baseline come from preferences. That also
		// replaces the mobile and address taken from the Intent, with "" where nothing is stored,
		// so localName is non-null before any equals call.
		if (!TextUtils.isEmpty(localName))
			mEditNameView.setText(localName);
		else
			getSharedPreferencesInfo();

		if (!TextUtils.isEmpty(localMobile))
			mEditMobileView.setText(localMobile);
		if (!TextUtils.isEmpty(localAddress))
			mEditAddressView.setText(localAddress);

		mSaveView = (TextView) findViewById(R.id.coin_edit_save);

		mBackView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);

		// Mode 0 is Context.MODE_PRIVATE; getSharedPreferencesInfo reads the same file name.
		sharedpreferences = getSharedPreferences("goldmail_info", 0);
		editor = sharedpreferences.edit();

		// The watchers are attached after the pre-fill setText calls, so the pre-fill does not run
		// checkTextChange; Save keeps its layout state until the first edit or the server fill.
		mEditNameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkTextChange();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

			}
		});

		mEditMobileView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkTextChange();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

			}
		});

		mEditAddressView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkTextChange();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(android.text.Editable s) {

			}
		});

	};

	/**
	 * Runs on every keystroke in any of the three fields.
	 */
	private void checkTextChange() {
		String name = mEditNameView.getText().toString();
		String mobile = mEditMobileView.getText().toString();
		String address = mEditAddressView.getText().toString();

		Utils.E("name", ":" + name + ":" + mobile + ":" + address);
		Utils.E("localName", ":" + localName + ":" + localMobile + ":"
				+ localAddress);

		// Example: baseline "Li" and field "Li " are not equal, so Save turns green and becomes
		// clickable; deleting the space greys it out again.
		if (localName.equals(name) && localMobile.equals(mobile)
				&& localAddress.equals(address)) {
			mSaveView.setBackgroundResource(R.drawable.btn_gray_seletor);
			mSaveView.setClickable(false);
		} else {
			mSaveView.setBackgroundResource(R.drawable.btn_green_seletor);
			mSaveView.setClickable(true);
		}
	}

	private void initData() {
		// Without a network the cached copy is shown. With a network but an empty token, no
		// request is sent and the fields keep what initViews put there.
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			JSONObject body = new JSONObject();
			UserInfoDao userDb = new UserInfoDao(getApplicationContext());
			String token = userDb.queryUserToken();
			if (!TextUtils.isEmpty(token)) {
				try {
					body.put("token", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Request id 3 is the address load; its reply is handled under case 3 in onSuccess
				// and onError.
				FennelinGoldMallApi.postRequest(getApplicationContext(),
						3,
						FennelinCommonNetData.combRequestData(body), this);
			}

		} else {
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.fennelin_net_error));
			getSharedPreferencesInfo();
		}
	};

	private void checkEditData() {
		String name = mEditNameView.getText().toString();
		String mobile = mEditMobileView.getText().toString();
		String address = mEditAddressView.getText().toString();

		Utils.E("name", ":" + name + ":" + mobile + ":" + address);
		Utils.E("localName", ":" + localName + ":" + localMobile + ":"
				+ localPostCode + ":" + localAddress);

		// With no network the screen closes at once, even with unsaved edits.
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (localName.equals(name) && localMobile.equals(mobile)
					&& localAddress.equals(address)) {
				finish();
			} else {
				// 弹窗提示是否退出
				AlertDialogUtils dialog = new AlertDialogUtils(this);
				dialog.setText(
						getString(R.string.gold_mall_edit_error_notify), "",
						getString(R.string.gold_mall_edit_sure),
						getString(R.string.gold_mall_edit_cancel));
				dialog.setExchangeButtonColor(true);
				// Only onLeft closes the screen; onRight and onCancel do nothing, so the user
				// stays on the page with the edits intact.
				dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

					@Override
					public void onRight() {
					}

					@Override
					public void onLeft() {
						finish();
					}

					@Override
					public void onCancel() {
					}
				});

				dialog.show();
			}
		} else {
			finish();
		}
	}

	/**
	 * The checks run in this order: name, mobile and address emptiness, then network, mobile
	 * format, and address length. The first failure shows a toast and stops. Because of trim, a
	 * name of only spaces counts as empty.
	 */
	private void saveData() {
		String name = mEditNameView.getText().toString().trim();
		String mobile = mEditMobileView.getText().toString().trim();
		String address = mEditAddressView.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.gold_mall_edit_name_error_notify));
		} else if (TextUtils.isEmpty(mobile)) {
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.gold_mall_edit_mobile_error_notify));
		} else if (TextUtils.isEmpty(address)) {
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.gold_mall_edit_address_error_notify));
		} else {

			if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!StringUtil.isMobileNO(mobile)) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.gold_mall_edit_mobile_notify),
							Toast.LENGTH_SHORT).show();
				} else {
					if (address.length() <= MAX_SIZE) // 验证长度
						uploadData(name, mobile, address);
					else {
						ShowToast
								.showShortToast(
										getApplicationContext(),
										getString(R.string.gold_mall_edit_address_limit_text));
					}

				}
			}
		}
	}

	private void uploadData(String name, String mobile, String address) {
		JSONObject body = new JSONObject();
		UserInfoDao userDb = new UserInfoDao(getApplicationContext());
		String token = userDb.queryUserToken();
		try {
			body.put("name", name);
			body.put("bindingMobile", mobile);
			// The post code is always sent empty, whatever localPostCode holds.
			body.put("postCode", "");
			body.put("address", address);
			body.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request id 4 is the save; its reply is handled under case 4 in onSuccess and onError.
		FennelinGoldMallApi.postRequest(getApplicationContext(),
				4,
				FennelinCommonNetData.combRequestData(body), this);

		// These values are written right after posting, before any reply, so the preferences hold
		// them whether or not the server accepts the save. The post code comes from the Intent or
		// the last load.
		editor.putString("localName", name);
		editor.putString("localMobile", mobile);
		editor.putString("localPostCode", localPostCode);
		editor.putString("localAddress", address);
		editor.commit();

	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 3: // 加载失败 显示本地保存的数据
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.fennelin_net_error));
			getSharedPreferencesInfo();
			break;
		// The screen stays open and the edits stay in the fields, so Save can be pressed again.
		case 4:
			/*
			 * 保存失败，提示保存失败
			 */
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.gold_mall_edit_save_failure_notify));

			break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 3: {
			GoldMallAddressPartentBean dataBean = null; // 联网取到的数据
			dataBean = ((GoldMallAddressPartentBean) obj);
			// When ret is not "0", nothing changes and the fields keep the Intent or preference
			// values.
			if (dataBean.head.ret.equals("0")) {

				// 加载成功
				mEditNameView.setText(dataBean.body.name);
				mEditMobileView.setText(dataBean.body.bindingMobile);

				mEditAddressView.setText(dataBean.body.address);

				// 保存数据，用于检测编辑的结果
				localName = (dataBean.body.name == null ? "" : dataBean.body.name);
				localMobile = (dataBean.body.bindingMobile == null ? ""
						: dataBean.body.bindingMobile);
				localPostCode = (dataBean.body.postCode == null ? ""
						: dataBean.body.postCode);
				localAddress = (dataBean.body.address == null ? ""
						: dataBean.body.address);

				editor.putString("localName", localName);
				editor.putString("localMobile", localMobile);
				editor.putString("localPostCode", localPostCode);
				editor.putString("localAddress", localAddress);
				editor.commit();

			}
		}

			break;
		case 4: {
			GoldMallEditAddressPartentBean bean = (GoldMallEditAddressPartentBean) obj;
			if (bean.head.ret.equals("0")) {
				/*
				 * 修改成功，保存后退出该界面并带回信息
				 */
				Toast.makeText(getApplicationContext(),
						getString(R.string.gold_mall_edit_save_success_notify),
						Toast.LENGTH_SHORT).show();
				// The fields are read again when the reply arrives, trimmed the same way as in
				// saveData.
				String name = mEditNameView.getText().toString().trim();
				String mobile = mEditMobileView.getText().toString().trim();
				String address = mEditAddressView.getText().toString().trim();

				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("postCode", "");
				intent.putExtra("mobile", mobile);
				intent.putExtra("address", address);

				setResult(RESULT_CODE, intent);
				finish();

			} else {
				/*
				 * 保存失败 : 显示服务端返回的提示
				 */
				ShowToast.showShortToast(this, bean.desc.d);
			}

		}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.browser_back) {
			checkEditData(); // 判断是否要退出
		} else if (id == R.id.coin_edit_save) {
			saveData(); // 校验并保存
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkEditData();
			// For Back, super.onKeyDown is not called, so checkEditData alone decides whether the
			// screen closes.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads name, mobile and address with "" defaults, but not the post code. Every value resets
	 * the baseline, but only non-empty ones overwrite a field, so an empty stored value leaves
	 * that field's text unchanged.
	 */
	private void getSharedPreferencesInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"goldmail_info", 0);
		if (sharedPreferences != null) {
			localName = sharedPreferences.getString("localName", "");
			localMobile = sharedPreferences.getString("localMobile", "");
			localAddress = sharedPreferences.getString("localAddress", "");
			// 设置 Edit 的值
			if (mEditNameView != null && !TextUtils.isEmpty(localName))
				mEditNameView.setText(localName);
			if (mEditMobileView != null && !TextUtils.isEmpty(localMobile))
				mEditMobileView.setText(localMobile);
			if (mEditAddressView != null && !TextUtils.isEmpty(localAddress))
				mEditAddressView.setText(localAddress);
		}
	}
}
