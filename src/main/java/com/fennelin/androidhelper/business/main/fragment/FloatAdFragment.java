/*
 * Shows a floating ad banner whose data comes from an AppViewflowBean event, either sent through
 * EventManager under id 1 or replayed from the cached topResult. updateFlowAds checks the bean,
 * parses floatAd.params JSON into FoundFloatAdsAppBean, makes the layout visible and loads the
 * picture and close-button images. Tapping the picture opens a screen chosen by floatAd.type and
 * turns on the close button. Tapping close hides the banner and records the closed state in
 * AppsFoundFragment. The listener is registered in onCreateView and removed in onDestroyView, and
 * topResult and showClose persist across view recreation.
 */
package com.fennelin.androidhelper.business.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.bean.AppViewflowBean;
import com.fennelin.androidhelper.business.main.bean.FoundFloatAdsAppBean;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.event.Event;
import com.fennelin.androidhelper.infrastructure.utils.event.EventManager;
import com.fennelin.androidhelper.infrastructure.utils.event.OnEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class FloatAdFragment extends BaseFragment
implements View.OnClickListener, OnEventListener{
    /**
     * Last accepted ad bean. onCreateView replays it, and onClick reads the ad type and name from
     * it.
     */
    private AppViewflowBean topResult;
    /**
     * Becomes true after the first tap on the ad and stays true, so later redraws also show the
     * close button.
     */
    private boolean showClose;
    /**
     * Parsed form of floatAd.params; it supplies the extras for the screens opened in onClick.
     */
    private FoundFloatAdsAppBean adsAppBean;
    protected DisplayImageOptions option;
    private ViewHolder viewHolder;

    @Override
    public void onEvent(Event event) {
        // Event data for id 1 is assumed to be an AppViewflowBean; any other type throws
        // ClassCastException here.
        AppViewflowBean topResult = (AppViewflowBean) event.getData();
        updateFlowAds(topResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These options are like the base setup but without the fade-in displayer. The imageLoader
        // calls below do not pass them.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_hot_picture_small_icon)
                .showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
                .showImageOnFail(R.drawable.default_hot_picture_small_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sets the inherited mView before the findViewById calls, which search inside it.
        mView = inflater.inflate(R.layout.found_float_ad, container, false);
        viewHolder = new ViewHolder();
        viewHolder.mFlowAdLayout = (RelativeLayout) findViewById(R.id.found_flow_ad);
        viewHolder.mFlowAdBgView = (ImageView) findViewById(R.id.found_flow_ad_bg_im);
        viewHolder.mFlowAdCloseView = (ImageView) findViewById(R.id.found_flow_ad_close_im);
        // The banner starts hidden and becomes visible only when updateFlowAds accepts a bean.
        viewHolder.mFlowAdLayout.setVisibility(View.GONE);
        viewHolder.mFlowAdBgView.setOnClickListener(this);
        viewHolder.mFlowAdCloseView.setOnClickListener(this);

        // Paired with unregistEvent in onDestroyView, so the listener stays registered only while
        // this view and viewHolder exist.
        EventManager.getInstance().registEvent(1, this);

        // On recreation the cached ad is redrawn, unless the user has closed it, as recorded by
        // AppsFoundFragment.setCloseState.
        if(topResult != null && !AppsFoundFragment.getIfAdsClosed()) {
            updateFlowAds(topResult);
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        // The holder is cleared before unregistering, and nothing reads it after the view is gone.
        viewHolder = null;
        EventManager.getInstance().unregistEvent(1, this);
        super.onDestroyView();
    }

    private void updateFlowAds(AppViewflowBean topresult){
        // Rejects a null bean, a bean with mfloat off, a missing floatAd or empty params.
        // Rejection returns early and keeps the earlier topResult and banner state.
        if(topresult == null
                || !topresult.mfloat
                || topresult.floatAd == null
                || TextUtils.isEmpty(topresult.floatAd.params)) {
            return;
        }
        this.topResult = topresult;
        String params = topresult.floatAd.params;
        // fastjson maps the params JSON onto FoundFloatAdsAppBean; the fields used in onClick
        // depend on the ad type.
        adsAppBean = JSON.parseObject(params, FoundFloatAdsAppBean.class);
        viewHolder.mFlowAdLayout.setVisibility(View.VISIBLE);
        if (viewHolder != null) {
            imageLoader.displayImage(topresult.floatAd.picUrl, viewHolder.mFlowAdBgView);
            imageLoader.displayImage(topresult.floatAd.delBtnUrl, viewHolder.mFlowAdCloseView);
            // The close button shows only after the user has tapped the ad at least once.
            viewHolder.mFlowAdCloseView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.found_flow_ad_bg_im:
            StatService.onEvent(getActivity(), "ad_float");
            if (topResult.floatAd != null) {
                // Type 1 is an app: its details go to AppsDetailsActivity through an
                // AppDetailExtraBean, with the sign converted to a String.
                if (topResult.floatAd.type == 1) { // 应用类型
                    AppDetailExtraBean extraBean = new AppDetailExtraBean();
                    extraBean.title = topResult.floatAd.adName;
                    extraBean.icon = adsAppBean.icon;
                    extraBean.pkgSize = adsAppBean.pkgSize;
                    extraBean.dlCount = adsAppBean.dlCount;
                    extraBean.sign = String.valueOf(adsAppBean.sign);
                    extraBean.pkgName = adsAppBean.pkgName;
                    extraBean.sc = adsAppBean.sc;
                    AppsDetailsActivity.startAppsDetailsAct(getActivity(), extraBean);
                } else if (topResult.floatAd.type == 2) {//话题
                    Intent in = new Intent(getActivity(), TopicDetailActivity.class);
                    in.putExtra("price", adsAppBean.niceNum);
                    in.putExtra("sign", adsAppBean.sign);
                    in.putExtra("title", adsAppBean.topicName);
                    in.putExtra("icon", adsAppBean.picUrl);
                    in.putExtra("desc", adsAppBean.desc);
                    in.putExtra("subModule", adsAppBean.subModule);
                    getActivity().startActivity(in);
                } else if (topResult.floatAd.type == 3) {//中间页
                    Intent in = new Intent(getActivity(), PersonalCenterWebViewActivity.class);
                    in.putExtra("title", adsAppBean.title);
                    in.putExtra("url", adsAppBean.url);
                    getActivity().startActivity(in);
                }
                // Runs for every non-null floatAd, including unknown types that open no screen.
                viewHolder.mFlowAdCloseView.setVisibility(View.VISIBLE);
                showClose = true;
            }
            break;
        case R.id.found_flow_ad_close_im:
            // Hides the banner, and the static close state stops onCreateView from replaying it
            // later.
            viewHolder.mFlowAdLayout.setVisibility(View.GONE);
            AppsFoundFragment.setCloseState(true);
            break;
        }
    }

    static class ViewHolder{
        public RelativeLayout mFlowAdLayout;
        public ImageView mFlowAdBgView;
        public ImageView mFlowAdCloseView;
    }
}
