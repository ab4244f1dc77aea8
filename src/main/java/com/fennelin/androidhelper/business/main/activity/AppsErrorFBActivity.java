/*
 * Shows a dialog-style screen where the user ticks one or more problem categories for an app,
 * optionally types details, and submits them as a feedback request. The category list arrives as
 * serialized beans in the launching intent, together with the app's identifiers and the user's
 * mobile number. The grid adapter toggles each bean's checked flag in place, and at commit time
 * those flags are joined into one type string that is sent through HttpApi. The server's answer
 * comes back through the IHttpApiCallback methods, which match on request code 302 and show a
 * toast.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppsDetailErrorBean;
import com.fennelin.androidhelper.business.main.bean.CommonStatusBean;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.ArrayList;

/**
 * Program  : AppsErrorFBActivity
 * Description  :应用宝故障反馈弹出框
 */
public class AppsErrorFBActivity extends Activity implements CompoundButton.OnCheckedChangeListener, IHttpApiCallback, View.OnClickListener {



    /**
     * Free-text details field, read only when the feedback is committed.
     */
    private EditText detail_tv;
    /**
     * Shared category list: the adapter draws from it and flips each bean's checked flag, and
     * getCommitType reads those flags back.
     */
    private ArrayList<AppsDetailErrorBean> data;
    /**
     * Falls back to -1 when the intent lacks "appSign", and is then sent as the string "-1".
     */
    private long appSign;
    private String apkPackage;
    private String apkName;
    private String userMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_dlg_alert);
        Intent intent = getIntent();
        data = (ArrayList<AppsDetailErrorBean>) intent.getExtras().getSerializable("types");
        appSign = intent.getLongExtra("appSign", -1);
        apkPackage = intent.getStringExtra("apkPackage");
        apkName = intent.getStringExtra("apkName");
        userMobile = intent.getStringExtra("userMobile");
        initView();
    }

    /**
     * Giving mainLayout a click listener that onClick has no case for makes taps on the dialog
     * body stop there, while taps on the background layout and the close icon finish the activity.
     */
    private void initView() {
        GridView gv = (GridView) findViewById(R.id.apps_error_types_view);
        detail_tv = (EditText) findViewById(R.id.apps_error_details_text);
        Button commitBtn = (Button) findViewById(R.id.apps_error_commit_btn);
        ImageView closeBtn = (ImageView) findViewById(R.id.apps_error_close_btn);
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.error_dlg_bg_layout);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.error_dlg_main_layout);
        bgLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        gv.setAdapter(new ErrorAdapter());
    }

    /**
     * The network check runs first, so with no connection the user sees the network error even if
     * no type is ticked. When a request is sent, the activity finishes without waiting; the
     * outcome toast comes later through onSuccess or onError under code 302.
     */
    private void commitData() {
        String type = getCommitType();
        String message = detail_tv.getText().toString();
        Utils.V("type.." + type);
        Utils.V("message.." + message);
        if (NetUtils.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(type)) {
                HttpApi.doAppsErrorRequest(this, 302, "" + appSign, apkPackage, apkName, userMobile, type, message, this);
                finish();
            } else {
                ShowToast.showShortToast(this, getResources().getString(R.string.commit_error_chose_type));
            }

        } else {
            ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
        }
    }

    /**
     * Joins the ids of checked beans, each followed by a semicolon, in list order. For example,
     * with ids 3 and 7 ticked the result is "3;7;". With none ticked it is empty, and commitData
     * then shows the choose-type toast.
     */
    private String getCommitType() {
        StringBuilder sb = new StringBuilder();
        for (AppsDetailErrorBean bean : data) {
            if (bean.checked) {
                sb.append(bean.id + ";");
            }
        }
        return sb.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_dlg_bg_layout:
                finish();
                break;
            case R.id.apps_error_commit_btn:
                commitData();
                break;
            case R.id.apps_error_close_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the bean stored as the view's tag and mirrors the new state into its checked flag.
        AppsDetailErrorBean bean = (AppsDetailErrorBean) buttonView.getTag();
        bean.checked = isChecked;
    }

    @Override
    public void onSuccess(int method, Object obj) {
        // A status of 0 counts as success; a null result or any other status shows the failure
        // toast.
        if (method == 302) {
            CommonStatusBean result = (CommonStatusBean) obj;
            if (result != null && result.status == 0) {
                ShowToast.showShortToast(this, getResources().getString(R.string.commit_error_success));
            } else {
                ShowToast.showShortToast(this, getResources().getString(R.string.commit_error_failed));
            }
        }

    }

    @Override
    public void onError(int method, int statusCode) {
        if (method == 302) {
            ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
        }
    }

    /**
     * Grid adapter over data; it also acts as the click listener for every item row, so toggling
     * happens here rather than through separate check boxes.
     */
    private class ErrorAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Treats a null list as empty so the grid shows nothing instead of failing.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AppsErrorFBActivity.this, R.layout.apps_error_child_layout, null);
            }
            ImageView view = (ImageView) convertView.findViewById(R.id.apps_error_image);
            TextView textView = (TextView) convertView.findViewById(R.id.apps_error_text);
            LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.apps_error_item);
            itemLayout.setOnClickListener(this);
            AppsDetailErrorBean bean = data.get(position);
            textView.setText(bean.name);
            // recycled views must show this item's own checked state
            view.setImageResource(bean.checked ? R.drawable.apps_error_checked : R.drawable.apps_error_unchecked);
            // The tag links the row to its bean, so the click handler can find which item was
            // tapped even after the view is reused for another position.
            itemLayout.setTag(bean);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Flips the bean's flag and swaps only this row's icon directly, without notifying the
            // adapter. The bean then keeps the state for later getView calls and for
            // getCommitType.
            AppsDetailErrorBean bean = (AppsDetailErrorBean) v.getTag();
            if (bean != null) {
                if (bean.checked) {
                    bean.checked = false;
                    ((ImageView) v.findViewById(R.id.apps_error_image)).setImageResource(R.drawable.apps_error_unchecked);
                } else {
                    bean.checked = true;
                    ((ImageView) v.findViewById(R.id.apps_error_image)).setImageResource(R.drawable.apps_error_checked);
                }
            }
        }
    }
}
