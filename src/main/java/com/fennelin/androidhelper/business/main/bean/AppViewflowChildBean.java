/*
 * Describes one clickable entry and turns a click into navigation. Both short overloads funnel
 * into the five-argument onClick. It first reports a statistics event keyed by page type and
 * position, then switches on sourceType to start the matching screen. Extra data for the detail,
 * topic, catalog and album targets comes from the params JSON string. The catalog and album
 * results are cached in private fields after the first successful parse and reused on later
 * clicks.
 */
package com.fennelin.androidhelper.business.main.bean;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.business.main.activity.AlbumDetailActivity;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.AppsSortSecondActivity;
import com.fennelin.androidhelper.business.main.activity.FoundFirstActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.activity.TopicListActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.io.Serializable;

public class AppViewflowChildBean implements Serializable {
    public static int SHOW_TYPE_AUTO_SCROLL = 1;
    public String pkgName;
    /**
     * Filled lazily from params on the first catalog click and then reused, so later changes to
     * params are not re-read.
     */
    private AppsSortParentBean.TopCatalog mSubCatalog;
    /**
     * Filled lazily from params on the first album click and then reused, so later changes to
     * params are not re-read.
     */
    private AlbumInfo mAlbumInfo;
    public int sourceType;
    //0为app详情；1为webview；2任务中心；3专题详情；4应用二级分类专题；5app专辑详情；
    //6app应用专题列表；7app菜单首发列表
    public String pageUrl;
    public String title;
    public String params;
    public String imgUrl;
    public String versionCode;
    public int dlCount;
    public String pkgSize;
    public long sign;
    public int sort;
    public String sc;

    static final int TYPE_APP_DETAILS = 0;
    static final int TYPE_WEB = 1;
    static final int TYPE_USER_TASK = 2;
    static final int TYPE_TOPIC_DETAIL = 3;
    static final int TYPE_OPERATION_SMALL_CLASSIFICATION = 4;
    static final int TYPE_APP_ALBUM = 5;
    static final int TYPE_APP_TOPIC_LIST = 6;
    static final int TYPE_FIRST_PUBLISH_LIST = 7;

    /**
     * Delegates with showType 0 and fromSplash false.
     */
    public void onClick(Context context, int positon, String showPageType) {
        onClick(context, positon, 0, showPageType, false);
    }

    /**
     * Uses position 0, so no statistics event fires. It also passes an empty page type, so the
     * catalog target receives an empty string.
     */
    public void onClickSplash(Context context) {
        onClick(context, 0, 0, "", true);
    }

    public void onClick(Context context, int position, int showType, String showPageType, boolean fromSplash) {

        // Only positive positions are counted, so 0 or a negative value skips the event. For
        // example, position 3 with page type "game" reports g_box3_count. Any page type other than
        // game or soft, including null, takes the d_box prefix.
        if (position > 0) {
            String tag;
            if ("game".equals(showPageType)) {
                tag = "g_box";
            } else if ("soft".equals(showPageType)) {
                tag = "s_box";
            } else {
                tag = "d_box";
            }
            Utils.E("tag", tag + position + "_count");
            StatService.onEvent(context, tag + position + "_count");
        }

        switch (sourceType) {
            case TYPE_APP_DETAILS:
                AppDetailExtraBean extraBean = new AppDetailExtraBean();
                // Without params, only the title, sign, package name, sc and splash flag reach the
                // detail screen. With params, size, download count and icon are copied from the
                // parsed object.
                if (params != null) {
                    FoundFloatAdsAppBean bean = JSON.parseObject(params, FoundFloatAdsAppBean.class);
                    extraBean.pkgSize = bean.pkgSize;
                    extraBean.dlCount = bean.dlCount;
                    extraBean.icon = bean.icon;
                }
                extraBean.title = title;
                // sign is a long here but the extra bean takes a String, so 42 becomes "42".
                extraBean.sign = String.valueOf(sign);
                extraBean.pkgName = pkgName;
                extraBean.sc = sc;
                extraBean.fromSplash = fromSplash;
                AppsDetailsActivity.startAppsDetailsAct(context, extraBean);
                break;
            case TYPE_WEB:
                PersonalCenterWebViewActivity.startAct(context, title, pageUrl, fromSplash);
                break;
            case TYPE_USER_TASK:
                UserCenterListTaskActivity.startAct(context, fromSplash);
                break;
            case TYPE_TOPIC_DETAIL:
                // With null params, a topic-detail entry opens nothing.
                if (params != null) {
                    FoundFloatAdsAppBean bean = JSON.parseObject(params, FoundFloatAdsAppBean.class);
                    TopicDetailActivity.startTopicDetailAct(context, bean, fromSplash);
                }
                break;
            case TYPE_OPERATION_SMALL_CLASSIFICATION:
                // If params is null or cannot be parsed into a catalog, mSubCatalog stays null and
                // nothing opens.
                if (mSubCatalog == null) {
                    mSubCatalog = JSON.parseObject(params, AppsSortParentBean.TopCatalog.class);
                }
                if (mSubCatalog == null) {
                    break;
                }

                // showPageType is passed through unchanged, so a splash click hands an empty
                // string to this screen.
                AppsSortSecondActivity.startAct(context, mSubCatalog.title, showPageType,  mSubCatalog.type, 7, mSubCatalog.id,mSubCatalog.catalog, fromSplash);
                break;
            case TYPE_APP_ALBUM:
                // As in the catalog case, missing or empty params open nothing.
                if (mAlbumInfo == null) {
                    mAlbumInfo = JSON.parseObject(params, AlbumInfo.class);
                }
                if (mAlbumInfo == null) {
                    break;
                }

                // Unlike the other targets, the album screen is not given fromSplash.
                AlbumDetailActivity.startAlbumDetailAct(context, mAlbumInfo.sign, mAlbumInfo.name, mAlbumInfo.subModule);
                break;
            case TYPE_APP_TOPIC_LIST:
                // fromSplash travels as the from_splash extra on the intent.
                Intent TopicListIntent = new Intent(context, TopicListActivity.class);
                TopicListIntent.putExtra("from_splash" ,fromSplash);
                context.startActivity(TopicListIntent);
                break;
            case TYPE_FIRST_PUBLISH_LIST:
                // No from_splash extra is set for this list.
                Intent FoundFirstIntent = new Intent(context, FoundFirstActivity.class);
                context.startActivity(FoundFirstIntent);
                break;

            // Unknown sourceType values do nothing beyond the statistics event.
            default:
                break;
        }
    }

    /**
     * Target type for parsing album params. name and subModule default to empty strings and sign
     * to 0 when the parser leaves them unset.
     */
    static class AlbumInfo {
        public long sign;
        public String name = "";
        public String subModule = "";
    }

}
