/*
 * Builds the user center home list by handing each row to one of three view helpers, chosen from
 * the bean's type: title rows, hot shop rows and task rows. All three helpers receive the
 * adapter's data list and token when built, and notifyData must pass them each new list and token.
 * Before that, the constructor gathers the updatable and installed package data from AppSession
 * and a download manager from DownloadService for the task helper. It also hands AppSession a
 * callback whose updateLocalList redraws the list, and removeCallBack hands that callback back.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.business.usercenter.adapter.impl.UserHotShopViewImpl;
import com.fennelin.androidhelper.business.usercenter.adapter.impl.UserTaskViewImpl;
import com.fennelin.androidhelper.business.usercenter.adapter.impl.UserTitleViewImpl;
import com.fennelin.androidhelper.goldmall.plugin.helper.FennelinPluginHelper;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoListAdapter extends BaseAdapter
{

    private ArrayList<PersonalFirstPageItemBean> listAllData = new ArrayList<PersonalFirstPageItemBean>();
    private ArrayList<String> packageLocalList;
    private HashMap<String, UpgradeInfo> packageUpdateList;

    private Context mContext;
    private String picUrl, name;
    private int goodsType, coinNum;
    private int goodsId;
    private DisplayImageOptions options, options2;

    /**
     * Static, so every instance shares whichever manager initLocalList set last.
     */
    public static DownloadManager downloadManager;
    /**
     * Only a starting value; the constructor replaces it before any helper receives it.
     */
    private int mProgressBarWidth = 55;
    public String token = "";

    private UserTitleViewImpl userTitleView;
    private UserHotShopViewImpl userHotShopView;
    private UserTaskViewImpl userTaskView;

    public UserInfoListAdapter(Context context, String token,FennelinPluginHelper plugin)
    {
        this.mContext = context;
        // options serves task rows, where RGB_565 bitmaps and in-sample-int scaling reduce decode
        // memory; options2 shows the hot picture placeholder for hot shop rows.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.app_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnFail(R.drawable.app_default).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(false).build();
        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_hot_picture_small_icon)
                .showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
                .showImageOnFail(R.drawable.default_hot_picture_small_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        this.token = token;
        // 24dp in pixels plus 6; for example, where dip2px gives 48 for 24dp, the width is 54.
        mProgressBarWidth = PixelUtils.dip2px(context, 24) + 6;
        // Must run before the helpers are built, because it fills packageUpdateList,
        // packageLocalList and downloadManager, which the task helper receives.
        initLocalList();
        userTaskView = new UserTaskViewImpl(context, listAllData, downloadManager, mProgressBarWidth, packageUpdateList, packageLocalList, this,
                options, token, UserTaskViewImpl.USER_INFO_TYPE);
        userHotShopView = new UserHotShopViewImpl(context, listAllData, this, options2);
        userTitleView = new UserTitleViewImpl(context, listAllData,plugin,token);
    }
    private UpdateDownloadingCountCall callBack;

    private void initLocalList()
    {
        packageUpdateList = AppSession.get(mContext).getUpdateList();
        callBack = new UpdateDownloadingCountCall()
        {
            @Override
            public void updateLocalList()
            {
                // Redraws the rows when AppSession calls back with a changed local list;
                // updateCount is ignored.
                notifyDataSetChanged();
            }

            @Override
            public void updateCount()
            {
            }
        };
        packageLocalList = AppSession.get(mContext).getInstallApp(callBack);
        downloadManager = DownloadService
                .getDownloadManager(mContext);
    }

    public void removeCallBack()
    {
        if (callBack != null)
        {
            // Hands AppSession the same callback object given to getInstallApp, so later local
            // list changes can stop redrawing this adapter.
            AppSession.get(mContext).removeCallBack(callBack);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // type "0" is a title (0), "2" is a task (2), and anything else, such as "1", is hot shop
        // (1); a null type throws.
        return listAllData.get(position).type.equals("0") ? 0 : listAllData.get(position).type.equals("2") ? 2 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // Matches the three values above, so recycling keeps each helper's rows in their own pool.
        return 3;
    }

    public int getCount()
    {
        return listAllData.size();
    }

    public Object getItem(int position)
    {
        return listAllData.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public void notifyData(ArrayList<PersonalFirstPageItemBean> listData, String token)
    {
        listAllData = listData;
        this.token = token;
        // Each helper holds the list and token it got at construction, so each must receive the
        // new ones before the redraw; otherwise it would bind rows from the old list.
        userTaskView.notifyData(listData, token);
        userHotShopView.notifyData(listData, token);
        userTitleView.notifyData(listData, token);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        // Type 0 goes to the title helper, 1 to the hot shop helper and 2 to the task helper; each
        // receives a convertView of its own type.
        return type == 0 ? userTitleView.getView(position, convertView, parent)
                : type == 1 ? userHotShopView.getView(position, convertView, parent)
                : userTaskView.getView(position, convertView, parent);
    }
}
