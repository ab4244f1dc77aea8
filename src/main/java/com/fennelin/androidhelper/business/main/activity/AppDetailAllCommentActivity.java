/*
 * Shows all comments for one app, identified by the "sign" and "pkgName" intent extras, in a list
 * that loads more when pulled up from the bottom. Each request goes through
 * HttpApi.getDetailComment with request code 115 and returns to onSuccess or onError. onSuccess
 * appends to detailComments and moves the beginPage/endPage window. onError switches between the
 * loading stub, the list and the network-error layout. A broadcast after a comment is posted
 * clears the list and reloads from the first page. The title-bar button opens the comment editor
 * only when a user record exists, and otherwise offers a login dialog.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.AppDetailCommentAdapter;
import com.fennelin.androidhelper.business.main.bean.AppChildCommentBean;
import com.fennelin.androidhelper.business.main.bean.AppPartentCommentBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.share.ShareUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 应用详情-查看全部评论
 *
 */
public class AppDetailAllCommentActivity extends BaseFragmentActivity implements OnClickListener, IHttpApiCallback, OnRefreshListener<ListView>{
	private ImageButton mBackView, mSearchButton;
	private TextView titleView;
	private ViewStub vs;
	private PullToRefreshListView refreshListView;
	private String pkgName,sign;
	private RelativeLayout netErrorLayout;
	private AppDetailCommentAdapter mAdapter;
	private ListView lv;
	private ArrayList<AppChildCommentBean> detailComments;
	private UpdateReceiver mUpdateReceiver;
    /**
     * Set true when a request fails and false when one succeeds; while true, reaching the last row
     * does not start another load.
     */
    private boolean isEnd;
    /**
     * beginPage and endPage are the item range of the next request, starting at 1 to 10; after a
     * non-empty success they become size+1 and size+5.
     */
    private int beginPage=1;
    private int endPage=10;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.all_comment_layout);
		sign=getIntent().getStringExtra("sign");
		pkgName=getIntent().getStringExtra("pkgName");
		mBackView = (ImageButton) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("全部评论");
		mSearchButton = (ImageButton) findViewById(R.id.title_search);
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButton.setImageResource(R.drawable.apps_details_comment);
		vs = (ViewStub) findViewById(R.id.hot_apps_my_vs);
		netErrorLayout = (RelativeLayout) findViewById(R.id.layout_net_error);
		vs.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.allcomment_listview);
		mAdapter = new AppDetailCommentAdapter(getApplicationContext(),2);
		lv=refreshListView.getRefreshableView();
		refreshListView.setAdapter(mAdapter);
		// Only pulling up at the end triggers onRefresh, so a refresh here always means loading
		// the next range.
		refreshListView.setMode(Mode.PULL_FROM_END);
		lv.setSelector(R.color.listview_line);
		refreshListView.setOnRefreshListener(this);
		// The arguments (false, true) select the end loading layout only, which is the footer
		// shown while the next page loads.
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.up_loading));
		refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Takes the last visible child; when its bottom equals the list's bottom edge and
				// no failure is pending, setRefreshing(true) shows the footer and calls onRefresh,
				// which requests the next range.
				View lastrow = lv.getChildAt( lv.getChildCount() -1);
				//判断是否到底边->
				if(lv.getBottom()==lastrow.getBottom()&&!isEnd){
					//加载更多
					refreshListView.setRefreshing(true);
				}
				
			}
		});
		
		// Registered before the first request and unregistered in onDestroy.
		registerReceiver();
        getNetData();
	}
	
	private void getNetData(){
        // When offline, the list and stub are hidden and the error layout is shown; tapping it
        // retries with the same beginPage/endPage once a network is available.
        if (NetUtils.isNetworkAvailable(AppDetailAllCommentActivity.this)) {
			//请求评论
	        HttpApi.getDetailComment(getApplicationContext(), 115,this,sign,pkgName,beginPage,endPage,0);
        } else {
            refreshListView.setVisibility(View.GONE);
            vs.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		  		   if(NetUtils.isNetworkAvailable(AppDetailAllCommentActivity.this)){
		  			   vs.setVisibility(View.VISIBLE);
		  			   netErrorLayout.setVisibility(View.GONE);
                       refreshListView.setVisibility(View.VISIBLE);
		  			 HttpApi.getDetailComment(getApplicationContext(), 115,AppDetailAllCommentActivity.this,sign,pkgName,beginPage,endPage,0);
		  		  }else {
	                 ShowToast.showShortToast(AppDetailAllCommentActivity.this,getResources().getString(R.string.fennelin_net_error));
	              }
				}
			});
        }
	}
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 115:
			// A success clears isEnd, so auto-loading resumes after an earlier failure.
			isEnd=false;
			vs.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
			AppPartentCommentBean commentResult =(AppPartentCommentBean)obj;
			// For example, the first page returns 10 comments, giving beginPage 11 and endPage 15;
			// a following response of 5 gives 16 to 20.
			if(commentResult.status==0&&commentResult.comments.size()>0){
				if(detailComments!=null){
					detailComments.addAll(commentResult.comments);
				}else{
					// The first response's list object itself becomes the backing list, so later
					// addAll calls grow it.
					detailComments=commentResult.comments;
				}
			    beginPage=detailComments.size()+1;
			    endPage=detailComments.size()+5;
				mAdapter.notifyData(detailComments);
			}else if(commentResult.status!=-1){
				ShowToast.showShortToast(getApplicationContext(),getApplicationContext().getResources().getString(R.string.fennelin_data_no_more));
			}
			
			// Ends the footer spinner whatever the outcome.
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
			if(refreshListView.isRefreshing()){
				refreshListView.onRefreshComplete();
			}
			isEnd=true;
			vs.setVisibility(View.GONE);
            // If comments are already shown, the list stays and only a toast appears; otherwise a
            // full-screen error with a tap-to-retry listener replaces it.
            if(detailComments!=null){
				netErrorLayout.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
            	ShowToast.showShortToast(this,getResources().getString(R.string.fennelin_net_error));
            }else{
            	netErrorLayout.setVisibility(View.VISIBLE);
            	refreshListView.setVisibility(View.GONE);
            	netErrorLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			  		   if(NetUtils.isNetworkAvailable(AppDetailAllCommentActivity.this)){
			  			   netErrorLayout.setVisibility(View.GONE);
			  			   vs.setVisibility(View.VISIBLE);
			  			   refreshListView.setVisibility(View.VISIBLE);
			  			HttpApi.getDetailComment(getApplicationContext(), 115,AppDetailAllCommentActivity.this,sign,pkgName,beginPage,endPage,0);
			  		  }else {
		                 ShowToast.showShortToast(AppDetailAllCommentActivity.this,getResources().getString(R.string.fennelin_net_error));
		              }
					}
				});
            }
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back://返回键
				finish();
			break;
			case R.id.title_search:
				UserInfoDao dbUser=new UserInfoDao(this);
				// Posting needs a stored user; the editor receives the same sign and pkgName.
				if(dbUser.isUserinfo()){
					Intent it=new Intent(getApplicationContext(),EditCommentActivity.class);
					it.putExtra("sign", sign);
					it.putExtra("pkgName", pkgName);
					// The result comes back to onActivityResult, which passes it to ShareUtils.
					startActivityForResult(it,0);
				}else {
					AlertDialogUtils dlg=new AlertDialogUtils(this);
					// The left button ("cancel") does nothing; the right button opens the login
					// screen.
					dlg.setText("登录后才可以评论", "新用户还可获得50金币巨款!", "取消", "登录");
					dlg.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
						@Override
						public void onLeft() {
							
						}
						@Override
						public void onRight() {
							Intent intent=new Intent(getApplicationContext(),UserLoginActivity.class);
							startActivity(intent);
						}
						@Override
						public void onCancel() {
						}
					});
					dlg.show();
				}
				break;
			default:
			break;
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

	@Override
    protected void onDestroy() {
        if(mUpdateReceiver!=null){
            unregisterReceiver(mUpdateReceiver);
        }
        // Drops pending messages so h does not touch refreshListView after the activity is
        // destroyed.
        if (h != null) {
        	h.removeCallbacksAndMessages(null);
		}
        super.onDestroy();
    }
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			HttpApi.getDetailComment(getApplicationContext(), 115,this,sign,pkgName,beginPage,endPage,0);
        } else {
            ShowToast.showShortToast(getApplicationContext(),getApplicationContext().getResources().getString(R.string.fennelin_net_error));
            // Ends the pull-up spinner through h, which runs after onRefresh has returned rather
            // than inside it.
            h.sendEmptyMessage(0);
        }		
	}
	/**
	 * Ignores the message contents; any message ends a running refresh.
	 */
	Handler h=new Handler(){
		public void handleMessage(Message msg) {
			if (refreshListView.isRefreshing()) {
				refreshListView.onRefreshComplete();
            }
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception from ShareUtils is swallowed, so a share result cannot crash this screen.
		try{
			ShareUtils.onActivityResult(requestCode, resultCode, data);
		}catch(Exception e){
			
		}
	}
    private void registerReceiver() {
    	mUpdateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.custom.browser.fragment.EditCommentActivity");
        registerReceiver(mUpdateReceiver, filter);
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the shown comments and requests items 1 to 10 again; beginPage and endPage
            // are not reset here because onSuccess recomputes them from the new list size.
            if (intent.getAction().equals("com.custom.browser.fragment.EditCommentActivity")) {
            	vs.setVisibility(View.VISIBLE);
            	netErrorLayout.setVisibility(View.GONE);
            	refreshListView.setVisibility(View.VISIBLE);
            	if(TextUtils.isNoEmptyList(detailComments)){
            		detailComments.clear();
            	}
            	HttpApi.getDetailComment(getApplicationContext(), 115,AppDetailAllCommentActivity.this,sign,pkgName,1,10,0);//请求评论
            }
        }
    }
}
