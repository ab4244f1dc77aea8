package com.fennelin.androidhelper.business.appmanger.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.bean.CottageBean;
import com.fennelin.androidhelper.business.appmanger.tools.CottageUtils;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;

import java.util.ArrayList;

/**
 * Lists CottageBean apps, each row pairing the app's title, icon and version labels with the
 * download state that DownloadManager holds for the bean's dlUrl. getView looks up that
 * DownloadInfo, binds the bean and progress to a CottageViewHolder, and passes the holder back to
 * addNewDownload while the download is waiting, started or loading. setNativeData and notifyData
 * both swap in a new list and redraw.
 */
public class CottageListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CottageBean> cottageList = new ArrayList<>();
    public DownloadManager downloadManager;
    public CottageListAdapter(Context context){
        mContext = context;
        // The manager comes from DownloadService once, and all rows look up their state through it
        // by URL.
        downloadManager = DownloadService.getDownloadManager(context);
    }
    @Override
    public int getCount() {
        return cottageList != null ? cottageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cottageList != null ? cottageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setNativeData(ArrayList<CottageBean> cottageList){
        this.cottageList = cottageList;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a negative or past-the-end position or a missing list instead of throwing;
     * getName uses the same bounds check.
     */
    public String getUrl(int postion){
        if (postion < 0 || cottageList == null || postion >= cottageList.size())
            return null;
        return cottageList.get(postion).dlUrl;
    }

    public String getName(int postion){
        if (postion < 0 || cottageList == null || postion >= cottageList.size())
            return null;
        return cottageList.get(postion).title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CottageBean bean = cottageList.get(position);
        CottageViewHolder viewHolder;
        // Looked up before the row is bound so that both a new holder and a recycled one get the
        // current state; it may be null for a URL with no download.
        DownloadInfo downLoadInfo = downloadManager.getDownLoadInfo(bean.dlUrl);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.manager_cottage_list_item, null);
            // A new holder starts with this row's DownloadInfo; recycled holders are given the new
            // bean by setData and the new state by update below.
            viewHolder = new CottageViewHolder(mContext, downLoadInfo, this);
            convertView.setTag(viewHolder);

            if (convertView != null) {
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_cottage_app_title);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
                viewHolder.speedText = (TextView) convertView.findViewById(R.id.tv_file_speed);
                viewHolder.pauseButton = (Button) convertView.findViewById(R.id.btn_pause);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.cottage_icon);
                viewHolder.cottageVersionText = (TextView) convertView.findViewById(R.id.tv_cottage_cottage_version);
                viewHolder.officialVersionText = (TextView) convertView.findViewById(R.id.tv_cottage_offical_version);
            }
            viewHolder.setData(bean);
        } else {
            viewHolder = (CottageViewHolder) convertView.getTag();
            viewHolder.setData(bean);
        }
        viewHolder.update(downLoadInfo);

        String  cottageVersionName = "山寨版本：" + bean.cottageVersionName;
        // When versionName is empty, the official version falls back to a fixed label.
        String  officialVersionName = "官方版本：" + (TextUtils.isEmpty(bean.versionName) ? "未知" : bean.versionName);
        viewHolder.officialVersionText.setText(officialVersionName);
        viewHolder.cottageVersionText.setText(cottageVersionName);

        // The icon is replaced only when CottageUtils finds package info for pkgName, and then it
        // comes from that installed app.
        PackageInfo packageInfo = CottageUtils.getPackageInfo(mContext, bean.pkgName);
        if (packageInfo != null) {
            viewHolder.iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
        }
        viewHolder.titleText.setText(bean.title);

        // Reattach the holder to downloads that are still in progress
        if (downLoadInfo != null && downLoadInfo.getState() != null && (downLoadInfo.isStateWaiting() || downLoadInfo.isStateStarted() || downLoadInfo.isStateLoading())) {
            // Downloads in any other state, or with a null state, are not passed back to the
            // manager.
            downloadManager.addNewDownload(downLoadInfo, true, viewHolder);
        }
        return convertView;
    }

    /**
     * Does the same as setNativeData: the list reference is stored and the view redrawn.
     */
    public void notifyData(ArrayList<CottageBean> cottageList) {
        this.cottageList = cottageList;
        notifyDataSetChanged();
    }
}
