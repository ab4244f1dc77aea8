/*
 * Shows a paged list of user comments for one app, under a header of rating statistics. The sign
 * and pkgName arguments are read in onCreate. initData (once) or forceInitData (after resetData)
 * then call requestData. Request 115 is also sent by the pull-up gesture, the last-item trigger,
 * the retry footer and both error views, each time with the current beginPage/endPage window.
 * onSuccess appends the comments, moves the window forward, fills the header and adapter, and
 * reports the total to the listener. onError and the offline paths set isEnd, turn pulling off and
 * show a retry footer.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.AppDetailCommentAdapter;
import com.fennelin.androidhelper.business.main.bean.AppChildComentInfoBean;
import com.fennelin.androidhelper.business.main.bean.AppChildCommentBean;
import com.fennelin.androidhelper.business.main.bean.AppPartentCommentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.MathUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.view.AppsDetailsCommentStarsView;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ListViewFootView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AppsDetailsCommentFragment extends BaseFragment implements
		IHttpApiCallback, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Stays null until the first non-empty page arrives; null versus non-null is how onSuccess and
	 * onError tell a first load from a later page.
	 */
	private ArrayList<AppChildCommentBean> detailComments;// 详情评论的List
	/**
	 * Holds the most recent response; the header is filled from its comment field.
	 */
	private AppPartentCommentBean commentResult;

	private AppDetailCommentAdapter mAdapter;
	private ListView lv;
	/**
	 * beginPage and endPage form the requested window. They start at 1..10, and after each
	 * non-empty page they become size+1..size+PAGE_SIZE.
	 */
	private int beginPage = 1;
	private int endPage = 10;
	private final int PAGE_SIZE = 20;
	/**
	 * When true, the last-item listener will not start a load; it is set after the final page,
	 * after a failure and when offline.
	 */
	private boolean isEnd;
	private ListViewFootView listViewFootView;
	private ViewStub mVs;
	private ScrollView mNoneCommentLayout;
	private View netErrorHolderView;
	private String sign;
	private String pkgName;
	private PullToRefreshListView refreshListView;
	private AppsDetailsActivity.IOnCommentGetData onCommentGetData;
	private CustomWebViewLoadErrorView netErrorLayout;
	/**
	 * Lets initData start a request only on its first call.
	 */
	private boolean isFirst = true;

	private View headView;
	private TextView headerGeneralRateView;
	private TextView headerVoteNumsView;
	private AppsDetailsCommentStarsView starsView1;
	private AppsDetailsCommentStarsView starsView2;
	private AppsDetailsCommentStarsView starsView3;
	private AppsDetailsCommentStarsView starsView4;
	private AppsDetailsCommentStarsView starsView5;
	private TextView headerPercent_360;
	private TextView headerPercent_wdj;
	private TextView headerPercent_mi;
	private TextView headerPercent_others;
	private LinearLayout headerVoteReplayLayout;
	@SuppressWarnings("unused")
	private TextView headerVoteReplayTitleLayout;

	/**
	 * Ends a running pull refresh from the message queue, so it runs after onRefresh has returned;
	 * only the offline branch of onRefresh sends to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (refreshListView.isRefreshing())
				refreshListView.onRefreshComplete();
		}

	};

	/**
	 * Passes sign and pkgName as fragment arguments, which Android keeps when it recreates the
	 * fragment.
	 */
	public static AppsDetailsCommentFragment newInstance(String sign,
			String pkgName) {
		AppsDetailsCommentFragment appsDetailsCommentFragment = new AppsDetailsCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		bundle.putString("pkgName", pkgName);
		appsDetailsCommentFragment.setArguments(bundle);
		return appsDetailsCommentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, sign and pkgName stay null, and initData and forceInitData then send
		// no request.
		if (bundle != null) {
			sign = bundle.getString("sign");
			pkgName = bundle.getString("pkgName");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_apps_details_comment_layout,
				null);
		initViews(v);
		return v;
	}

	private void initViews(View view) {
		mNoneCommentLayout = (ScrollView) view
				.findViewById(R.id.apps_details_details_scrollview_1);
		// Hidden until a first page comes back successful but empty.
		mNoneCommentLayout.setVisibility(View.GONE);
		mAdapter = new AppDetailCommentAdapter(this.getActivity()
				.getApplicationContext(), 1);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.apps_details_details_scrollview);
		lv = refreshListView.getRefreshableView();
		lv.setSelector(R.color.listview_line);
		listViewFootView = new ListViewFootView(getActivity(), lv);
		// Only pulling up from the end of the list loads more; there is no pull-down refresh at
		// the top.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);

		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.up_loading));
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				View lastItemView = lv.getChildAt(lv.getChildCount() - 1);
				// Fires only when the last child's bottom lines up with the list bottom. isEnd
				// then stops repeated loads after the final page or after a failure.
				if (lv.getBottom() == lastItemView.getBottom()) {
					if (NetUtils.isNetworkAvailable(getActivity())) {
						if (!isEnd)
							refreshListView.setRefreshing(true);
					} else {
						// Offline: pulling is turned off and footer variant 2 is shown, whose
						// click retries through moreOnClicklistener.
						refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						listViewFootView.addFooterView(2, moreOnClicklistener);
					}
				}
			}
		});
		mVs = (ViewStub) view.findViewById(R.id.app_detail_vs);

		netErrorLayout = (CustomWebViewLoadErrorView) view
				.findViewById(R.id.net_error_solve);

		// Both error views retry the same way. Offline, they show a toast and keep the stub
		// hidden. Online, they show the loading stub, hide the holder and request the current
		// window. netErrorHolderView is assigned below, but a click can only happen after
		// initViews has finished.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!NetUtils.isNetworkAvailable(getActivity())) {
					mVs.setVisibility(View.GONE);
					ShowToast.showShortToast(getActivity(), getResources()
							.getString(R.string.fennelin_net_error));
				} else {
					mVs.setVisibility(View.VISIBLE);
					netErrorHolderView.setVisibility(View.GONE);
					HttpApi.getDetailComment(getActivity(), 115,
							AppsDetailsCommentFragment.this, sign, pkgName,
							beginPage, endPage, 0);
				}
			}
		});
		netErrorHolderView = view.findViewById(R.id.net_error_holder_view);
		netErrorHolderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtils.isNetworkAvailable(getActivity())) {
					mVs.setVisibility(View.GONE);
					ShowToast.showShortToast(getActivity(), getResources()
							.getString(R.string.fennelin_net_error));
				} else {
					mVs.setVisibility(View.VISIBLE);
					netErrorHolderView.setVisibility(View.GONE);
					HttpApi.getDetailComment(getActivity(), 115,
							AppsDetailsCommentFragment.this, sign, pkgName,
							beginPage, endPage, 0);
				}
			}
		});
		// The header is added before setAdapter, which older ListView versions require.
		addHearView();
		lv.setAdapter(mAdapter);
	}

	/**
	 * 添加头部数据
	 */
	private void addHearView() {
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_apps_details_comment_header_layout, null);
		headerGeneralRateView = (TextView) headView
				.findViewById(R.id.comment_head_general_rate);
		headerVoteNumsView = (TextView) headView
				.findViewById(R.id.comment_head_vote_nums);
		headerVoteReplayTitleLayout = (TextView) headView
				.findViewById(R.id.comment_good_reply_title);
		headerVoteReplayLayout = (LinearLayout) headView
				.findViewById(R.id.coment_good_replay_layout);

		starsView1 = (AppsDetailsCommentStarsView) headView
				.findViewById(R.id.comment_star_layout_1);
		starsView2 = (AppsDetailsCommentStarsView) headView
				.findViewById(R.id.comment_star_layout_2);
		starsView3 = (AppsDetailsCommentStarsView) headView
				.findViewById(R.id.comment_star_layout_3);
		starsView4 = (AppsDetailsCommentStarsView) headView
				.findViewById(R.id.comment_star_layout_4);
		starsView5 = (AppsDetailsCommentStarsView) headView
				.findViewById(R.id.comment_star_layout_5);

		headerPercent_360 = (TextView) headView
				.findViewById(R.id.comment_percent_360);
		headerPercent_wdj = (TextView) headView
				.findViewById(R.id.comment_percent_wdj);
		headerPercent_mi = (TextView) headView
				.findViewById(R.id.comment_percent_mi);
		headerPercent_others = (TextView) headView
				.findViewById(R.id.comment_percent_others);
		if (lv != null) {
			lv.addHeaderView(headView);
		}
	}

	private void initHeaderViewData() {
		// The header is updated only when a successful response carries a comment summary.
		if (null == commentResult || null == commentResult.comment)
			return;

		// Each bucket percentage is count * 100 / comment_num in integer math, e.g. 37 five-star
		// votes of 120 gives 30. A comment_num of 0 is divided as 1, so every bucket shows 0.
		AppChildComentInfoBean comment = commentResult.comment;
		int voteTotal = comment.comment_num == 0 ? 1 : comment.comment_num;
		headerGeneralRateView.setText("" + comment.star_percent_total);
		headerVoteNumsView.setText(MathUtils.formatNum(comment.comment_num)
				+ "人投票");
		starsView1.setData(5, comment.comment_five_star_num * 100
				/ voteTotal, comment.comment_five_star_num);
		starsView2.setData(4, comment.comment_four_star_num * 100
				/ voteTotal, comment.comment_four_star_num);
		starsView3.setData(3, comment.comment_three_star_num * 100
				/ voteTotal, comment.comment_three_star_num);
		starsView4.setData(2, comment.comment_two_star_num * 100
				/ voteTotal, comment.comment_two_star_num);
		starsView5.setData(1, comment.comment_one_star_num * 100
				/ voteTotal, comment.comment_one_star_num);
		// A source score of 0 or less shows placeholder text instead of a number; the same rule
		// applies to the three sources that follow.
		if (comment.star_percent_360 > 0) {
			headerPercent_360.setText(comment.star_percent_360 + "分");
		} else {
			headerPercent_360.setText("暂无");
		}

		if (comment.star_percent_wdj > 0) {
			headerPercent_wdj.setText(comment.star_percent_wdj + "分");
		} else {
			headerPercent_wdj.setText("暂无");
		}

		if (comment.star_percent_mi > 0) {
			headerPercent_mi.setText(comment.star_percent_mi + "分");
		} else {
			headerPercent_mi.setText("暂无");
		}

		if (comment.star_percent_other > 0) {
			headerPercent_others.setText(comment.star_percent_other + "分");
		} else {
			headerPercent_others.setText("暂无");
		}
	}

	public void setOnCommentGetDataListener(
			AppsDetailsActivity.IOnCommentGetData iOnCommentGetData) {
		// A null listener is ignored, so an earlier one stays in place.
		if (iOnCommentGetData != null) {
			this.onCommentGetData = iOnCommentGetData;
		}
	}

	/**
	 * 重置数据并重新请求网络
	 */
	public void forceInitData() {
		// Needs onCreateView to have run first, because resetData changes views. The request
		// starts again from the 1..10 window.
		if (sign != null && pkgName != null) {
			resetData();
			requestData();
		}
	}

	@Override
	public void initData() {
		if (isFirst) {
			// Cleared even when sign or pkgName is null, so later calls never send a request.
			isFirst = false;
			if (sign != null && pkgName != null) {
				requestData();
			}
		}
	}

	/**
	 * 重置数据
	 */
	private void resetData() {
		beginPage = 1;
		endPage = 10;
		commentResult = null;
		// Clearing the list makes the next success act as a first load, so an empty result shows
		// the no-comment layout rather than the end footer.
		detailComments = null;
		isEnd = false;
		mNoneCommentLayout.setVisibility(View.GONE);
		netErrorHolderView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listViewFootView.removeFooterView();
	}

	private void requestData() {
		mVs.setVisibility(View.VISIBLE);
		if (NetUtils.isNetworkAvailable(getActivity())) {
			// A fragment not attached to an activity sends no request.
			if (isAdded()) {
				HttpApi.getDetailComment(getActivity(),
						115, this, sign, pkgName,
						beginPage, endPage, 0);
			}
		} else {
			netErrorHolderView.setVisibility(View.VISIBLE);
			mVs.setVisibility(View.GONE);
			ShowToast.showShortToast(getActivity(), getResources().getString(
					R.string.fennelin_net_error));
		}
	}

	/**
	 * Retry footer handler. Online, it clears isEnd, shows the spinner, removes the footer and
	 * asks for the same window again, since failures never move it. Offline, it stays at the end
	 * and puts the footer back.
	 */
	View.OnClickListener moreOnClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (NetUtils.isNetworkAvailable(getActivity())) {
				isEnd = false;
				refreshListView.setRefreshing();
				listViewFootView.removeFooterView();
				HttpApi.getDetailComment(getActivity().getApplicationContext(),
						115,
						AppsDetailsCommentFragment.this, sign, pkgName,
						beginPage, endPage, 0);
			} else {
				isEnd = true;
				ShowToast.showShortToast(getActivity(), getActivity()
						.getResources().getString(R.string.fennelin_net_error));
				refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				listViewFootView.addFooterView(2, moreOnClicklistener);
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Runs when the user pulls from the end or when setRefreshing is called.
		if (NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listViewFootView.removeFooterView();
			HttpApi.getDetailComment(getActivity().getApplicationContext(),
					115, this, sign, pkgName, beginPage,
					endPage, 0);
		} else {
			isEnd = true;
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewFootView.addFooterView(2, moreOnClicklistener);
			ShowToast.showShortToast(getActivity(), getActivity()
					.getResources().getString(R.string.fennelin_net_error));
			// Offline, no request is sent, so the spinner has to be closed here.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 115:
			isEnd = false;
			mVs.setVisibility(View.GONE);
			commentResult = (AppPartentCommentBean) obj;
			// Status 0 with no comments: before any data this shows the empty layout; after data
			// it marks the end, with footer variant 1 and no click listener.
			if (commentResult.status == 0 && commentResult.comments.size() == 0) {
				// 为空的时候直接显示
				if (detailComments == null) {
					mNoneCommentLayout.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
				} else {// 有数据
					isEnd = true;
					refreshListView.onRefreshComplete();
					refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					listViewFootView.addFooterView(1, null);
				}
			} else if (commentResult.status == 0
					&& commentResult.comments.size() > 0) {
				// 不为空的时候处理数据
				if (detailComments != null)
					detailComments.addAll(commentResult.comments);
				else
					detailComments = commentResult.comments;
				// Example: a first page of 10 comments gives beginPage 11 and endPage 30; 20 more
				// give 31 and 50.
				beginPage = detailComments.size() + 1;
				endPage = detailComments.size() + PAGE_SIZE;

				/** 更新头部评分数据 */
				initHeaderViewData();
				if (onCommentGetData != null) {
					onCommentGetData.onGetData(commentResult.total);
				}
				mAdapter.setTotalCount(commentResult.total);
				mAdapter.notifyData(detailComments);
				refreshListView.setVisibility(View.VISIBLE);
			}
			// Runs for every response to request 115, including the empty case and a non-zero
			// status, which changes no list data.
			refreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 115:
			// The error holder replaces the screen only if nothing has loaded yet; otherwise the
			// list stays and footer variant 0 offers a retry.
			if (detailComments == null) {
				netErrorHolderView.setVisibility(View.VISIBLE);
				mVs.setVisibility(View.GONE);
			}
			if (isAdded()) {
				ShowToast.showShortToast(getActivity().getApplicationContext(),
						getResources().getString(R.string.fennelin_net_error));
			}
			isEnd = true;
			refreshListView.onRefreshComplete();
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewFootView.addFooterView(0, moreOnClicklistener);
			break;
		default:
			break;
		}
	}
}
