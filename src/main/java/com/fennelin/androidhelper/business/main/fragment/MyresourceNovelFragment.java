/*
 * Lists the novels saved locally: it reads the JSON stored under "novel" through MyResDao and
 * parses it into MyRecourseNovelParentBean for the adapter. initView runs on each onResume. It
 * finds views through the activity, registers a receiver for the novel-update broadcast, and loads
 * the data. A broadcast with type 1 reloads the list, and type 2 shows the empty view. The empty
 * view's button calls the CollectNovel callback given to the constructor. Pulling is disabled, and
 * handler message 1 ends any refresh 600 ms after a load.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.MyRecourseNovelAdapter;
import com.fennelin.androidhelper.business.main.bean.MyRecourseNovelParentBean;
import com.fennelin.androidhelper.infrastructure.db.MyResDao;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyresourceNovelFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private MyRecourseNovelAdapter adapter;
	private PullToRefreshListView refreshListView;
	private ListView lv;
	/**
	 * Counts successful loads; setdata resets it to 1.
	 */
	private int pn = 1;
	private RelativeLayout no_item_vs;
	private TextView no_item_text;
	private Button no_item_ib;
	private MyRecourseNovelParentBean lists;
	private boolean isFirst = true;
	private boolean isItemdeleting;
	/**
	 * Set when initView registers the receiver, so onDestroy unregisters only a receiver that was
	 * registered.
	 */
	private boolean isReceiverRegistered;

	/**
	 * Callback for the empty-state button; with the no-argument constructor it stays null and the
	 * button does nothing.
	 */
	public static abstract class CollectNovel {
		public abstract void getNovel();
	}

	private CollectNovel collectNovel = null;

	public MyresourceNovelFragment() {
	}

	public MyresourceNovelFragment(CollectNovel collectNovel) {
		this.collectNovel = collectNovel;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here; initView later finds the widgets through the activity.
		final View v = inflater.inflate(R.layout.my_recourse_novel, null, false);
		return v;
	}

	@Override
	public void onResume() {
		initView();
		DataCollect.onResume(getActivity());
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onDestroy() {
		// Unregisters only if initView ran, because otherwise the receiver is not registered.
		if (isReceiverRegistered)
			getActivity().unregisterReceiver(br_novel_read);
		super.onDestroy();
	}

	/**
	 * Views are looked up in the activity, so the layout must already be attached. lists and the
	 * adapter are created before getData because getData reads lists.items and calls
	 * adapter.setData.
	 */
	public void initView() {
		refreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.my_recourse_novel_list);
		no_item_vs = (RelativeLayout) getActivity().findViewById(R.id.my_recourse_no_item_novel);
		no_item_text = (TextView) getActivity().findViewById(R.id.my_no_text);
		no_item_ib = (Button) getActivity().findViewById(R.id.my_no_button);
		no_item_text.setText("快去搬喜欢的小说来填充这里吧～");
		no_item_ib.setText("搬小说");
		no_item_ib.setOnClickListener(this);
		lv = refreshListView.getRefreshableView();
		lists = new MyRecourseNovelParentBean();
		lists.items = new ArrayList<>();
		initPulltoViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fennelin.searchapp.NOVELREADUPDATE");
		getActivity().registerReceiver(br_novel_read, intentFilter);
		isReceiverRegistered = true;
		adapter = new MyRecourseNovelAdapter(getActivity(), imageLoader, options);
		getData();
		adapter.setData(lists);
		refreshListView.setAdapter(adapter);
	}

	BroadcastReceiver br_novel_read = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Type 1 reloads from storage; type 2 only shows the empty view; any other value is
			// ignored.
			int type = intent.getIntExtra("type", 0);
			switch (type) {
			case 1:
				new Thread(new Runnable() {

					@Override
					public void run() {
						setdata();
					}
				}).run();
				break;
			case 2:
				no_item_vs.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the shown items before reloading, so an empty store shows the empty view instead of a
	 * "no more" toast.
	 */
	public void setdata() {
		pn = 1;
		if (lists != null && lists.items != null)
			lists.items.clear();
		getData();
		adapter.setData(lists);
	}

	public void initPulltoViews() {
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用下拉刷新
		lv.setSelector(R.color.listview_line);
		refreshListView.setOnRefreshListener(this);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.up_toload));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_up_toload));
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		PullToRefreshList();
		// Schedules the 600 ms completion a second time, in addition to the one getData queues.
		mHandler.sendEmptyMessageDelayed(1, 600);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void PullToRefreshList() {
		getData();

	}

	/**
	 * A read or parse failure is printed and leaves result null. A non-empty result replaces the
	 * items and hides the empty view. Otherwise the empty view appears if nothing is shown, and a
	 * toast appears if rows remain. Every call queues message 1.
	 */
	private void getData() {
		MyRecourseNovelParentBean result = null;
		try {
			String result_String = MyResDao.getInstance(getActivity()).queryAll("novel");
			result = JSON.parseObject(result_String, MyRecourseNovelParentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null && result.items.size() > 0) {
			lists.items = result.items;
			adapter.setData(lists);
			pn++;
			no_item_vs.setVisibility(View.GONE);
		} else {
			if (lists.items.size() == 0) {
				no_item_vs.setVisibility(View.VISIBLE);
			} else {
				ShowToast.showShortToast(getActivity(), "没有更多收藏啦");
			}
		}
		mHandler.sendEmptyMessageDelayed(1, 600);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_no_button:
			if (collectNovel != null)
				collectNovel.getNovel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		DataCollect.onPause(getActivity());
		super.onPause();
		StatService.onPause(getActivity());
	}
}
