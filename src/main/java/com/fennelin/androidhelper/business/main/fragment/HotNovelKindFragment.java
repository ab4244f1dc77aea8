/*
 * Shows a list of novel categories. Each row has a title, a total count and up to eight
 * sub-category labels; tapping a label opens HotNovelKindDetailActivity with that label as "key".
 * On first show the fragment broadcasts "RECOVERVIEW" with viewid 2, inflates the layout, starts a
 * network request from initView when connected, and then loads the cached bean if data is still
 * null. A status-0 response replaces data, redraws the list and rewrites the cache. The adapter
 * reads data directly, so the list is empty until the cache or the network sets it.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HotNovelKindDetailActivity;
import com.fennelin.androidhelper.business.main.bean.NovelKindChildBean;
import com.fennelin.androidhelper.business.main.bean.NovelKindParentBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotNovelKindFragment extends BaseFragment implements
		IHttpApiCallback {

	/**
	 * Shown as the row title when a category name is empty.
	 */
	private final String ERROR_NULL_DATA = "小说";

	private View v;
	private NovelKindParentBean data;
	private HotNovelKindleAdapter adapter;
	/**
	 * Set in onShowed, after initView has already started the request.
	 */
	private String cacheFile;

	@Override
	protected void onShowed(boolean isFirst, LayoutInflater inflater,
			ViewGroup container) {
		if (isFirst) {
			// Sent once per fragment, on the first show only.
			Intent it = new Intent("RECOVERVIEW");
			it.putExtra("viewid", 2);
			getActivity().sendBroadcast(it);
			v = inflater.inflate(R.layout.hot_novel_kind_new_2, container,
					false);

			initView();
			container.addView(v);
			
			cacheFile = getActivity().getCacheDir().getAbsolutePath()
					+ "/xiaoshuofeilei.dat";

			initData();
		}
	}

	@Override
	public void initData() {
		// The cache is read only when no data exists yet, so it does not replace a network result
		// that is already held; read errors leave data null and the count 0.
		if (data == null) {
			try {
				data = (NovelKindParentBean) SerializableUtils
						.readSerFromFile(cacheFile);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	

	private void initView() {
		ListView lv = (ListView) v.findViewById(R.id.content);
		adapter = new HotNovelKindleAdapter();
		lv.setAdapter(adapter);
		updateDataFromNetwork();
	}

	/**
	 * Without network nothing is requested and no error is shown; the list relies on the cache.
	 */
	private void updateDataFromNetwork() {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			HttpApi.getNovelKindList(getActivity(), 106, this);
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		NovelKindParentBean result = (NovelKindParentBean) obj;
		// A null result or a non-zero status keeps the previous data.
		if (result != null && result.status == 0) {
			data = result;
			adapter.notifyDataSetChanged();
			try {
					SerializableUtils.writeSerToFile(result, cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(int method, int statusCode) {
	}

	private class HotNovelKindleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while data is null, so getView is not called before data exists.
			return data == null ? 0 : data.category.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row; convertView is ignored.
			NovelKindChildBean bean = data.category.get(position);

			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.hot_novel_kind_item_2, null);

			// The bottom spacer is shown only on the last row.
			if (position == (getCount() - 1)) {
				View bottomView = view.findViewById(R.id.bottom_empty_view);
				bottomView.setVisibility(View.VISIBLE);
			} else {
				View bottomView = view.findViewById(R.id.bottom_empty_view);
				bottomView.setVisibility(View.GONE);
			}
			TextView itemCountText = (TextView) view
					.findViewById(R.id.novel_yanqing_num);
			itemCountText.setText("" + bean.allTotal);
			TextView itemTitleText = (TextView) view
					.findViewById(R.id.hot_novel_kind_title);
			if (TextUtils.isEmpty(bean.category)) {
				itemTitleText.setText(ERROR_NULL_DATA);
			} else {
				itemTitleText.setText(bean.category);
			}
			if (!TextUtils.isEmpty(bean.secCategory)) {

				// "a/b/c" gives three labels: len is 3, the bottom row is hidden because len < 5,
				// and labels 4–8 are made invisible. Ten parts give len 8, and the last two parts
				// are dropped. "/" splits to zero parts, which hides both rows.
				String[] typeList = bean.secCategory.split("/");

				int len;

				if (typeList.length <= 8) {
					len = typeList.length;
				} else {
					len = 8;
				}

				ViewGroup typeViewsTop = (ViewGroup) view
						.findViewById(R.id.item_type_views_top);
				ViewGroup typeViewsBottom = (ViewGroup) view
						.findViewById(R.id.item_type_views_bottom);

				if (len < 1) {
					typeViewsTop.setVisibility(View.GONE);
					typeViewsBottom.setVisibility(View.GONE);
				}
				if (len < 5) {
					typeViewsBottom.setVisibility(View.GONE);
				}
				List<TextView> typeViews = new ArrayList<TextView>();

				TextView tv1 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_1);
				typeViews.add(tv1);
				TextView tv2 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_2);
				typeViews.add(tv2);
				TextView tv3 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_3);
				typeViews.add(tv3);
				TextView tv4 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_4);
				typeViews.add(tv4);
				TextView tv5 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_5);
				typeViews.add(tv5);
				TextView tv6 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_6);
				typeViews.add(tv6);
				TextView tv7 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_7);
				typeViews.add(tv7);
				TextView tv8 = (TextView) view
						.findViewById(R.id.hot_novel_kind_url_8);
				typeViews.add(tv8);

				// The first len views get a label and a listener; the rest become INVISIBLE, so
				// they keep their space in the row.
				for (int i = 0; i < typeViews.size(); i++) {
					TextView tv = typeViews.get(i);
					if (i < len) {
						tv.setText(typeList[i]);
						tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click is recorded through CustomDataCollect even when the
								// label is empty, but the detail screen opens only for a non-empty
								// key.
								String key = ((TextView) v).getText()
										.toString();

								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("inpage",
										"com.fennelin.searchapp.fragment.Tab2Fragment");
								map.put("channel", "小说");
								map.put("restype", key);
								map.put("action", "click");
								CustomDataCollect.getInstance().fillData(map);

								if (!TextUtils.isEmpty(key)) {
									Intent in = new Intent(getActivity(),
											HotNovelKindDetailActivity.class);
									in.putExtra("key", key);
									startActivity(in);
								}
							}
						});
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
				}
			}

			return view;
		}
	}


	/**
	 * The view must contain hot_novel_kind_title; its text is both the recorded restype and the
	 * key passed on.
	 */
	public void titleClick(View view) {
		String key = ((TextView) view.findViewById(R.id.hot_novel_kind_title))
				.getText().toString();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("inpage", "com.fennelin.searchapp.fragment.Tab2Fragment");
		map.put("channel", "小说");
		map.put("restype", key);
		map.put("action", "click");
		CustomDataCollect.getInstance().fillData(map);

		if (key.equalsIgnoreCase("言情") || key.equalsIgnoreCase("玄幻")
				|| key.equalsIgnoreCase("都市") || key.equalsIgnoreCase("轻小说")
				|| key.equalsIgnoreCase("校园") || key.equalsIgnoreCase("名著")
				|| key.equalsIgnoreCase("灵异") || key.equalsIgnoreCase("武侠")
				|| key.equalsIgnoreCase("历史") || key.equalsIgnoreCase("剧情")
				|| key.equalsIgnoreCase("网游") || key.equalsIgnoreCase("科幻")
				|| key.equalsIgnoreCase("军事") || key.equalsIgnoreCase("侦探")
				|| key.equalsIgnoreCase("纪实")
				|| !key.equalsIgnoreCase("其他")) {
		}

		// Opened for every title, empty or not; unlike the label clicks, it also passes tag 2.
		Intent in = new Intent(getActivity(), HotNovelKindDetailActivity.class);
		in.putExtra("key", key);
		in.putExtra("tag", 2);
		startActivity(in);
	}

}
