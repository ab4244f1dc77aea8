/*
 * Shows the user's coin transaction records in a pull-from-end paged list, with the total coin
 * count above. initData builds a head/body JSON holding the intent's token, page pn and cursor
 * notesDate. It passes the JSON through AESUtil.signAndAES and posts it via HttpApi with request
 * code 0xce. onSuccess replaces the records (page 0) or extends them, moves notesDate to the last
 * record's time_ck and increments pn. An empty later page sets isEnd, disables pulling and adds a
 * footer. Handler h stops the refresh indicator on message 0, and onDestroy drops its pending
 * messages.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.PersonalCountList;
import com.fennelin.androidhelper.business.usercenter.adapter.MoneyNotesItemAdapter;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币记录流水
 *
 */
public class MoneyNotesActivity extends BaseFragmentActivity implements
		View.OnClickListener, IHttpApiCallback,
		PullToRefreshBase.OnRefreshListener<ListView> {
	public ImageButton mbackView, mSearchButton;
	private TextView total_count_text, text_hot_title;
	private LinearLayout netErrorLayout;
	private RelativeLayout to_list_task_layout;
	/**
	 * All records loaded so far. Page 0 assigns the reply's list directly, which may be null or
	 * empty, and later pages append to it.
	 */
	private ArrayList<PersonalCountList> recommends;
	/**
	 * Page index sent as "page"; it increases after every reply with ret "0", including the empty
	 * page that ends paging.
	 */
	int pn = 0;
	int pSize = 10;

	private String token;

	private PullToRefreshListView money_notes_listview;
	private MoneyNotesItemAdapter moneyNotesAdapter;
	private ListView lv;

	private ViewStub vs_loadingBar;

	/**
	 * Resets pn to 0, the same value as its field initializer.
	 */
	public MoneyNotesActivity() {
		pn = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_money_notes_layout);
		// The token comes only from the launching intent's "token" extra and is also forwarded to
		// UserCenterListTaskActivity.
		token = this.getIntent().getStringExtra("token");
		initView();
		if (NetUtils.isNetworkAvailable(this)) {
			vs_loadingBar.setVisibility(View.VISIBLE);
			initData();
		} else {
			vs_loadingBar.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * time_ck of the last loaded record, sent with the next request; it is an empty string before
	 * any record arrives.
	 */
	private String notesDate = "";

	private void initData() {

		JSONObject totalBody = null;
		JSONObject head = null;
		JSONObject body = null;
		head = new JSONObject();
		body = new JSONObject();
		totalBody = new JSONObject();
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			body.put("page", pn);
			body.put("time_ck", notesDate);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String requestString = AESUtil.signAndAES(totalBody.toString(),
				"YOUR_AES_KEY");
		// onSuccess does not check the method code, so any reply to this callback is cast to
		// PersonalCenterBean.
		HttpApi.postRequest(this, 0xce, requestString, this);
	}

	private void initView() {
		total_count_text = (TextView) findViewById(R.id.total_count);

		mbackView = (ImageButton) findViewById(R.id.browser_back);
		mbackView.setOnClickListener(this);
		mSearchButton = (ImageButton) findViewById(R.id.title_search);
		mSearchButton.setVisibility(View.GONE);
		mSearchButton.setOnClickListener(this);

		text_hot_title = (TextView) findViewById(R.id.title_text);
		text_hot_title.setText("金币记录");
		text_hot_title.setOnClickListener(this);

		vs_loadingBar = (ViewStub) findViewById(R.id.loading_vs);

		to_list_task_layout = (RelativeLayout) findViewById(R.id.user_money_note_show_title_layout);
		to_list_task_layout.setOnClickListener(this);

		money_notes_listview = (PullToRefreshListView) findViewById(R.id.money_notes_listview);

		netErrorLayout = (LinearLayout) findViewById(R.id.no_error_layout);
		// Retry tap: it reloads when online and otherwise only shows the toast, leaving the error
		// view in place.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(MoneyNotesActivity.this)) {
					netErrorLayout.setVisibility(View.GONE);
					vs_loadingBar.setVisibility(View.VISIBLE);
					initData();
				}else{
					ShowToast.showShortToast(MoneyNotesActivity.this, getResources().getString(R.string.fennelin_net_error));
				}
			}
		});

		lv = money_notes_listview.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		money_notes_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		money_notes_listview.setOnRefreshListener(this);
		money_notes_listview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		money_notes_listview.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.up_loading));
		money_notes_listview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						View lastItemView = lv.getChildAt(lv.getChildCount() - 1);

						// Loads the next page only when the last row is fully on screen and the
						// end has not been reached.
						if (lv.getBottom() == lastItemView.getBottom()&&(!isEnd)) {
							money_notes_listview.setRefreshing(true);
						}
					}
				});

		// options and imageLoader are not declared in this class, so they come from the base
		// activity.
		moneyNotesAdapter = new MoneyNotesItemAdapter(this, options,
				imageLoader);
		money_notes_listview.setAdapter(moneyNotesAdapter);
	}

	/**
	 * Offline refresh stops the indicator through h, and shows the error view only when no records
	 * are displayed.
	 */
	public void PullToRefreshList() {
		if (NetUtils.isNetworkAvailable(this)) {
			initData();
		} else {
			vs_loadingBar.setVisibility(View.GONE);
			ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			h.sendEmptyMessage(0);
			if (moneyNotesAdapter.isEmpty()) {
				netErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshList();
	}

	/**
	* 是否到底标志位
	*/
	private boolean isEnd = false;
	/**
	 * Example: page 0 returns 10 records, so recommends holds 10 and the refresh is stopped.
	 * notesDate becomes record 10's time_ck and pn becomes 1. A later empty page sets isEnd and
	 * adds the footer, and pn still becomes 2.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		vs_loadingBar.setVisibility(View.GONE);
		PersonalCenterBean personalCenter = (PersonalCenterBean) obj;
		if (personalCenter.head.ret.equals("0")) {
			total_count_text.setText(personalCenter.body.coinCount);
			if (pn == 0) {
				if (TextUtils
						.isNoEmptyList(personalCenter.body.scoreList)) {
					recommends = personalCenter.body.scoreList;
				} else {
					recommends = personalCenter.body.scoreList;
				}
				//不超过10条时结束刷新状态
				if (TextUtils.isNoEmptyList(recommends) && recommends.size()<=10) {
					h.sendEmptyMessage(0);
				}
				moneyNotesAdapter.notifyData(recommends);
			} else {
				if (TextUtils
						.isNoEmptyList(personalCenter.body.scoreList)) {
					recommends.addAll(personalCenter.body.scoreList);
					moneyNotesAdapter.notifyData(recommends);
				} else {
					//滑到底部
					isEnd = true;
					// Pulling is disabled here together with isEnd, so the footer is added once
					// and no further loads start.
					money_notes_listview.onRefreshComplete();
					money_notes_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					View footView = LayoutInflater.from(this).inflate(
							R.layout.common_isfoot_footview, null);
					lv.addFooterView(footView);
				}
				
			}

			if (TextUtils.isNoEmptyList(recommends)) {
				// The cursor moves to the last record's time_ck only when there are records, so an
				// empty reply keeps the previous one.
				notesDate = recommends.get(recommends.size() - 1).getTime_ck();
			}

			pn++;

		} else {
			vs_loadingBar.setVisibility(View.GONE);
			// The server's description text is shown as the toast when ret is not "0".
			ShowToast.showShortToast(this, personalCenter.desc.d);
		}

		h.sendEmptyMessage(0);
	}

	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				money_notes_listview.onRefreshComplete();
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every failure shows the error view, even when records are already listed.
	 */
	@Override
	public void onError(int method, int statusCode) {
		vs_loadingBar.setVisibility(View.GONE);
		h.sendEmptyMessage(0);
		ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
		netErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title text closes the screen exactly like the back button.
		case R.id.title_text:
		case R.id.browser_back: {
			MoneyNotesActivity.this.finish();
		}
			break;
		case R.id.user_money_note_show_title_layout: {
			Intent intent = new Intent(this, UserCenterListTaskActivity.class);
			intent.putExtra("token", token);
			this.startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		DataCollect.onPause(this);
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		DataCollect.onResume(this);
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued messages so the handler does not touch the list after the activity is
		// destroyed.
		if (h != null) h.removeCallbacksAndMessages(null);
	}
}
