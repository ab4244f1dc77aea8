/*
 * Shows a novel's chapter list fetched in a single request. onCreate takes gid, nid, name, the
 * chapter count and the already-read chapter name from the intent, builds the adapter with them,
 * and asks HttpApi for page 1 sized to that count. onSuccess parses the JSON string reply into
 * NovelListParentBean and replaces the adapter's data. onError and the offline path show a
 * tap-to-retry layout while nothing has loaded. initPulltoViews swaps the fast-scroll thumb image
 * through reflection.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.NovelListAdapter;
import com.fennelin.androidhelper.business.main.bean.NovelListChildBean;
import com.fennelin.androidhelper.business.main.bean.NovelListParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class HotNovelListActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {
	private ListView refreshListView;
	private ArrayList<NovelListChildBean> lists;
	private NovelListAdapter adapter;
	private TextView title;
	private RelativeLayout netErrorLayout;
	private ViewStub vs;
	private String json;
	private String name;
	private String gid;
	private String nid;
	private int size, old_size;
	private String read_str = "";
	HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_novel_list);
		findViewById(R.id.browser_back).setOnClickListener(this);
		vs = (ViewStub) findViewById(R.id.hot_novel_list_vs);
		vs.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("目录");
		title.setOnClickListener(this);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");
		nid = intent.getStringExtra("nid");
		name = intent.getStringExtra("name");
		// The chapter count doubles as the page size, so page 1 is meant to hold the whole list;
		// 1000 is used when the intent has no count.
		size = intent.getIntExtra("num", 1000);
		// 本地缓存已存在已读到章节名称
		read_str = intent.getStringExtra("read_str");
		refreshListView = (ListView) findViewById(R.id.hot_novel_list_list);
		netErrorLayout = (RelativeLayout) findViewById(R.id.loader_error_novel_list);
		adapter = new NovelListAdapter(this, gid, nid, name, read_str,size);
		// When offline at start, the error layout is shown instead of the loading stub. Its tap
		// handler repeats the same page-1 request once a network is available, and otherwise shows
		// a toast.
		if (NetUtils.isNetworkAvailable(this)) {
			HttpApi.getNovelListList(this, 105, gid, nid, 1, size, this);
		} else if (lists == null && netErrorLayout != null) {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtils.isNetworkAvailable(HotNovelListActivity.this)) {
						vs.setVisibility(View.VISIBLE);
						netErrorLayout.setVisibility(View.GONE);
						HttpApi.getNovelListList(HotNovelListActivity.this, 105, gid,
								nid, 1, size, HotNovelListActivity.this);
					} else {
						ShowToast.showShortToast(HotNovelListActivity.this,
								getResources().getString(R.string.fennelin_net_error));
					}
				}
			});
		}
		refreshListView.setAdapter(adapter);
		initPulltoViews();
	}

	public void initPulltoViews() {
		// 通过反射替换快速滚动条的滑块图片
		Field f;
		// Reads AbsListView's private fast-scroller object and overwrites its thumb drawable with
		// novel_list_list. Any failure, such as a missing field or a null scroller, is swallowed
		// and the default thumb stays.
		try {
			f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);
			Object o = f.get(refreshListView);
			f = f.getType().getDeclaredField("mThumbDrawable");
			f.setAccessible(true);
			Drawable drawable = (Drawable) f.get(o);
			Drawable drawable1 = getResources().getDrawable(R.drawable.novel_list_list);
			f.set(o, drawable1);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// The reply arrives as raw JSON text and is parsed with fastjson. Each reply replaces
		// lists instead of appending, since only page 1 is ever requested.
		json = (String) obj;
		NovelListParentBean result = JSON.parseObject(json, NovelListParentBean.class);
		if (result != null) {
			lists = (ArrayList<NovelListChildBean>) result.items;
			adapter.notifyData(lists);
			vs.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		// The retry layout appears only when the first load fails; once lists is set, errors
		// change nothing on screen.
		if (lists == null && netErrorLayout != null) {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			netErrorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtils.isNetworkAvailable(HotNovelListActivity.this)) {
						vs.setVisibility(View.VISIBLE);
						netErrorLayout.setVisibility(View.GONE);
						HttpApi.getNovelListList(HotNovelListActivity.this, 105, gid,
								nid, 1, size, HotNovelListActivity.this);
					} else {
						ShowToast.showShortToast(HotNovelListActivity.this,
								getResources().getString(R.string.fennelin_net_error));
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
