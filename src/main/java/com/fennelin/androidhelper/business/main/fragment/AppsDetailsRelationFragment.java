/*
 * Shows a list of apps related to one app under a header sentence that names its title.
 * newInstance stores five arguments, and onCreate reads them back. initViews builds the list with
 * a header, a fixed footer and an adapter. On its first call, initData runs requestData, which
 * both error views also call to retry. Request 307's success either fills the adapter or shows the
 * no-item text, and its error shows the holder view.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppsCommonAdapter;
import com.fennelin.androidhelper.business.main.bean.AppsRelationsBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AppsDetailsRelationFragment extends BaseFragment implements
		IHttpApiCallback {
	private String pkgName;
	private String sign;
	private String sc;
	private String title;
	private String adSeqid;
	private AppsCommonAdapter adapter;
	private ViewStub vs;
	private ListView listview;
	private TextView noItemView;
	private CustomWebViewLoadErrorView netErrorLayout;
	private View netErrorHolderView;
	private TextView headText;

	public static AppsDetailsRelationFragment newInstance(String sign,
			String pkgName, String sc, String title, String adSeqid) {
		AppsDetailsRelationFragment appsDetailsRelationFragment = new AppsDetailsRelationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		bundle.putString("pkgName", pkgName);
		bundle.putString("sc", sc);
		bundle.putString("title", title);
		bundle.putString("adSeqid", adSeqid);
		appsDetailsRelationFragment.setArguments(bundle);
		return appsDetailsRelationFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Reads the arguments written by newInstance, before the base onCreate runs.
		sign = bundle.getString("sign");
		pkgName = bundle.getString("pkgName");
		sc = bundle.getString("sc");
		title = bundle.getString("title");
		adSeqid = bundle.getString("adSeqid");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apps_details_relations_layout, null);
		initViews(v);
		return v;
	}

	private void initViews(View view) {
		listview = (ListView) view
				.findViewById(R.id.apps_details_details_scrollview);
		vs = (ViewStub) view.findViewById(R.id.app_detail_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) view
				.findViewById(R.id.net_error_solve);
		// Both error views simply repeat requestData, which checks the network itself.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestData();
			}
		});
		netErrorHolderView = view.findViewById(R.id.net_error_holder_view);
		netErrorHolderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		noItemView = (TextView) view
				.findViewById(R.id.app_detail_relative_no_data);
		View head = LayoutInflater.from(getActivity()).inflate(
				R.layout.app_details_relations_head_view, null);
		headText = (TextView) head.findViewById(R.id.size);
		// "安装" has 2 characters and "的人也在玩" has 5, so the span from 2 to length-5 colors exactly
		// the title. A 4-character title gives length 11 and a span of 2..6.
		SpannableString sstring = new SpannableString("安装" + title + "的人也在玩");
		ForegroundColorSpan spannable = new ForegroundColorSpan(Color
				.parseColor("#00cc99"));
		sstring.setSpan(spannable, 2, sstring.length() - 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		headText.setText(sstring);
		listview.addHeaderView(head);
		View foot = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_isfoot_footview, null);
		// This footer is added once and is always present.
		listview.addFooterView(foot);
		adapter = new AppsCommonAdapter(getActivity(), options,
				imageLoader, "");
		listview.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// isFirst is inherited, so the request runs only on the first initData call.
		if (isFirst) {
			requestData();
			isFirst = false;
		}
	}

	private void requestData() {
		// Offline, only the toast and holder are shown. Online and attached, the loading stub
		// replaces the holder until a response arrives.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			if (isAdded()) {
				vs.setVisibility(View.VISIBLE);
				netErrorHolderView.setVisibility(View.GONE);
				HttpApi.doDetailRelationRequest(getActivity(),
						307, sign, sc, pkgName, adSeqid, this);
			}
		} else {
			vs.setVisibility(View.GONE);
			netErrorHolderView.setVisibility(View.VISIBLE);
			ShowToast.showShortToast(getActivity(), getResources().getString(
					R.string.fennelin_net_error));
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 307:
			AppsRelationsBean result = (AppsRelationsBean) obj;
			// A null result, a non-zero status or an empty apks list all hide the list and show
			// the no-item text.
			if (result != null && result.status == 0) {
				if (result.apks != null && result.apks.size() > 0) {
					Utils.V("" + result.apks.size());
					adapter.notifyData((ArrayList) result.apks);
					vs.setVisibility(View.GONE);
					netErrorHolderView.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.GONE);
					vs.setVisibility(View.GONE);
					noItemView.setVisibility(View.VISIBLE);
				}
			} else {
				listview.setVisibility(View.GONE);
				vs.setVisibility(View.GONE);
				noItemView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-binds the rows when the fragment comes back to the front.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		// Returns early when detached, because getResources and getActivity need an attached
		// activity.
		if (!isAdded()) {
			return;
		}
		switch (method) {
		case 307:
			ShowToast.showShortToast(getActivity().getApplicationContext(),
					getResources().getString(R.string.fennelin_net_error));
			netErrorHolderView.setVisibility(View.VISIBLE);
			vs.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Has the adapter drop its callback when the fragment is destroyed.
		if (adapter != null) {
			adapter.removeCallBack();
		}
	}
}
