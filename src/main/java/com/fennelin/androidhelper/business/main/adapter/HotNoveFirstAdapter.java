/*
 * Feeds a novel ranking list whose rows show a cover, the title in 《》 brackets, author and
 * category, and the latest chapter. notifyData supplies the list, and getCount caps the number of
 * rows at dataSize when that is positive. A row click broadcasts a refresh with view id 2, logs
 * the click and opens HotNovelCoverActivity for the book. It also records an extra ranking event
 * whose codes depend on key.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.bean.NovelRankChildBean;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门小说适配器
 * 
 * */
public class HotNoveFirstAdapter extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options;
    private ArrayList<NovelRankChildBean> mList;
    private ImageLoader imageLoader;
    /**
     * Row cap; zero or less means no cap, which is what the first constructor leaves in place.
     */
    private int dataSize = 0;
    /**
     * Chooses which ranking codes are logged on click, as laid out in the branches at the end of
     * getView.
     */
    private String key = "";

    public HotNoveFirstAdapter(Context context, DisplayImageOptions options,
            ImageLoader imageLoader, String key) {
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.key = key;
    }

    /**
     * @param dataSize 数据集长度
     */
    public HotNoveFirstAdapter(Context context, DisplayImageOptions options,
            ImageLoader imageLoader, String key, int dataSize) {
        this.context = context;
        this.options = options;
        this.imageLoader = imageLoader;
        this.dataSize = dataSize;
        this.key = key;
    }

    /**
     * Stores the caller's list reference itself and redraws.
     */
    public void notifyData(ArrayList<NovelRankChildBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    /**
     * With dataSize 3, a list of 10 shows 3 rows and a list of 2 shows 2; with dataSize 0 the
     * whole list is shown.
     */
    public int getCount() {
        return mList == null ? 0 : dataSize <= 0 ? mList.size() : mList
                .size() < dataSize ? mList.size() : dataSize;

    }

    /**
     * Returns null past the end of the list instead of throwing; getView skips binding in that
     * case.
     */
    public Object getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position)
                : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_novel_item, null);
        }
        ImageView icon = IViewHolder.getView(convertView, R.id.v_novel_icon);
        TextView topText = IViewHolder.getView(convertView, R.id.v_novel_text_top);
        TextView centerText = IViewHolder.getView(convertView, R.id.v_novel_text_center);
        TextView bottomText = IViewHolder.getView(convertView, R.id.v_novel_text_bottom);
        // getCount never exceeds the list size, so the bean is null here only when the list holds
        // a null element.
        final NovelRankChildBean bean = (NovelRankChildBean) getItem(position);
        if (bean != null) {
            imageLoader.displayImage(bean.coverImgUrl, icon, options);
            topText.setText("《" + bean.book_name + "》");
            centerText.setText(bean.author + "   |   " + bean.category);
            bottomText.setText(bean.lastchapter_name);

            // Attached on each bind so the captured bean and position match the item now shown in
            // the recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent("RECOVERVIEW");
                    it.putExtra("viewid", 2);
                    context.sendBroadcast(it);

                    HashMap<String, Object> map = new HashMap<String, Object>();

                    map.put("inpage", "com.fennelin.searchapp.fragment.Tab2Fragment");
                    map.put("channel", "小说");
                    map.put("restype", bean.category);
                    map.put("resname", bean.book_name);
                    map.put("resid", bean.gid + "");
                    map.put("action", "click");
                    CustomDataCollect.getInstance().fillData(map);
                    HotNovelCoverActivity.startAct(context, bean);
                    // Keys "1" to "5" log under sub-code "0306" with list codes "0301001" to
                    // "0301005", key "0303" logs under "0303" with an empty list code, and any
                    // other key logs nothing more; the position is sent one-based, so the first
                    // row is "1".
                    if (key.equalsIgnoreCase("1")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0306",
                                "0301001", bean.book_name, (position + 1) + "", "show");
                    } else if (key.equalsIgnoreCase("2")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0306",
                                "0301002", bean.book_name, (position + 1) + "", "show");
                    } else if (key.equalsIgnoreCase("3")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0306",
                                "0301003", bean.book_name, (position + 1) + "", "show");
                    } else if (key.equalsIgnoreCase("4")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0306",
                                "0301004", bean.book_name, (position + 1) + "", "show");
                    } else if (key.equalsIgnoreCase("5")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0306",
                                "0301005", bean.book_name, (position + 1) + "", "show");
                    } else if (key.equalsIgnoreCase("0303")) {
                        CustomDataCollect.getInstance().fillDataApp_Novel("03", "0303",
                                "", bean.book_name, (position + 1) + "", "show");
                    }
                }
            });
        }
        return convertView;
    }

}
