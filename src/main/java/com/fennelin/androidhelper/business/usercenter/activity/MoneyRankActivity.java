/*
 * Fetches a ranking list with request code 207 and shows it in a pull-to-refresh list whose pull
 * gestures are turned off. initView wires the views and sends the first request when the network
 * is up, or shows the error view when it is not; tapping the error view retries. The activity is
 * its own HTTP callback. onSuccess hides the spinner and the error view and fills the adapter, and
 * onError swaps the list for the error view and shows a toast. So each callback leaves exactly one
 * of the list and the error view visible.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.usercenter.adapter.MoneyRankItemAdapter;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MoneyRankActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {
	private ViewStub vs_loadingBar;// 圆形进度条
	private PullToRefreshListView money_notes_listview;
	public ImageButton mbackView, mSearchButton;// 返回按钮
	private MoneyRankItemAdapter moneyRankAdapter;
	private CustomWebViewLoadErrorView netErrorLayout;// 断网提示view
	private TextView text_hot_title;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_money_rank_layout);
		initView();
	}

	// 初始化view
	private void initView() {
		mbackView = (ImageButton) findViewById(R.id.browser_back);
		mbackView.setOnClickListener(this);
		mSearchButton = (ImageButton) findViewById(R.id.title_search);
		mSearchButton.setVisibility(View.GONE);
		mSearchButton.setOnClickListener(this);
		text_hot_title = (TextView) findViewById(R.id.title_text);
		text_hot_title.setText("金币排行榜");
		text_hot_title.setOnClickListener(this);
		vs_loadingBar = (ViewStub) findViewById(R.id.loading_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
		money_notes_listview = (PullToRefreshListView) findViewById(R.id.money_rank_listview);

		// options and imageLoader are not declared here, so they are inherited from
		// BaseFragmentActivity; the adapter gets no data until the first successful response.
		moneyRankAdapter = new MoneyRankItemAdapter(this, options, imageLoader);
		money_notes_listview.setAdapter(moneyRankAdapter);
		lv = money_notes_listview.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		// With the mode set to DISABLED, neither pull direction triggers a refresh. The labels set
		// below, on the end (footer) loading layout only, take effect only if the mode is changed
		// later.
		money_notes_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		money_notes_listview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		money_notes_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		money_notes_listview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
		netErrorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry sends the same empty-body request. The spinner is shown and the error
				// view hidden first, so that whichever callback arrives can set the final state.
				if (NetUtils.isNetworkAvailable(MoneyRankActivity.this)) {
					vs_loadingBar.setVisibility(View.VISIBLE);
					netErrorLayout.setVisibility(View.GONE);
					HttpApi.postRequest(MoneyRankActivity.this, 207, "", MoneyRankActivity.this);
				} else {
					ShowToast.showShortToast(MoneyRankActivity.this, MoneyRankActivity.this.getResources().getString(R.string.fennelin_net_error));
				}
			}
		});
		if (NetUtils.isNetworkAvailable(this)) {
			vs_loadingBar.setVisibility(View.VISIBLE);
			HttpApi.postRequest(this, 207, "", this);
		} else {
			vs_loadingBar.setVisibility(View.GONE);
			money_notes_listview.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// These visibility changes run even when the server rejects the request, so a rejected
		// request leaves the list visible with its previous contents.
		vs_loadingBar.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		money_notes_listview.setVisibility(View.VISIBLE);
		PersonalCenterBean centerBean = (PersonalCenterBean) obj;
		// ret "0" means success and replaces the adapter data with topScoreList. Any other ret
		// shows the server text in desc.d and keeps the old rows. A null bean changes nothing
		// beyond the visibility above.
		if (centerBean != null && centerBean.head.ret.equals("0")) {
			moneyRankAdapter.notifyData(centerBean.body.topScoreList);
		} else if (centerBean != null) {
			ShowToast.showShortToast(this, centerBean.desc.d);
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		vs_loadingBar.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		money_notes_listview.setVisibility(View.GONE);
		ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the title and the back button close the screen, through the case fall-through.
			case R.id.title_text:
			case R.id.browser_back:
				finish();
				break;
		}
	}
	@Override
	protected void onPause() {
		// DataCollect is notified before super and StatService after it. Both are paired with the
		// matching onResume calls.
		DataCollect.onPause(this);
		super.onPause();
		StatService.onPause(this);// 统计
	}

	@Override
	protected void onResume() {
		DataCollect.onResume(this);
		super.onResume();
		StatService.onResume(this);// 统计
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
