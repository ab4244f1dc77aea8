/*
 * Shows a signed-in user's full task list under a check-in header row, loaded by one signed,
 * encrypted POST with request id 218. onResume reads the stored token and, when the network is up,
 * calls requestTaskListNet. HttpApi then answers through onSuccess or onError, which fill or clear
 * the list, header and footer and end the refresh. Tapping the header's sign row either asks a
 * logged-out user to log in, or marks the row as checked in and requests the list again. isFrash
 * decides whether a resume reloads.
 */
package com.fennelin.androidhelper.business.usercenter.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.PersonalTaskBean;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.adapter.TaskListAllAdapter;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives HttpApi results and clicks itself, so every callback here runs against the views
 * created in onCreateView and initViews.
 */
@SuppressLint("ValidFragment")
public class TaskListAllFragment  extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, IHttpApiCallback, View.OnClickListener{
	
	private View headerView ;
	private ImageView gotoTaskImage ; 
	private RelativeLayout signLayout; 
	private TextView signTextView ; 
	private TextView taskText;
	private PullToRefreshListView refreshListView;
	private ListView lv;
	private TaskListAllAdapter adapter;
	public int pn = 1;
	private ArrayList<PersonalTaskBean> appList ; 
	private ViewStub vs;
	private CustomWebViewLoadErrorView netErrorLayout;
	private View footView ; 
	/**
	 * Empty means logged out: onClick then shows the login prompt, and requestTaskListNet still
	 * sends the empty value.
	 */
	public String token = "";
	/**
	 * When false, the next onResume skips its reload and only sets this back to true, so each
	 * false skips exactly one refresh.
	 */
	public boolean isFrash = true ; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_tasklist_app_layout, container, false);
		// Detaches the inflated view from any parent before it is returned, because a fragment's
		// root view must not already sit in another group.
		ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        // The stub is shown while a request is pending and hidden as soon as onSuccess or onError
        // handles the result.
        vs = (ViewStub) v.findViewById(R.id.hot_app_rank_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) v.findViewById(R.id.net_error_solve);
        vs.setVisibility(View.VISIBLE);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.apps_new_pull);
		adapter = new TaskListAllAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		// The error view doubles as a retry button; without network it leaves the error view up
		// and only shows a toast.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtils.isNetworkAvailable(getActivity())) {
					vs.setVisibility(View.VISIBLE);
					netErrorLayout.setVisibility(View.GONE);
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
		// Pull gestures are off, so reloads come only from onResume, the error view's retry or a
		// sign-in tap.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED); 
		lv.setSelector(R.color.listview_line);  
		// The header is inflated once here but added to the list only in onSuccess, after data has
		// arrived.
		headerView =  LayoutInflater.from(getActivity()).inflate(R.layout.user_tasklist_sign_item, null);
		signTextView = ((TextView)headerView.findViewById(R.id.title_id));
		taskText = ((TextView)headerView.findViewById(R.id.to_do_task_id));
		gotoTaskImage = (ImageView) headerView.findViewById(R.id.goto_task_id);
		signLayout = (RelativeLayout) headerView.findViewById(R.id.sign_layout_id);
		signLayout.setOnClickListener(this);
		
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
	}

	@Override
	public void onSuccess(int method, Object data) {
		// Only request id 218 is handled; results for any other id are ignored.
		switch (method) {
		case 218:
			PersonalCenterBean pb = (PersonalCenterBean)data;
			if (pb != null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.GONE);
				// Only a ret of "0" fills the list; any other value keeps the old rows and shows
				// the error view only when the adapter has none.
				if (pb.head.ret.equals("0")) {
					// Adds the header only while the list has at most one header view, so repeated
					// successes do not stack copies of it.
					if (lv.getHeaderViewsCount() <=1) {
						lv.addHeaderView(headerView);
					}
					appList = pb.body.allTask	;
					updateData(appList);
					// The day count from the response goes into the label, so a signDay of "5"
					// shows 5 inside the brackets.
					signTextView.setText("签到("+pb.body.signDay+"天)");
					// A canSign of "false" switches the header to its done look; onClick compares
					// taskText with this same label to block a second sign-in.
					if (pb.body.canSign.equals("false")) {
						gotoTaskImage.setImageResource(R.drawable.sign_orver);
						taskText.setText("已签到");
						taskText.setBackgroundDrawable(null);
						taskText.setTextColor(getActivity().getResources().getColor(R.color.first_app_title_color));
						signTextView.setTextColor(getActivity().getResources().getColor(R.color.first_app_title_color));
					}
					// Same guard as the header: the footer is added once and kept across later
					// successes.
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
			// Runs for every id-218 result, whether or not data came back.
			refreshListView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onError(int method, int errorCode) {
		switch (method) {
		case 218:
			// On failure the header and footer are removed so the error view stands alone; the
			// footView null check covers an error that arrives before any success.
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			if (lv.getFooterViewsCount() >= 1) {
				if (footView!=null) {
					lv.removeFooterView(footView);
				}
			}
			if (lv.getHeaderViewsCount()>=1) {
				lv.removeHeaderView(headerView);
			}
			refreshListView.onRefreshComplete();
			break;
		}
	}

	
	/**
	 * Builds {"head":{flowCode,sign},"body":{token}}, turns it into a string, signs and encrypts
	 * it with AESUtil under a fixed key, and posts it with id 218 and this fragment as the
	 * callback.
	 */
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
			// A JSONException is only logged; the request is still sent with whatever was put.
			e.printStackTrace();
		}
		String jsObj = AESUtil.signAndAES(totalBody.toString(),"AES_SIGN_KEY_PLACEHOLDER");
		HttpApi.postRequest(getActivity(), 218, jsObj, this);
	}
	
	/**
	 * Sets each task's contentDesc from R.array.task_list by actId; a task with an empty actId
	 * keeps its old description.
	 */
	private void updateData(ArrayList<PersonalTaskBean> infos){
		String[] desc = getActivity().getResources().getStringArray(R.array.task_list);
		for (int i = 0; i < infos.size(); i++) {
			if (!TextUtils.isEmpty(infos.get(i).actId)) {
				// actId "3" picks index 2 when actNum is "1" and index 3 otherwise; any other id
				// is used directly as the index, so actId "5" gives desc[5]. actId must be a
				// decimal number within the array's length.
				if (infos.get(i).actId.equals("3")) {
					if (infos.get(i).actNum.equals("1")) {
						infos.get(i).contentDesc = desc[2];
					}else {
						infos.get(i).contentDesc = desc[3];
					}
				}else {
					infos.get(i).contentDesc = desc[Integer.parseInt(infos.get(i).actId)];
				}
			}
		}
        // The token is handed to the adapter together with the list.
        adapter.notifyData(infos,token);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The token is read again on every reloading resume, so a login finished while the
		// fragment was paused is used by the next request.
		if (isFrash) {
			UserInfoDao userInfoDao = new UserInfoDao(getActivity());
			token = userInfoDao.queryUserToken();
			// A missing token becomes "" so the request body always carries a token key and the
			// empty checks see a string.
			if (TextUtils.isEmpty(token)) {
				token = "";
			}
			
			if (NetUtils.isNetworkAvailable(getActivity())) {
				vs.setVisibility(View.VISIBLE);
				requestTaskListNet();
			}else {
				// Offline: the header and footer are removed, the error view is shown, and a toast
				// explains why.
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				if (lv.getFooterViewsCount() >= 1) {
					if (footView!=null) {
						lv.removeFooterView(footView);
					}
				}
				if (lv.getHeaderViewsCount()>=1) {
					lv.removeHeaderView(headerView);
				}
                if (isAdded()) {
                    ShowToast.showShortToast(getActivity(), getActivity().getResources().getString(R.string.fennelin_net_error));
                }
			}
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			isFrash = true ; 
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the header's sign row is registered with this listener, in initViews.
		switch (v.getId()) {
		case R.id.sign_layout_id:
			
			// Logged out: an analytics event is counted and a dialog offers login; its right
			// button counts a second event and opens UserLoginActivity for a result with request
			// code 100.
			if (TextUtils.isEmpty(token)) {
				
				/**
				 * 没有登录的情况下，点击登录
				 */
				StatService.onEvent(getActivity(), "unlogin_sign_count");
				
				AlertDialogUtils alertDialog = new AlertDialogUtils(getActivity());
				
				alertDialog.setText("登录后才可做签到哦，是否登录？", "", "放弃", "登录");
				alertDialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
					@Override
					public void onRight() {
						/**
						 * 没有登录的情况下，点击登录确定
						 */
						StatService.onEvent(getActivity(), "logintip_sign_logincount");
						Intent intent = new Intent(getActivity(),UserLoginActivity.class);
						getActivity().startActivityForResult(intent, 100);
					}
					@Override
					public void onLeft() {
					}

					@Override
					public void onCancel() {

					}
				});
				alertDialog.show();
			}else {
				/**
				 * 登录后，再签到的情况
				 */
				if (!taskText.getText().toString().equals("已签到")) {
					gotoTaskImage.setImageResource(R.drawable.sign_orver);
					taskText.setText("已签到");
					taskText.setBackgroundDrawable(null);
					taskText.setTextColor(getActivity().getResources().getColor(R.color.first_app_title_color));
					signTextView.setTextColor(getActivity().getResources().getColor(R.color.first_app_title_color));
					AddCountUtil.getIntence(getActivity()).addCountByOneDay(AddCountUtil.action_2, "", "", AddCountUtil.resType1);
					requestTaskListNet();
				}
				
			}
			
			break;
		}
	}
	
}
