/*
 * Feeds a news list in which each row shows a title, then no image, one thumbnail or a
 * three-thumbnail strip depending on the item type, plus a time and a source. Rows appear only
 * after notifyData supplies a list, because getCount reports zero while mList is null. A row click
 * marks the item read and saves it under the tab key chosen from classType at construction. It
 * then broadcasts a refresh, logs the click and opens NewsBrowserActivity with the item's fields.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.NewsBrowserActivity;
import com.fennelin.androidhelper.business.main.bean.HotNewsChildBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.DateUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotNewsApdater extends BaseAdapter {
    private DisplayImageOptions options;
    private Context context;
    private ArrayList<HotNewsChildBean> mList;
    private ImageLoader imageLoader;
    /**
     * Sub-channel label, copied into the click log and the browser intent; the value "新闻-我的频道"
     * also changes the page name that gets logged.
     */
    private String subChanel;
    /**
     * Tab code fixed at construction; it selects both tabName and the collect number sent on
     * click.
     */
    private int classType;
    /**
     * Key under which a clicked item is saved; it stays empty when classType matches none of the
     * codes in setTabName.
     */
    String tabName = "";

    public HotNewsApdater(Context context, DisplayImageOptions options,
            ImageLoader imageLoader, String subChanel, int classType) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.subChanel = subChanel;
        this.classType = classType;
        setTabName(this.classType);
        // Decoding options passed into the display options below; inJustDecodeBounds set to false
        // means the bitmap is fully decoded rather than only measured.
        BitmapFactory.Options optionbmp = new BitmapFactory.Options();
        optionbmp.inJustDecodeBounds = false;
        optionbmp.inSampleSize = 4;
        // Display options built here for every thumbnail: news_default_bg shows while loading, for
        // an empty URL and on failure, RGB_565 stores two bytes per pixel, and images are cached
        // on disk but not in memory.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        context.getResources().getDrawable(R.drawable.news_default_bg))
                .showImageForEmptyUri(
                        context.getResources().getDrawable(R.drawable.news_default_bg))
                .showImageOnFail(
                        context.getResources().getDrawable(R.drawable.news_default_bg))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false).cacheOnDisk(true).decodingOptions(optionbmp).build();
    }

    /**
     * Maps the tab code to the key used by newsdb.updateItem, for example 8 gives "hot" and 9
     * gives "physical"; codes 5 and 7, which the click handler does log, get no key here, and any
     * unmatched code leaves the previous value in place.
     */
    public void setTabName(int classType) {
        if (classType == 1) {// 推荐
            tabName = "recommend";
        } else if (classType == 8) {// 热点
            tabName = "hot";
        } else if (classType == 2) {// 社会
            tabName = "society";
        } else if (classType == 3) {// 财经
            tabName = "finance";
        } else if (classType == 4) {// 娱乐
            tabName = "amusement";
        } else if (classType == 9) {// 体育
            tabName = "physical";
        } else if (classType == 10) {// 科技
            tabName = "science";
        }
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show on the next redraw.
     */
    public void notifyData(ArrayList<HotNewsChildBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    /**
     * Zero while no list has been supplied, which keeps getView from being asked for any row.
     */
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row comes back with its old content, so every view below has to be reset for
        // the current item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_recommend_line, null);
        }
        TextView news_title = IViewHolder.getView(convertView, R.id.news_title);// 标题
        LinearLayout view = IViewHolder.getView(convertView, R.id.info_layout);
        ImageView news_left_image2 = IViewHolder.getView(convertView, R.id.news_left_image2); // 单图缩略
        LinearLayout list_image_layout = IViewHolder.getView(convertView, R.id.list_image_layout);// 多图缩略

        ImageView item_image_0 = IViewHolder.getView(convertView, R.id.item_image_0);// 图0
        ImageView item_image_1 = IViewHolder.getView(convertView, R.id.item_image_1);// 图1
        ImageView item_image_2 = IViewHolder.getView(convertView, R.id.item_image_2);// 图2

        TextView ntime = IViewHolder.getView(convertView, R.id.ntime);// 时间
        TextView source = IViewHolder.getView(convertView, R.id.source);// 出处

        // position is below getCount, so it is a valid index into mList.
        final HotNewsChildBean nr = mList.get(position);
        news_title.setText(nr.title);

        // Read items are shown gray; the else branch restores black so a recycled row from a read
        // item doesn't stay gray.
        if (nr.isRead == 1) {
            news_title.setTextColor(context.getResources().getColor(R.color.common_middle_light_gray));
        } else {
            news_title.setTextColor(context.getResources().getColor(R.color.black));
        }

        int item_type = nr.item_type;

        // item_type picks the layout: 0 is text only, 1 a single thumbnail, 2 a three-thumbnail
        // strip; any other value changes neither image layout, so the row keeps whatever
        // visibility its previous item left.
        switch (item_type) {
            case 0: // 没有图
                news_left_image2.setVisibility(View.GONE);
                list_image_layout.setVisibility(View.GONE);


                break;
            case 1: {
                news_left_image2.setVisibility(View.VISIBLE);
                list_image_layout.setVisibility(View.GONE);
                // A single thumbnail needs at least one URL in thumbs.
                boolean hasImage = nr.thumbs != null && nr.thumbs.length > 0;

                if (hasImage) {
                    // The keyed tag remembers which URL the view was last given, so binding the
                    // same URL again skips a second load, while a different URL replaces the tag
                    // and starts a new load.
                    if (news_left_image2.getTag(R.id.news_left_image2) == null
                            || !news_left_image2.getTag(R.id.news_left_image2).toString()
                                    .equals(nr.thumbs[0].toString())) {
                        news_left_image2.setTag(R.id.news_left_image2, nr.thumbs[0].toString());
                        ImageLoader.getInstance().displayImage(nr.thumbs[0].toString(),
                                news_left_image2, options);
                    }
                }

            }
                break;

            case 2: {
                news_left_image2.setVisibility(View.GONE);
                list_image_layout.setVisibility(View.VISIBLE);
                // Three URLs are required because indexes 0 to 2 are read below; with fewer, the
                // strip is shown but nothing is loaded into it.
                boolean hasImage = nr.thumbs != null && nr.thumbs.length > 2;
                if (hasImage) {
                    // Only the first image's tag is compared, so all three images reload together
                    // when the first URL changes and none reload while it stays the same.
                    if (item_image_0.getTag(R.id.item_image_0) == null
                            || !item_image_0.getTag(R.id.item_image_0).toString()
                                    .equals(nr.thumbs[0].toString())) {
                        item_image_0.setTag(R.id.item_image_0, nr.thumbs[0].toString());

                        ImageLoader
                                .getInstance()
                                .displayImage(nr.thumbs[0].toString(), item_image_0, options);
                        ImageLoader
                                .getInstance()
                                .displayImage(nr.thumbs[1].toString(), item_image_1, options);
                        ImageLoader
                                .getInstance()
                                .displayImage(nr.thumbs[2].toString(), item_image_2, options);
                    }

                }
            }
                break;
        }
        // The time text is computed twice, once for the row and once for the log line after it.
        ntime.setText(DateUtils.getTimeFormatText(Long.valueOf(nr.ntime)));
        Utils.V(nr.title + "***nr.ntime:" + nr.ntime + "***formattime:"
                + DateUtils.getTimeFormatText(Long.valueOf(nr.ntime)));
        // A missing or empty source still overwrites the field with a space, clearing text left by
        // a recycled row.
        if (nr.source != null && !nr.source.equals("")) {
            source.setText(nr.source);
        } else {
            source.setText(" ");
        }

        // A new listener is attached on every bind, so it captures the current item and position
        // rather than those of the row's earlier item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marking the item read and saving it under tabName makes its title show gray the
                // next time the row is bound.
                nr.setIsRead(1);

                MyApplication.newsdb.updateItem(nr, tabName);
                /** 通知刷新ui */
                Intent it = new Intent("RECOVERVIEW");
                it.putExtra("viewid", 0);
                context.sendBroadcast(it);

                Map<String, Object> log = new HashMap<String, Object>();
                log.put("channel", "新闻");
                // Clicks from the "my channel" page are logged against Tab1Fragment with an empty
                // sub-channel; all other clicks name this adapter and carry subChanel.
                if ("新闻-我的频道".equals(subChanel)) {
                    log.put("inpage", "com.fennelin.searchapp.fragment.Tab1Fragment");
                    log.put("subchannel", "");
                } else {
                    log.put("inpage", "com.fennelin.searchapp.adapter.HotNewsApdater");
                    log.put("subchannel", subChanel);
                }

                log.put("restype", nr.item_type + "");
                log.put("restag", nr.sign_type + "");
                log.put("resid", nr.nid + "");
                log.put("resname", nr.title + "");
                log.put("url", nr.url);
                log.put("action", "click");
                CustomDataCollect.getInstance().fillData(log);

                // Hands the item's fields to NewsBrowserActivity, with the URL first passed
                // through StringUtils.replaceUrl.
                Intent intent = new Intent(context,
                        NewsBrowserActivity.class);
                intent.putExtra("WEB_RESID", nr.nid + "");
                intent.putExtra("url", StringUtils.replaceUrl(nr.url));
                intent.putExtra("WEB_TITLE", nr.title);
                intent.putExtra("WEB_THUMBS", nr.thumbs);
                intent.putExtra("WEB_SUBCHANNEL", subChanel);
                intent.putExtra("WEB_RESTYPE", nr.item_type);
                intent.putExtra("WEB_RESTAG", nr.sign_type);
                intent.putExtra("WEB_SOURCE", nr.source);
                intent.putExtra("WEB_NTIME", nr.ntime);
                intent.putExtra("WEB_STARS", nr.stars);
                context.startActivity(intent);

                StatService.onEvent(context, "news_detail_count");
                StatService.onEvent(context, "news_page", "pass", 1);
                // 收集点击子频道event
                String collect_num = "";
                // Maps the tab code to a collect number, for example classType 9 gives "0208"; an
                // unmatched code leaves it empty.
                if (classType == 1) {// 推荐
                    collect_num = "0201";
                } else if (classType == 8) {// 热点
                    collect_num = "0202";
                } else if (classType == 2) {// 社会
                    collect_num = "0203";
                } else if (classType == 3) {// 财经
                    collect_num = "0204";
                } else if (classType == 4) {// 娱乐
                    collect_num = "0205";
                } else if (classType == 5) {
                    collect_num = "0206";
                } else if (classType == 7) {
                    collect_num = "0207";
                } else if (classType == 9) {// 体育
                    collect_num = "0208";
                } else if (classType == 10) {// 科技
                    collect_num = "0209";
                }
                // Positions are sent one-based: the third row, at position 2, is sent as "3".
                CustomDataCollect.getInstance().fillDataAppKeyValue("02",
                        collect_num, position + 1 + "", "show");
            }
        });
        return convertView;
    }
}
