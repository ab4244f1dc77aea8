/*
 * Lists a topic's apps, each row showing icon, title, summary, download count, size, stars and an
 * optional site label, with a download button driven by a ListItemDownView. The constructor loads
 * the upgrade map and the installed-package list from AppSession, registers a callback that
 * redraws the list when the installed list changes, and stores the shared DownloadManager in a
 * static field. notifyData supplies the rows, and removeCallBack unregisters the callback from
 * AppSession. Tapping a row reads the install button's label, broadcasts RECOVERVIEW, opens
 * AppsDetailsActivity and records a stat event. On each bind, DownloadAppImpl matches the row's
 * download view to its bean.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.AppsChildFieldsBean;
import com.fennelin.androidhelper.business.main.bean.TopicDetailChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.event.ScreenInfo;
import com.fennelin.androidhelper.infrastructure.view.widget.AppStarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<AppsChildBean> data;
    private AppsChildFieldsBean fields;
    /**
     * Passed to every ListItemDownView the adapter creates, together with packageLocalList.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ArrayList<String> packageLocalList;
    private PackageInfo packageInfo;
    boolean isExistNointsall = false;
    private int status = STATUS_DOWNLOAD;
    /**
     * Status codes are not contiguous, and STATUS_INSTALL is negative; the click handler maps the
     * button labels onto them.
     */
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DOWNLOAD = 5;

    public static final int STATUS_PAUSE = 4;

    public static final int STATUS_INSTALL = -1;
    public static final int STATUS_WAIT = 6;
    public static final int STATUS_FAIL = 7;
    //回调事件
    private UpdateDownloadingCountCall mCallBack;
    //进度条宽度
    private int mProgressBarWidth = 55;
    private ArrayList<String> urlList;
    private ListView lv;

    /**
     * Static, so it is shared by all instances and replaced each time any instance runs
     * initLocalList.
     */
    public static DownloadManager downloadManager;

    public TopicDetailAdapter(Context context, DisplayImageOptions options, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // These options fall back to the default app drawable while loading, for an empty URI and
        // on failure, and they cache on disk but not in memory.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(false)
                .build();

        // Replaces the initial 55 with 24 dp converted by PixelUtils.dip2px plus 6 pixels.
        mProgressBarWidth = PixelUtils.dip2px(context, 24) + 6;
        initLocalList();
    }

    public void notifyData(ArrayList<AppsChildBean> detailList) {
        this.data = detailList;
        this.notifyDataSetChanged();
    }

    /**
     * The callback redraws the list when updateLocalList fires and does nothing on updateCount.
     */
    public void initLocalList() {
        packageUpdateList = AppSession.get(context).getUpdateList();
        mCallBack = new UpdateDownloadingCountCall() {

            @Override
            public void updateLocalList() {
                notifyDataSetChanged();
            }

            @Override
            public void updateCount() {
            }
        };
        // The same callback instance is later passed to removeCallBack to unregister it.
        packageLocalList = AppSession.get(context).getInstallApp(mCallBack);
        downloadManager = DownloadService.getDownloadManager(context);
    }

    /**
     * Only redraws; the package lists are not reloaded.
     */
    public void notifyLocalList() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<AppsChildBean> getList() {
        return this.data;
    }

    /**
     * The argument is ignored; the call only redraws.
     */
    public void setStatus(ArrayList<TopicDetailChildBean> mData) {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is no null check because getView runs only when getCount is above zero, which
        // needs data to be set by notifyData.
        final AppsChildBean bean = data.get(position);


        downloadManager.getDownLoadInfo("" + bean.sign);

        CommonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.apps_find_item, null);
            holder = new CommonViewHolder(context);
            convertView.setTag(holder);

            // Created once per inflated row and kept in the holder, so recycled rows reuse it for
            // other beans.
            holder.downView = new ListItemDownView(convertView, this, context, packageUpdateList, packageLocalList);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.dlCount = (TextView) convertView.findViewById(R.id.dlCount);
            holder.pkgSize = (TextView) convertView.findViewById(R.id.pkgSize);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.cnsite = (TextView) convertView.findViewById(R.id.cnsite);
            holder.starView = (AppStarView) convertView.findViewById(R.id.apps_star_find_id);
            holder.longTitle = (TextView) convertView.findViewById(R.id.title_long);
            holder.topNum = (TextView) convertView.findViewById(R.id.topNum);
            // The ranking number is always hidden in this list.
            holder.topNum.setVisibility(View.GONE);

        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }

        if (bean != null) {
            fields = bean.fields;
            //判断icon
            if (bean.icon == null) {
                holder.icon.setImageResource(R.drawable.app_default);
            } else {
                // The icon's tag holds the URL last requested for that ImageView, so the image is
                // fetched again only when a recycled row shows a different icon URL.
                if (holder.icon.getTag(R.id.icon) == null
                        || !holder.icon.getTag(R.id.icon).toString().equals(bean.icon)) {

                    holder.icon.setTag(R.id.icon, bean.icon);
                    imageLoader.displayImage(
                            ImageSizeUrlUtils.doWithIcon(bean.icon), holder.icon, options);
                }
            }

            // The site label shows only when it is non-empty and the screen is wider than 480; a
            // width of exactly 480 hides it.
            if (!TextUtils.isEmpty(bean.getFields().cnsite) && ScreenInfo.getWidth() > 480) {
                holder.cnsite.setVisibility(View.VISIBLE);
                holder.cnsite.setText(bean.getFields().cnsite);
            } else {
                holder.cnsite.setVisibility(View.GONE);
            }

            holder.longTitle.setText(bean.title);

            holder.desc.setText(bean.summary.toString().trim());

            holder.dlCount.setText(bean.getDlCountString());
            holder.pkgSize.setText(bean.getPkgSizeString());

            // Stars are halved with integer division before display, so 7 gives 3 and 1 gives 0.
            int stars = bean.stars / 2;

            holder.starView.setStarNumber(stars);

            // A new listener per bind captures this row's bean, so a tap on a recycled row opens
            // the app it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                int myStatus;

                @Override
                public void onClick(View v) {
                    // 根据按钮文字记录当前状态
                    TextView installView = (TextView) v.findViewById(R.id.install);
                    // Prepending "" turns the label into a String, and any label not listed below
                    // maps to -100.
                    String myStatus_s = "" + installView.getText();
                    // The install and download labels both map to STATUS_INSTALL.
                    if (myStatus_s.equals("安装") || myStatus_s.equals("下载")) {
                        myStatus = STATUS_INSTALL;
                    } else if (myStatus_s.equals("更新")) {
                        myStatus = STATUS_UPDATE;
                    } else if (myStatus_s.equals("打开")) {
                        myStatus = STATUS_OPEN;
                    } else if (myStatus_s.equals("下载中")) {
                        myStatus = STATUS_DOWNLOADING;
                    } else if (myStatus_s.equals("继续")) {
                        myStatus = STATUS_PAUSE;
                    } else {
                        myStatus = -100;
                    }

                    // The RECOVERVIEW broadcast, carrying viewid 4, is sent before the details
                    // screen opens.
                    Intent it = new Intent("RECOVERVIEW");
                    it.putExtra("viewid", 4);
                    context.sendBroadcast(it);

                    AppDetailExtraBean tmpBean = new AppDetailExtraBean(bean);
                    // isSingleTask is set on a new extra bean built from this row's bean, and that
                    // bean is what the details activity receives.
                    tmpBean.isSingleTask = true;

                    AppsDetailsActivity.startAppsDetailsAct(context, tmpBean);

                    StatService.onEvent(context, "found_topic_detail_item_detail_button");
                }
            });

            // Runs on every bind, so the reused download view is moved over to the bean this row
            // now shows.
            DownloadAppImpl.getInstance().downloadByView("", holder.downView, bean);
        }
        return convertView;
    }

    /**
     * Stores the given list and ListView references.
     */
    public void urlList(ArrayList<String> urlList, ListView lv) {
        this.urlList = urlList;
        this.lv = lv;
    }

    /**
     * Does nothing when no callback was ever created.
     */
    public void removeCallBack() {
        if (mCallBack != null)
            AppSession.get(context).removeCallBack(mCallBack);
    }
}
