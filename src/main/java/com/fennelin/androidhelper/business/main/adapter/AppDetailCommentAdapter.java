/*
 * Binds a list of comment beans to list rows, each showing HTML-rendered text, a star rating, the
 * author and a formatted date. notifyData swaps in a new backing list and triggers a refresh,
 * after which getCount, getItem and getView read from it. getView inflates a row or reuses a
 * recycled one, and caches its child views in a CommentViewHolder stored as the row's tag. After
 * layout, a posted task collapses long comments to four lines and adds a tap toggle. A header
 * label appears only on the first row, and only when the adapter was built with tag 1.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppChildCommentBean;
import com.fennelin.androidhelper.infrastructure.utils.TextViewCompatDonut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppDetailCommentAdapter extends BaseAdapter {

    private ArrayList<AppChildCommentBean> mList;
    /**
     * Starts at -1 and is only overwritten by a positive count from setTotalCount.
     */
    private int total = -1;

    /**
     * Selects whether row 0 shows the header label; only the value 1 does.
     */
    private int tag;
    public static final int OTHER_ITEM = 0;
    public static final int END_ITEM = 1;

    private Context context;
    /**
     * Formats as zero-padded year-month-day in the default locale and time zone.
     */
    private SimpleDateFormat sdf;

    public AppDetailCommentAdapter(Context context, int tag) {
        this.context = context;
        this.tag = tag;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to that list
     * appear only after another refresh.
     */
    public void notifyData(ArrayList<AppChildCommentBean> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty, so nothing is drawn before the first
        // notifyData.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // ArrayList.get throws for a position outside the current list.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a comment when the list changes.
        return position;
    }

    /**
     * Returns the same list object the adapter reads from.
     */
    public ArrayList<AppChildCommentBean> getList() {
        return mList;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null, and is returned as null, when there is no bean for the position.
        View view = null;
        final AppChildCommentBean bean = (AppChildCommentBean) getItem(position);
        if (bean != null) {
            CommentViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.app_detail_comment_item, null);
                holder = new CommentViewHolder();
                holder.userComment = (TextView) convertView.findViewById(R.id.user_comment_text);
                holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content_text_view);
                holder.openComment = convertView.findViewById(R.id.comment_open_button);
                holder.star1 = (ImageView) convertView.findViewById(R.id.comment_star_1);
                holder.star2 = (ImageView) convertView.findViewById(R.id.comment_star_2);
                holder.star3 = (ImageView) convertView.findViewById(R.id.comment_star_3);
                holder.star4 = (ImageView) convertView.findViewById(R.id.comment_star_4);
                holder.star5 = (ImageView) convertView.findViewById(R.id.comment_star_5);
                // Read before any star is filled, so this is the layout's empty-star image, kept
                // for resetting recycled rows.
                holder.starNo = holder.star1.getDrawable();
                holder.name = (TextView) convertView.findViewById(R.id.comment_auther);
                holder.time = (TextView) convertView.findViewById(R.id.comment_date);
                convertView.setTag(holder);
            }
            else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // Every other row sets the label to GONE, so a recycled first row does not carry the
            // header elsewhere.
            if (position == 0 && tag == 1) {
                holder.userComment.setVisibility(View.VISIBLE);
                if (total > 0) {
                }
            }
            else {
                holder.userComment.setVisibility(View.GONE);
            }
            holder.commentContent.setText(Html.fromHtml(bean.content));
            final CommentViewHolder contentHolder = holder;
            // Once laid out, collapse comments longer than four lines and let a tap toggle them
            holder.commentContent.post(new Runnable() {
                @Override
                public void run() {
                    // The line count is only meaningful once the text has been laid out, which is
                    // why this check runs in a posted task rather than directly.
                    if (contentHolder.commentContent.getLineCount() > 4) {
                        contentHolder.commentContent.setMaxLines(4);
                        contentHolder.openComment.setVisibility(View.VISIBLE);
                        contentHolder.commentContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reading the current max lines tells which state the row is in.
                                // For a 10-line comment, it first shows 4 lines plus the open
                                // button. A tap expands it to 200 lines and hides the button, and
                                // a second tap collapses it again.
                                contentHolder.commentContent.setEllipsize(TextUtils.TruncateAt.END);
                                int lineNum = 0;
                                // TextView.getMaxLines exists only from API 16, so older devices
                                // read the value through the compat helper.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    lineNum = contentHolder.commentContent.getMaxLines();
                                }
                                else {
                                    lineNum = TextViewCompatDonut.getMaxLines(contentHolder.commentContent);
                                }
                                if (lineNum == 4) {
                                    contentHolder.commentContent.setMaxLines(200);
                                    contentHolder.openComment.setVisibility(View.GONE);
                                }
                                else {
                                    contentHolder.commentContent.setMaxLines(4);
                                    contentHolder.openComment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    else {
                        contentHolder.openComment.setVisibility(View.GONE);
                    }
                }
            });

            int stars = bean.stars;
            // Caps the rating at five filled stars. For example, 7 gives five stars and 3 fills
            // star1 to star3, while zero or a negative value fills none.
            int star = stars > 5 ? 5 : stars;
            // Resetting all five stars first keeps a recycled row from a higher-rated comment from
            // showing extra filled stars.
            holder.star1.setImageDrawable(holder.starNo);
            holder.star2.setImageDrawable(holder.starNo);
            holder.star3.setImageDrawable(holder.starNo);
            holder.star4.setImageDrawable(holder.starNo);
            holder.star5.setImageDrawable(holder.starNo);
            for (int i = 0; i < star; i++) {
                switch (i) {
                    case 0:
                        holder.star1.setImageResource(R.drawable.app_detail_fragment_star_yes);
                        break;
                    case 1:
                        holder.star2.setImageResource(R.drawable.app_detail_fragment_star_yes);
                        break;
                    case 2:
                        holder.star3.setImageResource(R.drawable.app_detail_fragment_star_yes);
                        break;
                    case 3:
                        holder.star4.setImageResource(R.drawable.app_detail_fragment_star_yes);
                        break;
                    case 4:
                        holder.star5.setImageResource(R.drawable.app_detail_fragment_star_yes);
                        break;
                }
            }
            holder.name.setText(bean.userName);
            holder.time.setText(getDate(bean.time));
            view = convertView;
        }

        return view;
    }

    /**
     * mil is read as milliseconds since the epoch.
     */
    public String getDate(long mil) {
        Date d = new Date(mil);
        return sdf.format(d);
    }

    private String sing;
    private String pkgname;

    public void setData(String sign, String pkgName) {
        this.sing = sign;
        this.pkgname = pkgName;
    }

    /**
     * Counts of zero or less are ignored. setTotalCount(12) followed by setTotalCount(0) leaves
     * 12.
     */
    public void setTotalCount(int total) {
        if (total > 0) {
            this.total = total;
        }
    }

    /**
     * Lets a recycled row reuse its looked-up child views instead of calling findViewById on every
     * bind.
     */
    public class CommentViewHolder {
        public TextView userComment;
        public TextView commentContent;
        public View openComment;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public Drawable starNo;
        public TextView name;
        public TextView time;
    }

    private int positionD = -1;
}
