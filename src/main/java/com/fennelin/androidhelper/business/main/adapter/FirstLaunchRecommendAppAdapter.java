/*
 * Shows a grid of recommended apps on first launch, each with an icon, a title and a checkbox that
 * starts checked, and turns the selection into downloads. notifyDataChange must be called before
 * the grid is used: it drops apps already installed, resets the per-position holder list and sets
 * the install button's count text. Rows are cached by position in holderList instead of reusing
 * the recycled view. Every checkbox change recounts the selection to relabel installButton and to
 * enable or disable it, and installApks then queues a DownloadManager download for each selected
 * app.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsItemBean;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FirstLaunchRecommendAppAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One holder per app, indexed by position; a holder's cb stays null until getView has built
     * that row.
     */
    private List<ViewHolder> holderList;
    private FirstLaunchRecommendAppsBean data;
    public DownloadManager downloadManager;
    public TextView installButton;

    private static class ViewHolder {
        public View v;
        public CheckBox cb;
        public ImageView icon;
        public TextView title;
    }

    public FirstLaunchRecommendAppAdapter(Context context,
                                          DisplayImageOptions options,
                                          ImageLoader imageLoader,
                                          TextView installButton) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The options argument is not stored; this fixed set, with memory and disk caching, is
        // used for every icon.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_default)
                .showImageForEmptyUri(R.drawable.app_default)
                .showImageOnFail(R.drawable.app_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        downloadManager = DownloadService.getDownloadManager(context);
        this.installButton = installButton;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.getApps().size();
    }

    @Override
    public Object getItem(int i) {
        return data.getApps().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Reuses the view built earlier for this position and ignores the recycled view passed in,
        // so each app keeps its own row and checkbox state.
        if (holderList.get(i).v != null) {
            view = holderList.get(i).v;
        } else {

            view = LayoutInflater.from(context).inflate(R
                    .layout.activity_first_launch_recommend_apps_item, null);
            // Fixes each cell at 82 by 100 dp, converted to pixels for the screen density.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    PixelUtils.dip2px(context, 82), PixelUtils.dip2px(context, 100)));
            final ViewHolder holder = holderList.get(i);
            holder.v = view;
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.cb = (CheckBox) view.findViewById(R.id.cb);
            holder.title = (TextView) view.findViewById(R.id.title);
            imageLoader.displayImage(data.getApps().get(i).getIcon(), holder.icon, options);
            holder.title.setText(data.getApps().get(i).getTitle());
            // New rows start checked, matching the full count that notifyDataChange already put on
            // the button.
            holder.cb.setChecked(true);
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateInstallButtonText();
                }
            });
            final CheckBox lcb = holder.cb;
            // Tapping the icon toggles the checkbox, so the recount runs once from the checkbox
            // listener and again from this handler.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lcb.isChecked()) {
                        lcb.setChecked(false);
                    } else {
                        lcb.setChecked(true);
                    }
                    updateInstallButtonText();
                }
            });
            // Puts the same holder back at index i, leaving the list unchanged in size and order.
            holderList.remove(i);
            holderList.add(i, holder);
        }
        return view;
    }

    protected void updateInstallButtonText() {
        // Starts from the full app count and subtracts only holders whose checkbox exists and is
        // unchecked, so apps whose rows were never built count as selected; 5 apps with 2
        // unchecked gives 3.
        if (data != null && data.getApps().size() > 0) {
            int val = data.getApps().size();
            for (int i = 0; i < data.getApps().size(); i++) {
                ViewHolder holder = holderList.get(i);
                if (holder.cb != null && !holder.cb.isChecked()) {
                    val = val - 1;
                }
            }
            setInstallText(val);
            // With nothing selected, the button gets the disabled background and stops taking
            // clicks.
            if (val < 1) {
                installButton.setBackgroundResource(R.drawable.download_delete_bg_disable);
                installButton.setClickable(false);
            } else {
                installButton.setBackgroundResource(R.drawable.download_delete_bg);
                installButton.setClickable(true);
            }
        }
    }

    public void notifyDataChange(FirstLaunchRecommendAppsBean idata) {
        // filterLocalApp returns null for null input, nonzero status or no apps; the grid is then
        // emptied.
        data = filterLocalApp(idata);
        if (data == null) {
            setInstallText(0);
            // holderList is replaced even here, so no holder from earlier data survives.
            holderList = new ArrayList<>();
            super.notifyDataSetChanged();
            return;
        }
        setInstallText(data.getApps().size());
        // One empty holder per remaining app; the views are filled in later by getView.
        holderList = new ArrayList<>(data.getApps().size());
        for (int i = 0; i < data.getApps().size(); i++) {
            holderList.add(new ViewHolder());
        }
        super.notifyDataSetChanged();
    }

    private void setInstallText(int count) {

        // Index 4 is where the bracketed part starts, after the four leading characters, so for
        // count 3 the span covers "（已选3）" at an absolute size of 24 pixels while the first four
        // characters keep the view's text size.
        SpannableString sstring = new SpannableString("一键安装（已选" + count + "）");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(24);
        sstring.setSpan(span, 4, sstring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        installButton.setText(sstring);
    }

    private FirstLaunchRecommendAppsBean filterLocalApp(FirstLaunchRecommendAppsBean idata) {
        FirstLaunchRecommendAppsBean result = null;
        // Only a status of 0 with at least one app passes. The apps are filtered in place, so the
        // caller's bean loses the removed items and may end with none left.
        if (idata != null && idata.getStatus() == 0 && idata.getApps().size() >= 1) {
            result = idata;
            List<PackageInfo> list = VersionUtils.getAllInstalledApps(context);
            String lPackageName;
            String aPackageName;
            List<FirstLaunchRecommendAppsItemBean> alist = idata.getApps();
            for (PackageInfo li : list) {
                lPackageName = li.packageName;
                for (int i = 0; i < alist.size(); i++) {
                    aPackageName = alist.get(i).getPkgName();
                    // Each match is removed and i is stepped back so the item that shifted into
                    // that slot is checked too: with [a, b, a] and a installed, both copies go and
                    // [b] remains.
                    if (TextUtils.equals(lPackageName, aPackageName)) {
                        alist.remove(i);
                        i--;
                    }
                }
            }
        }
        return result;
    }

    public void installApks() {
        // Downloads the same set the button count reflects: checked rows plus rows never built,
        // whose cb is null.
        if (data != null && data.getApps().size() > 0) {
            for (int i = 0; i < data.getApps().size(); i++) {
                ViewHolder holder = holderList.get(i);
                if (holder.cb != null) {
                    if (holder.cb.isChecked()) {
                        startDownloadAps(i);
                    }
                } else {
                    startDownloadAps(i);
                }
            }
        }
    }

    private void startDownloadAps(int postion) {
        final FirstLaunchRecommendAppsItemBean childBean = data
                .getApps().get(postion);
        if (childBean != null) {
            DownloadInfo downloadInfo = Contants.getDownloadInfoByFirstLaunch(childBean);
            // No row view is attached to the download, since the DefaultDownloadViewHolder is
            // given null for its view.
            downloadManager.addNewDownload(downloadInfo, true, new DefaultDownloadViewHolder(null, downloadInfo));
        }
    }
}
