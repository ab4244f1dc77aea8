/*
 * Binds app-install task rows, each showing an app's icon, title, coin reward and download or
 * install progress. dataType decides how list items are read: with TASK_TYPE each item is a
 * PersonalAppTaskBean, otherwise each is a PersonalFirstPageItemBean whose appTaskbean is used.
 * Row widgets live in a TaskListAdapterHolder, which getTaskView fills through setData and update.
 * DownloadManager supplies the download record keyed by the task's sign and is told to route
 * callbacks for active downloads to that holder. notifyData swaps the list and token used by later
 * binds and clicks.
 */
package com.fennelin.androidhelper.business.usercenter.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalAppTaskBean;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginCenterActivity;
import com.fennelin.androidhelper.business.usercenter.adapter.TaskListAdapterHolder;
import com.fennelin.androidhelper.business.usercenter.adapter.callback.IUserAdapterView;
import com.fennelin.androidhelper.business.usercenter.fragment.TaskListAppFragment;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomeProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTaskViewImpl implements IUserAdapterView{
    /**
     * Values for dataType; any value other than TASK_TYPE is read the USER_INFO_TYPE way, since
     * only TASK_TYPE is tested.
     */
    public static int TASK_TYPE= 0;
    public static int USER_INFO_TYPE = 1;
    private Context mContext;
    /**
     * Element type depends on dataType, so every read casts.
     */
    private ArrayList listAllData = new ArrayList();
    private ArrayList<String> packageLocalList;
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private DownloadManager downloadManager;
    private BaseAdapter adapter;
    private DisplayImageOptions options;
    /**
     * Pixel size used as both width and height of each row's progress bar.
     */
    private int mProgressBarWidth;
    private String token;
    private int dataType;

    public UserTaskViewImpl(Context context, ArrayList listAllData, DownloadManager downloadManager, int mProgressBarWidth, HashMap<String, UpgradeInfo> packageUpdateList, ArrayList<String> packageLocalList, BaseAdapter adapter, DisplayImageOptions options, String token, int dataType) {
        this.mContext = context;
        this.listAllData = listAllData;
        this.downloadManager = downloadManager;
        this.mProgressBarWidth = mProgressBarWidth;
        this.packageLocalList = packageLocalList;
        this.packageUpdateList = packageUpdateList;
        this.adapter = adapter;
        this.options = options;
        this.token = token;
        this.dataType = dataType;
    }

    private View getTaskView(View convertView, int position) {
        PersonalAppTaskBean bean;
        if(dataType == TASK_TYPE){
            bean = (PersonalAppTaskBean) listAllData.get(position);
        }else{
            bean = ((PersonalFirstPageItemBean)listAllData.get(position)).appTaskbean;
        }
        // The sign is used as text to look up the download record; the result can be null when the
        // task has no download, and the active-download check below tests for that.
        DownloadInfo downloadInfo = downloadManager.getDownLoadInfo(bean.sign + "");
        TaskListAdapterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_tasklist_app_item, null);
            // The holder is created with the download record of the first position bound to this
            // view; later binds pass their own record through update instead.
            holder = new TaskListAdapterHolder(downloadInfo,convertView,adapter,mContext,mProgressBarWidth);
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.desc = (TextView) convertView.findViewById(R.id.title);
            holder.addCountText = (TextView) convertView.findViewById(R.id.addcount);
            holder.addCountDanwei = (TextView) convertView.findViewById(R.id.addcount_danwei);
            holder.addCountOver = (TextView) convertView.findViewById(R.id.addcount_over);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.progress = (CustomeProgressBar) convertView
                    .findViewById(R.id.progressBar);
            holder.install = (Button) convertView.findViewById(R.id.install);
            holder.installRes = (Button) convertView.findViewById(R.id.install_res);
            holder.mProgressText = (TextView) convertView
                    .findViewById(R.id.progress_text);
            holder.progressIcon = (ImageView) convertView
                    .findViewById(R.id.progressBar_icon);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.status_text);
            holder.firstImage = (ImageView) convertView.findViewById(R.id.down_task_parogress);
            holder.twoImage = (ImageView) convertView.findViewById(R.id.install_task_parogress);
            holder.threeImage = (ImageView) convertView.findViewById(R.id.sucess_task_parogress);

            holder.view1 = convertView.findViewById(R.id.first_line);
            holder.view2 = convertView.findViewById(R.id.two_line);
            holder.text1 = (TextView) convertView.findViewById(R.id.down_task_parogress_title);
            holder.text2 = (TextView) convertView.findViewById(R.id.install_task_parogress_title);
            holder.text3 = (TextView) convertView.findViewById(R.id.sucess_task_parogress_title);
            holder.isVisibleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_is_visible_is);
            // Created once per inflated view, this listener reads the row position from the view's
            // tag at click time, because the view is reused for other positions; that tag is reset
            // on every bind below.
            holder.isVisibleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer)v.getTag();
                    AppDetailExtraBean detailExtraBean = new AppDetailExtraBean();
                    PersonalAppTaskBean beanApp;
                    if(dataType == TASK_TYPE){
                        beanApp = (PersonalAppTaskBean) listAllData.get(pos);
                    }else{
                        beanApp = ((PersonalFirstPageItemBean)listAllData.get(pos)).appTaskbean;
                    }
                    detailExtraBean.title = beanApp.title;
                    detailExtraBean.sign = beanApp.sign;
                    detailExtraBean.pkgName = beanApp.pkgName;
                    detailExtraBean.icon = beanApp.icon;
                    detailExtraBean.sc = beanApp.sc;
                    // pkgSize is numeric on the task bean but carried as text in the extras bean.
                    detailExtraBean.pkgSize = String.valueOf(beanApp.pkgSize);
                    UserLoginCenterActivity.isFrash = false;
                    TaskListAppFragment.isFrash = false;
                    AppsDetailsActivity.startAppsDetailsAct(mContext, detailExtraBean);
                }
            });
            // A square of mProgressBarWidth on each side, centred in its parent; set only at
            // inflation because a reused view keeps it.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mProgressBarWidth, mProgressBarWidth);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.progress.setLayoutParams(param);
            holder.progress.setWidth(mProgressBarWidth);
            holder.installRes.setVisibility(View.VISIBLE);
            // Both branches pass this row's task plus the upgradable and installed package data,
            // so a reused holder stops describing its previous task.
            holder.setData(bean,packageUpdateList, packageLocalList, token);
        } else {
            holder = (TaskListAdapterHolder) convertView.getTag();
            holder.setData(bean,packageUpdateList,packageLocalList, token);
        }
        // Refreshes the progress display from this row's download record, which may be null.
        holder.update(downloadInfo);

        // Keeps the details click listener pointed at the position now shown.
        holder.isVisibleLayout.setTag(position);

        // A task with no icon URL shows the bundled default; otherwise the URL kept in the icon's
        // tag avoids reloading a picture the recycled view already requested.
        if (bean.icon == null) {
            holder.icon.setImageResource(R.drawable.app_default);
        } else {
            if (holder.icon.getTag(R.id.icon) == null || !holder.icon.getTag(R.id.icon).toString().equals(bean.icon)) {
                holder.icon.setTag(R.id.icon, bean.icon);
                ImageLoader.getInstance().displayImage(bean.icon, holder.icon, options);
            }
        }
        holder.desc.setText(bean.title);
        // Only waiting, started or loading downloads are registered again with this holder, so
        // progress updates reach the view now showing the task; finished or absent downloads are
        // left alone.
        if (downloadInfo != null && downloadInfo != null
                && downloadInfo.getState() != null
                && (downloadInfo.isStateWaiting()
                || downloadInfo.isStateStarted() || downloadInfo
                .isStateLoading())) {
            downloadManager.addNewDownload(downloadInfo,true, holder);
        }
        // Completed tasks show the done label instead of the reward; INVISIBLE rather than GONE
        // keeps the hidden views' space so the row does not shift. A coin value of 50 shows as
        // +50.
        if(bean.completed){
            holder.addCountOver.setVisibility(View.VISIBLE);
            holder.addCountDanwei.setVisibility(View.INVISIBLE);
            holder.addCountText.setVisibility(View.INVISIBLE);
        }else{
            holder.addCountOver.setVisibility(View.INVISIBLE);
            holder.addCountDanwei.setVisibility(View.VISIBLE);
            holder.addCountText.setVisibility(View.VISIBLE);
            holder.addCountText.setText("+"+bean.coin);
        }
        // An isVisible of "1" removes the details area with GONE and any other value shows it; a
        // null isVisible throws NullPointerException here.
        if(bean.isVisible.equals("1")){
            holder.isVisibleLayout.setVisibility(View.GONE);
        }else{
            holder.isVisibleLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTaskView(convertView, position);
    }

    @Override
    public void notifyData(ArrayList listData, String token) {
        this.listAllData = listData;
        this.token = token;
    }
}
