/*
 * Shows the user's exchange records as a paged list that loads more pages as the user pulls up
 * from the bottom. onCreate reads a token and initView wires the views, then either requests the
 * first page or shows the network-error view. getData posts an encrypted JSON request for the
 * current page, and the reply comes back to onSuccess or onError on this same activity. onSuccess
 * appends each non-empty page and advances the page index. An empty page ends paging, or shows the
 * empty placeholder if nothing was ever loaded; every outcome ends the refresh spinner through the
 * handler.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.UserCenterExchangeBean;
import com.fennelin.androidhelper.business.main.bean.UserExchangeItemBean;
import com.fennelin.androidhelper.business.usercenter.adapter.UserExchangeNotesAdapter;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AlertOneChoiceDialogUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterInfoExchangeActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Only pull-from-end is enabled, so pulling here means loading the next page, never reloading
	 * from the start.
	 */
	private PullToRefreshListView exchangeListview;
	private UserExchangeNotesAdapter adapter;
	private String token = null;
	/**
	 * page is the zero-based index of the next page to request and pNum the page size; page only
	 * advances after a non-empty reply, so a failed or empty request asks for the same page again.
	 */
	private int page = 0, pNum = 10;
	private ListView lv;
	/**
	 * Stays null until the first non-empty page arrives; after that it holds every loaded page and
	 * is what the adapter is given.
	 */
	private ArrayList<UserExchangeItemBean> exchangeRecords;
	private RelativeLayout noItemImg;
	/**
	 * Set once an empty page follows loaded data, which stops the last-item listener from starting
	 * more loads.
	 */
	protected boolean isEnd;
	private CustomWebViewLoadErrorView netErrorLayout;
	private View vs;
	/**
	 * Message 0 ends the refresh indicator; sending it queues that step to run after the current
	 * callback returns instead of inside it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				exchangeListview.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_exchange_layout);
		// Throws if the intent carries no extras, so callers must start this activity with a
		// "token" extra.
		token = this.getIntent().getExtras().getString("token");
		initView();
	}

	private void initView() {
		ImageButton backButton = (ImageButton) findViewById(R.id.browser_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		ImageButton titleSearch = (ImageButton) findViewById(R.id.title_search);
		TextView rightTextView = (TextView) findViewById(R.id.title_right_textview);
		exchangeListview = (PullToRefreshListView) findViewById(R.id.exchange_notes_listview);
		lv = exchangeListview.getRefreshableView();
		exchangeListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		exchangeListview.setOnRefreshListener(this);
		exchangeListview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		exchangeListview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		exchangeListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				// Starts a load only when the last visible child's bottom equals the list's bottom
				// and paging has not ended; setRefreshing(true) leads the library to call
				// onRefresh, which fetches.
				if (lv.getBottom() == lastItemView.getBottom() && !isEnd) {
					exchangeListview.setRefreshing(true);
				}
			}
		});
		vs = (ViewStub) findViewById(R.id.loading_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
		noItemImg = (RelativeLayout) findViewById(R.id.excahne_null);
		backButton.setOnClickListener(this);
		titleTextView.setText("兑换记录");
		titleTextView.setOnClickListener(this);
		titleSearch.setVisibility(View.GONE);
		rightTextView.setText("客服");
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);
		adapter = new UserExchangeNotesAdapter(this);
		exchangeListview.setAdapter(adapter);
		// Retry tap: fetches again only when the network is up; otherwise the error view stays and
		// a toast is shown.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断网络
				if (NetUtils.isNetworkAvailable(UserCenterInfoExchangeActivity.this)) {
					netErrorLayout.setVisibility(View.GONE);
					vs.setVisibility(View.VISIBLE);
					getData();
				} else {
					ShowToast.showShortToast(UserCenterInfoExchangeActivity.this,
							getResources().getString(R.string.fennelin_net_error));
				}
			}
		});
		if (NetUtils.isNetworkAvailable(this)) {
			vs.setVisibility(View.VISIBLE);
			getData();
		} else {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds {"head":{...},"body":{"token","page","num"}}, for example page 0 and num 10 on the
	 * first call, then signs and encrypts the text before posting. A JSONException is only
	 * printed, so a partly filled object would still be sent.
	 */
	private void getData() {
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			body.put("page", page);
			body.put("num", pNum);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = AESUtil.signAndAES(totalBody.toString(), "YOUR_AES_KEY");
		HttpApi.postRequest(this, 219, str, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.browser_back:
		case R.id.title_text:
			finish();
			break;
		case R.id.title_right_textview:
			new AlertOneChoiceDialogUtils(this).show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes and returns false, so the back key never reaches the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// The reply is cast without looking at the method code, since this activity sends only one
		// kind of request.
		UserCenterExchangeBean result = (UserCenterExchangeBean) obj;
		vs.setVisibility(View.GONE);
		if (result != null && result.body != null && result.body.exchangeRecords != null
				&& result.body.exchangeRecords.size() > 0) {
			// Later pages are appended to the existing list; the first page's list becomes the
			// held list itself.
			if (exchangeRecords != null && exchangeRecords.size() > 0) {
				exchangeRecords.addAll(result.body.exchangeRecords);
			} else {
				exchangeRecords = result.body.exchangeRecords;
			}
			// For example, a first reply for page 0 moves page to 1, so the next pull asks for
			// page 1.
			page++;
			adapter.notifyData(exchangeRecords);
		} else {
			// An empty reply after data means no more pages: pulling is disabled and a footer is
			// added. An empty first reply shows the no-records placeholder instead.
			if (exchangeRecords != null && exchangeRecords.size() > 0) {
				isEnd = true;
				exchangeListview.onRefreshComplete();
				exchangeListview.setMode(PullToRefreshBase.Mode.DISABLED);
				View footView = LayoutInflater.from(UserCenterInfoExchangeActivity.this).inflate(
						R.layout.common_isfoot_footview, null);
				lv.addFooterView(footView);
			} else {
				noItemImg.setVisibility(View.VISIBLE);
			}
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(int method, int statusCode) {
		vs.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
		ShowToast.showShortToast(UserCenterInfoExchangeActivity.this,
				getResources().getString(R.string.fennelin_net_error));
		if (exchangeRecords == null || exchangeRecords.size() <= 0) {
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 判断网络
		if (NetUtils.isNetworkAvailable(this)) {
			getData();
		} else {
			if (exchangeRecords == null || exchangeRecords.size() <= 0) {
				netErrorLayout.setVisibility(View.VISIBLE);
			}
			vs.setVisibility(View.GONE);
			ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			handler.sendEmptyMessage(0);
		}
	}
	@Override
	protected void onResume() {
		// Refreshes the rows whenever the activity comes back to the foreground.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
