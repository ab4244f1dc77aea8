/*
 * Feeds a list view of AppsChildBean rows, each showing an icon, a title, a divider line and a
 * download control. The constructor reads the update map and the installed-package list from
 * AppSession once, passing getInstallApp a callback that refreshes the whole list. Each newly
 * inflated row gets a ListItemDownView built over those two shared collections. Every bind hands
 * that view and the row's bean to DownloadAppImpl. removeCallBack later passes the same callback
 * object back to AppSession.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.adapter.down.ListItemDownView;
import com.fennelin.androidhelper.business.main.bean.AppsChildBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.downrequest.DownloadAppImpl;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsPlaySelectedAdapter extends BaseAdapter {
    private Context context;
    private List<AppsChildBean> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Taken by reference from AppSession and shared with every ListItemDownView this adapter
     * creates.
     */
    private HashMap<String, UpgradeInfo> packageUpdateList;
    private ArrayList<String> packageLocalList;
    private UpdateDownloadingCountCall callBack;

    public AppsPlaySelectedAdapter(Context context, List<AppsChildBean> list, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(context);
        initLocalList();
    }

    /**
     * Runs in the constructor before any row exists, because getView passes packageUpdateList and
     * packageLocalList into each new ListItemDownView.
     */
    private void initLocalList() {
        packageUpdateList = AppSession.get(context).getUpdateList();
        callBack = new UpdateDownloadingCountCall() {
            @Override
            public void updateLocalList() {
                notifyDataSetChanged();
                Utils.E("update", "local.....");
            }

            @Override
            public void updateCount() {

            }
        };
        // The callback is kept in a field so removeCallBack can pass the identical object later.
        packageLocalList = AppSession.get(context).getInstallApp(callBack);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Utils.E("select", "1");
        AppsPlayHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.apps_play_selected_item, null);
            holder = new AppsPlayHolder();
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.titleTv = (TextView) view.findViewById(R.id.title);
            holder.line = view.findViewById(R.id.line);
            holder.downView = new ListItemDownView(view, this, context, packageUpdateList, packageLocalList);
        } else {
            holder = (AppsPlayHolder) view.getTag();
        }
        // The divider is hidden only under the final row: with 5 items, position 4 hides it and
        // positions 0 to 3 show it. It is set on every bind because a recycled view may come from
        // the last row.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        AppsChildBean bean = list.get(position);
        imageLoader.displayImage(ImageSizeUrlUtils.doWithIcon(bean.icon), holder.icon, options);
        holder.titleTv.setText(bean.title);
        // Called on every bind, not only on inflate, so a recycled row's download view is pointed
        // at the bean now shown.
        DownloadAppImpl.getInstance().downloadByView("", holder.downView, bean);
        return view;
    }

    private class AppsPlayHolder {
        ImageView icon;
        TextView titleTv;
        View line;
        ListItemDownView downView;
    }

    /**
     * Passes the callBack object given to getInstallApp in initLocalList to
     * AppSession.removeCallBack, reached through the application context rather than the adapter's
     * context.
     */
    public void removeCallBack() {
        AppSession.get(MyApplication.getContextObject()).removeCallBack(callBack);
    }

}
