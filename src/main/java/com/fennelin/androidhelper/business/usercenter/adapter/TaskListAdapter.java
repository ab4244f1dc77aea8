/*
 * Adapts the user's app-task list by passing every row view to a UserTaskViewImpl. The constructor
 * first gathers the update list, the installed-app list and the download manager, then builds the
 * view helper with them, so initLocalList has to run before it. A callback handed to AppSession
 * redraws the list when the local app list changes, and removeCallBack takes it away again.
 * notifyData pushes a new list and token to both the helper and this adapter.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalAppTaskBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.usercenter.adapter.impl.UserTaskViewImpl;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskListAdapter extends BaseAdapter {
	private UserTaskViewImpl userTaskView;
	private Context mContext;
	/**
	 * Overwritten in the constructor by PixelUtils.dip2px(context, 24) plus 6, before the value is
	 * passed to the view helper.
	 */
	private int mProgressBarWidth = 55;
	private UpdateDownloadingCountCall callBack;
	private String token = "";
	public DownloadManager downloadManager;
	private ArrayList<PersonalAppTaskBean> listAllData = new ArrayList<PersonalAppTaskBean>();   //应用任务列表
	private HashMap<String,UpgradeInfo> packageUpdateList;
	private ArrayList<String> packageLocalList;
	/**
	 * 图片缓存参数
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_default)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.app_default)
            .showImageOnFail(R.drawable.app_default)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)  
            .resetViewBeforeLoading(false)
            .build();

	public TaskListAdapter(Context context, String token) {
		super();
		this.mContext = context;
		this.token = token;
		mProgressBarWidth = PixelUtils.dip2px(context, 24) + 6;
		initLocalList();
		 userTaskView = new UserTaskViewImpl(context,listAllData, downloadManager, 
				                   mProgressBarWidth, packageUpdateList, 
				                   packageLocalList, this, options, token, UserTaskViewImpl.TASK_TYPE);
	}

	/**
	 * description: initialize the local list data and update call back.
	 */
	private void initLocalList() {
		packageUpdateList = AppSession.get(mContext).getUpdateList();
		// updateLocalList redraws the rows; updateCount does nothing here.
		callBack = new UpdateDownloadingCountCall() {
			
			@Override
			public void updateLocalList() {
				TaskListAdapter.this.notifyDataSetChanged();
			}
			
			@Override
			public void updateCount() {
				
			}
		};
		// The callback is handed to AppSession here and removed by removeCallBack, which the owner
		// calls once the adapter is no longer used.
		packageLocalList = AppSession.get(mContext).getInstallApp(callBack);
		downloadManager = DownloadService.getDownloadManager(mContext);
	}
	
	public void removeCallBack(){
		if(callBack != null){
			AppSession.get(mContext).removeCallBack(callBack);
		}
	}
	
	@Override
	public int getCount() {
		// Starts as an empty list, so no rows show until notifyData supplies data.
		return listAllData.size();
	}

	@Override
	public Object getItem(int position) {
		return listAllData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void notifyData(ArrayList<PersonalAppTaskBean> listData,String token){
		// The helper gets the new list first, and listAllData is replaced as well because getCount
		// and getItem read it; both have to refer to the same list, or the row count and the rows
		// disagree.
		userTaskView.notifyData(listData,token);
		this.listAllData = listData;
		this.token = token;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return userTaskView.getView(position, convertView, parent);
	}

}
