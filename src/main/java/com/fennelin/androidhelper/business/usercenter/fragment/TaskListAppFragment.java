/*
 * Lists the tasks from pb.body.coinList, loaded by the same signed request as the full task list
 * but under request id 217. When that list is empty, or every entry's package is already installed
 * according to AppSession, it removes the footer, shows the no-task layout and moves the host
 * UserCenterListTaskActivity to page 1. Otherwise the adapter receives the list and the token.
 * mContext must be that activity for the page switch to work.
 */
package com.fennelin.androidhelper.business.usercenter.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalAppTaskBean;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.adapter.TaskListAdapter;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TaskListAppFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, IHttpApiCallback,View.OnClickListener {


	private TaskListAdapter adapter;
	public ArrayList<PersonalAppTaskBean> appList;
	private View footView;
	private ListView lv;
	private PullToRefreshListView refreshListView;
    private ViewStub vs;
    private CustomWebViewLoadErrorView netErrorLayout;
    public int pn = 1 ;
    private RelativeLayout noTaskAppLayout;
	private TextView taskText;
	/**
	 * 如果为true,刷新， 为false不刷新
	 */
	public static boolean isFrash = true ;
	public String token = "";
	private Context mContext ; 
	public TaskListAppFragment() {
	}

	/**
	 * The given context is kept for AppSession and the page switch; onCreate falls back to
	 * getActivity when none was given.
	 */
	public TaskListAppFragment(Context paramContext) {
        this.mContext = paramContext ; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mContext == null) {
			mContext = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_tasklist_app_layout, container, false);
		ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
        vs.setVisibility(View.VISIBLE);
		refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
		noTaskAppLayout = (RelativeLayout) v.findViewById(R.id.no_task_app_layout);
		// token is still "" here because onResume runs later; updateData passes the real token
		// through notifyData.
		adapter = new TaskListAdapter(getActivity(),token);
		refreshListView.setAdapter(adapter);
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(getActivity())) {
					netErrorLayout.setVisibility(View.GONE);
					vs.setVisibility(View.VISIBLE);
					requestTaskListNet();
				}else {
                	if (isAdded()) {
	                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
					}
        		}
			}
		});
        initViews(inflater,v);
        return v;
	}
	
	public void initViews(LayoutInflater inflater,View v) {
		lv = refreshListView.getRefreshableView();
		lv.setSelector(R.color.listview_line);  
		// Pull gestures are off, so only onResume and the error view's retry reload this list.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED); 
		
	}
	
	public void PullToRefreshList(){
			requestTaskListNet();
		}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getActivity())) {
			PullToRefreshList();
		}else {
			showToast(getResources().getString(R.string.fennelin_net_error));
			refreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter.removeCallBack();
	}

	@Override
	public void onSuccess(int method, Object data) {
		switch (method) {
		// Only request id 217 is handled; unlike the full task list there is no header to add
		// here.
		case 217:
			PersonalCenterBean pb = (PersonalCenterBean)data;
			if (pb != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				// Only a ret of "0" refreshes the list; any other value keeps the old rows and
				// shows the error view only when the adapter has none.
				if (pb.head.ret.equals("0")) {
					appList = pb.body.coinList ;
					updateData(appList);
					
					// Adds the footer only while at most one footer view exists; updateData may
					// remove it again when there is nothing to show.
					if (lv.getFooterViewsCount() <= 1) {
						footView =  LayoutInflater.from(getActivity()).inflate(R.layout.common_isfoot_footview, null);
						lv.addFooterView(footView);
					}
				}else {
					if (adapter.isEmpty()) {
						netErrorLayout.setVisibility(View.VISIBLE);
					}
					if (isAdded()) {
						ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
					}
				}
			}else{
				if (adapter.isEmpty()) {
					netErrorLayout.setVisibility(View.VISIBLE);
				}
			}
			// Runs for every id-217 result.
			refreshListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onError(int method, int errorCode) {
		switch (method) {
		case 217:
			vs.setVisibility(View.GONE);
			// Only the footer is removed, since this list never gets a header.
			netErrorLayout.setVisibility(View.VISIBLE);
			if (lv.getFooterViewsCount() >= 1) {
				if (footView!=null) {
					lv.removeFooterView(footView);
				}
			}
			refreshListView.onRefreshComplete();
			break;
		}
	}
	
	private void requestTaskListNet(){
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same payload and key as the full list's request; only the request id differs, which
		// routes the answer to case 217.
		String jsObj = AESUtil.signAndAES(totalBody.toString(),"AES_SIGN_KEY_PLACEHOLDER");
		HttpApi.postRequest(getActivity(), 217, jsObj, this);
	}
	
	private void updateData(ArrayList<PersonalAppTaskBean> values){
		// An empty list and a list whose packages are all installed lead to the same result: no
		// footer, the no-task layout, and page 1 of the host activity.
		if (TextUtils.isEmptyList(values)) {
			if (lv.getFooterViewsCount() >= 1) {
				if (footView!=null) {
					lv.removeFooterView(footView);
				}
			}
			noTaskAppLayout.setVisibility(View.VISIBLE);
			((UserCenterListTaskActivity)mContext).setCurrentItem(1);
		} else {
			if (!isJump(values)) {
				adapter.notifyData(values,token);
			} else {
				if (lv.getFooterViewsCount() >= 1) {
					if (footView!=null) {
						lv.removeFooterView(footView);
					}
				}
				noTaskAppLayout.setVisibility(View.VISIBLE);
				((UserCenterListTaskActivity)mContext).setCurrentItem(1);
			}
		}
		
	}
	
	/**
	 * Counts tasks whose package is installed and returns true once that count reaches the list
	 * size; with 3 tasks all installed it returns true, and with 2 of 3 installed it returns
	 * false, so the list is shown.
	 */
	private boolean isJump(ArrayList<PersonalAppTaskBean> lists){
		int num = 0 ; 
		for (PersonalAppTaskBean bean : lists) {
			if (!isVisual(bean.pkgName)) {
				num ++ ; 
			}
		}
		
		if (num >= lists.size()) {
			return true; 
		}
		return false ; 
		
	}
	
	
	// true when the package is not among the installed apps (or the list is unavailable)
	private boolean isVisual(String pkgName){
		// The installed-package list is fetched again for each package checked.
		ArrayList<String> packageLocalList = AppSession.get(mContext).getInstallApp();
		if (packageLocalList != null && packageLocalList.size() > 0) {
            if (packageLocalList.contains(pkgName)) {
            	return false; 
			}
        }
		return true ; 
	}
	@Override
	public void onResume() {
		super.onResume();
		// A reloading resume reads the token again, hides the error view and requests the list;
		// offline, it removes the footer and shows the error view and a toast.
		if (isFrash) {
			UserInfoDao userInfoDao = new UserInfoDao(getActivity());
			token = userInfoDao.queryUserToken();
			if (TextUtils.isEmpty(token)) {
				token = "";
			}
			
		if (NetUtils.isNetworkAvailable(getActivity())) {
			vs.setVisibility(View.VISIBLE);
			netErrorLayout.setVisibility(View.GONE);
			requestTaskListNet();
		}else {
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			if (lv.getFooterViewsCount() >= 1) {
				if (footView!=null) {
					lv.removeFooterView(footView);
				}
			}
            if (isAdded()) {
                ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
            }
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		}else {
			// Even a skipped reload redraws the adapter, so rows update against the current state
			// without a new request.
			isFrash = true ; 
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-out user gets a login dialog whose right button opens UserLoginActivity with no
		// request code; a logged-in user whose label is not the checked-in text closes the host
		// activity.
		case R.id.sign_layout_id:
			
			if (TextUtils.isEmpty(token)) {
				
				/**
				 * 没有登录的情况下，点击登录
				 */
				
				AlertDialogUtils alertDialog = new AlertDialogUtils(getActivity());
				
				alertDialog.setText("登录后才可领金币哦，是否登录？", "", "放弃", "确定");
				alertDialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
					@Override
					public void onRight() {
						/**
						 * 没有登录的情况下，点击登录确定
						 */
						Intent intent = new Intent(getActivity(),UserLoginActivity.class);
						getActivity().startActivity(intent);
					}
					@Override
					public void onLeft() {
					}

					@Override
					public void onCancel() {

					}
				});
				alertDialog.show();
			} else {
				/**
				 * 登录后，再签到的情况
				 */
				if (! taskText.getText().toString().equals("已签到") ) {
					getActivity().finish();             
				}
				
			}
			
			break;
		}
	}
}
