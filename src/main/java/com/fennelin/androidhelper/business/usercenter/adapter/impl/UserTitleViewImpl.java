/*
 * Binds section title rows and turns a title tap into navigation. Each bind stores the title on
 * the clickable layout's tag, and the single listener per inflated view reads that tag on click.
 * It compares the tag with two fixed titles: one opens the task list for a result, the other calls
 * the plugin helper. Titles matching neither do nothing.
 */
package com.fennelin.androidhelper.business.usercenter.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.adapter.callback.IUserAdapterView;
import com.fennelin.androidhelper.goldmall.plugin.helper.FennelinPluginHelper;

import java.util.ArrayList;

public class UserTitleViewImpl implements IUserAdapterView{
    private ArrayList<PersonalFirstPageItemBean> listAllData = new ArrayList<PersonalFirstPageItemBean>();
    private Context mContext;
    private FennelinPluginHelper helper;
    private String token;


    /**
     * The click listener reads the token field when tapped, so a later notifyData changes which
     * token is sent.
     */
    public UserTitleViewImpl(Context context, ArrayList<PersonalFirstPageItemBean> listAllData, FennelinPluginHelper helper, String token) {
        this.mContext = context;
        this.listAllData = listAllData;
        this.helper = helper;
        this.token = token;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTitleView(convertView, position);
    }

    @Override
    public void notifyData(ArrayList<PersonalFirstPageItemBean> listData, String token) {
        this.listAllData = listData;
        this.token = token;
    }

    private View getTitleView(View convertView, int position) {
        UserTitleHolder holder = null;
        if (convertView == null) {
            holder = new UserTitleHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_into_title_item,
                    null);
            holder.titleText = (TextView) convertView.findViewById(R.id.user_item_title_id);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
            holder.more = (ImageView) convertView.findViewById(R.id.user_more_imgbtn);
            // Set once per inflated view; the title it acts on comes from the tag written on each
            // bind, so reused views follow the row now shown.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = (String) v.getTag();
                    if(title.equals("安装赚金币")){
                        // Request code 100 lets the hosting Activity react on return; mContext
                        // must be an Activity for this cast to succeed.
                        Intent intent = new Intent(mContext, UserCenterListTaskActivity.class);
                        intent.putExtra("token",token);
                        ((Activity) mContext).startActivityForResult(intent, 100);
                    }else if(title.equals("热门兑换")){
                        try {
                            // A RemoteException from the helper call is printed, and the tap has
                            // no other effect.
                            helper.exec(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (UserTitleHolder) convertView.getTag();
        }
        // position must index an item in listAllData; its title is both displayed and stored for
        // the click listener.
        String title = listAllData.get(position).title;
        holder.layout.setTag(title);
        holder.titleText.setText(title);
        return convertView;
    }


    class UserTitleHolder {
        TextView titleText;
        RelativeLayout layout;
        ImageView more;
    }
}
