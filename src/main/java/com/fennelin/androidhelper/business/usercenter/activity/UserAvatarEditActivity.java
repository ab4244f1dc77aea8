/*
 * Lets the user pick an avatar from a grid that the server supplies. initData reads the stored
 * user token and builds a JSON envelope with a head (flowCode, sign) and a body (token). It signs
 * and encrypts that with AESUtil.signAndAES and AddCountUtil.passKey and posts the result as
 * request 214. On success, the list, avatarUrl and avatarCode go to the adapter, and the response
 * body is serialized to avatarPath. The back button closes the screen, and tapping the error view
 * runs initData again.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.adapter.UserAvatarEditAdapter;
import com.fennelin.androidhelper.business.main.bean.UserAvatarBodyBean;
import com.fennelin.androidhelper.business.main.bean.UserAvatarListBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.MyGridView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAvatarEditActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {

	private ImageButton mBackView;
	private ImageButton mSearchView;
	private TextView mTitleView;
	private UserAvatarEditAdapter mAdapter;
	/**
	 * Starts null. The adapter is created with this null value and only receives a list later
	 * through updateData.
	 */
	private ArrayList<UserAvatarBodyBean.UserAvatarItemBean> avatarList = null;
	private MyGridView mGridView;
	private CustomWebViewLoadErrorView netErrorLayout;
	private String avatarPath;
	private UserAvatarBodyBean initAvatarList = null;
	private ViewStub vs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_avatar_edit_layout);
		initViews();
		initData();
	}

	private void initData() {
		if (NetUtils.isNetworkAvailable(this)) {
			netErrorLayout.setVisibility(View.GONE);
			vs.setVisibility(View.VISIBLE);
			// The token is read from the local database on every call, including retries from the
			// error view.
			UserInfoDao userDb = new UserInfoDao(getApplicationContext());
			String token = userDb.queryUserToken();
			// With a null or empty token nothing is sent, so no callback follows and the loading
			// stub stays as it was just set.
			if (!TextUtils.isEmpty(token)) {
				JSONObject head = new JSONObject();
				JSONObject body = new JSONObject();
				JSONObject totalBody = new JSONObject();
				try {
					// flowCode holds the current time in epoch milliseconds.
					head.put("flowCode", new Date().getTime());
					head.put("sign", "qqq");
					body.put("token", token);
					totalBody.put("head", head);
					totalBody.put("body", body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String signedRequest = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);
				HttpApi.postRequest(getApplicationContext(), 214, signedRequest, this);
			}
		} else {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
		}

	}

	private void initViews() {
		vs = (ViewStub) findViewById(R.id.hot_app_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
		mBackView = (ImageButton) findViewById(R.id.browser_back);
		mSearchView = (ImageButton) findViewById(R.id.title_search);
		mTitleView = (TextView) findViewById(R.id.title_text);
		mGridView = (MyGridView) findViewById(R.id.avatar_gridview);
		mSearchView.setVisibility(View.GONE);
		mBackView.setOnClickListener(this);
		netErrorLayout.setOnClickListener(this);
		mTitleView.setText("修改头像");
		mAdapter = new UserAvatarEditAdapter(this, avatarList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Both views are hidden before the result is checked, so a non-zero ret ends with neither
		// the spinner nor an error message.
		netErrorLayout.setVisibility(View.GONE);
		vs.setVisibility(View.GONE);
		UserAvatarListBean avatarBean = (UserAvatarListBean) obj;
		// The adapter is updated only when ret is "0" and the list is non-null. The URL and code
		// are set before updateData so the refreshed cells can use them.
		if (avatarBean.head.ret.equals("0")) {
			avatarList = avatarBean.body.avatarList;
			if(avatarList != null){
				mAdapter.setDesData(avatarBean.body.avatarUrl, avatarBean.body.avatarCode);
				mAdapter.updateData(avatarList);
				mAdapter.click(true);
				// A failure to write the cache file is caught and printed, so it never undoes the
				// grid update above.
				try {
					SerializableUtils.writeSerToFile(avatarBean.body, avatarPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		// The error view and toast appear only while no list has been loaded. After one success,
		// later failures are silent and the grid keeps its data.
		if (initAvatarList== null && avatarList == null) {
			netErrorLayout.setVisibility(View.VISIBLE);
			ShowToast.showShortToast(this, "获取头像列表失败");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.browser_back) {
			finish();
		} else if (id == R.id.net_error_solve) {
			initData();
		}
	}
}
