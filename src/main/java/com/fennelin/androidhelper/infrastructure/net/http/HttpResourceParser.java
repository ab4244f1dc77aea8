/*
 * Turns the raw JSON text of an HTTP response into a typed result chosen by the request's action
 * id. getReponseObject switches on an IHttpAction constant and hands the text to one small helper
 * per result type. Most helpers are a single fastjson JSON.parseObject call into a bean class,
 * while parseSearchAppRecommendBean walks a JSON array field by field. Several action ids share a
 * helper and so share a bean class. An id with no case yields the unchanged text, and so does the
 * splash-image action through its own helper; the class holds no state, so calls can come in any
 * order.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;
import com.fennelin.androidhelper.business.appmanger.bean.ApkUninstallSortBean;
import com.fennelin.androidhelper.business.appmanger.bean.CottageParrentBean;
import com.fennelin.androidhelper.business.main.bean.AlbumListBean;
import com.fennelin.androidhelper.business.main.bean.AppEditCommentBean;
import com.fennelin.androidhelper.business.main.bean.AppListFoundBean;
import com.fennelin.androidhelper.business.main.bean.AppPartentCommentBean;
import com.fennelin.androidhelper.business.main.bean.AppViewflowBean;
import com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsPlayBean;
import com.fennelin.androidhelper.business.main.bean.AppsPlaySelectedBean;
import com.fennelin.androidhelper.business.main.bean.AppsRelationsBean;
import com.fennelin.androidhelper.business.main.bean.AppsSortParentBean;
import com.fennelin.androidhelper.business.main.bean.AppsUpdateDiffBean;
import com.fennelin.androidhelper.business.main.bean.CommonStatusBean;
import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;
import com.fennelin.androidhelper.business.main.bean.HeroListBean;
import com.fennelin.androidhelper.business.main.bean.HostServicesIpsAddressBean;
import com.fennelin.androidhelper.business.main.bean.HotNewsParentBean;
import com.fennelin.androidhelper.business.main.bean.HotNovelParentBean;
import com.fennelin.androidhelper.business.main.bean.LoterryBean;
import com.fennelin.androidhelper.business.main.bean.LoterryListBean;
import com.fennelin.androidhelper.business.main.bean.NovelKindParentBean;
import com.fennelin.androidhelper.business.main.bean.NovelRecommendParentBean;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.business.main.bean.SuggestionWordBean;
import com.fennelin.androidhelper.business.main.bean.TopicDetailParentBean;
import com.fennelin.androidhelper.business.main.bean.TopicListBean;
import com.fennelin.androidhelper.business.main.bean.TopicPricesBean;
import com.fennelin.androidhelper.business.main.bean.TopicTopPartentBean;
import com.fennelin.androidhelper.business.main.bean.UserAvatarListBean;
import com.fennelin.androidhelper.business.main.bean.UserCenterExchangeBean;
import com.fennelin.androidhelper.business.main.bean.version.Version;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.util.ArrayList;

/**
 * Package-private, so despite their public modifiers these static methods can only be reached from
 * classes in this package.
 */
class HttpResourceParser {
    /**
     * Starts with content set to the raw text, so the default branch returns the String itself,
     * and the caller gets a bean, an ArrayList or a String depending on the id. Parse exceptions
     * from the helpers are not caught here and reach the caller through throws Exception. Case
     * labels must be distinct compile-time constants, so adding a case whose value equals an
     * existing label, such as 106 below, stops compilation.
     */
    public static Object getReponseObject(int type, String reponse) throws Exception {
        Object content = reponse;
        switch (type) {
            case IHttpAction.ACTION_HOT_NEWS:
                content = parseHotNewsParentBean(reponse);
                break;
            case IHttpAction.ACTION_HOT_APP_SECOND_URL:
                content = parseAppsRecommendBean(reponse);
                break;
            case IHttpAction.ACTION_NOVEL_KIND_LIST:
                content = HotNovelListBean(reponse);
                break;
            case IHttpAction.ACTION_NOVEL_COVER_LIST:
                content = NovelCoverListBean(reponse);
                break;
            // The label evaluates to 105 + 1 = 106, the value of ACTION_doNovelKindListRequest, so
            // the novel-kind request is parsed here into NovelKindParentBean, while
            // ACTION_doNovelListListRequest (105) itself has no case and comes back as raw text.
            case IHttpAction.ACTION_doNovelListListRequest + 1:
                content = NovelKindListBean(reponse);
                break;
            case IHttpAction.ACTION_doAppDetailsInfoRequest:
                Utils.V(reponse);
                content = parseAppDetailsInfoBean(reponse);
                break;
            case IHttpAction.ACTION_doAppsUpdateInfoRequest:
                content = parseAppUpdateInfoBean(reponse);
                break;
            case IHttpAction.ACTION_doAppsTopImagesRequest:
                content = parseAppViewflowBean(reponse);
                break;
            case IHttpAction.ACTION_getTopicListRequest:
                content = parseTopicListBean(reponse);
                break;
            case IHttpAction.ACTION_getTopicDetailRequest:
                content = parseTopicDetailBean(reponse);
                break;
            case IHttpAction.ACTION_getTopicTopRequest:
                content = parseTopicTopBean(reponse);
                break;
            case IHttpAction.ACTION_getAppDetailCommentRequest:
                content = parseDetailCommentBean(reponse);
                break;
            case IHttpAction.ACTION_sendEditCommentRequest:
                content = parseEditCommentBean(reponse);
                break;
            // AppListFoundBean is shared by this case and by ACTION_APP_MUST_BE,
            // ACTION_APP_RANK_LIST and ACTION_FIND_LIST, so a change to that bean affects all four
            // actions.
            case IHttpAction.ACTION_getAppsCommonListMoreRequest:
                content = parseMoreAppsCommonListBean(reponse);
                break;
            // Unlike the bean cases, this one produces an ArrayList<SuggestionWordBean> built by
            // hand from a top-level JSON array.
            case IHttpAction.ACTION_getAppRecommend:
                content = parseSearchAppRecommendBean(reponse);
                break;
            // Same helper, and so the same AppsParentBean, as ACTION_HOT_APP_SECOND_URL and
            // ACTION_SORT_SECOND_LIST.
            case IHttpAction.ACTION_APP_SEARCH:
                content = parseAppsRecommendBean(reponse);
                break;
            case IHttpAction.ACTION_getSuggestionAppHotword:
                content = parseSuggestionAppHotword(reponse);
                break;
            case IHttpAction.ACTION_postTopicPrice:
                content = parseTopicPrice(reponse);
                break;
            case IHttpAction.ACTION_APP_MUST_BE:
                content = parseMoreAppsCommonListBean(reponse);
                break;
            case IHttpAction.ACTION_APP_RANK_LIST:
                content = parseMoreAppsCommonListBean(reponse);
                break;
            case IHttpAction.ACTION_APPS_PLAY:
                content = parseAppsPlay(reponse);
                break;
            // Shares HotNovelParentBean with ACTION_NOVEL_KIND_LIST, so both responses must fit
            // that one class.
            case IHttpAction.ACTION_NOVEL_DATA_STREAM:
                content = HotNovelListBean(reponse);
                break;
            case IHttpAction.ACTION_RECOMMEND_APPS:
                content = parseRecommedApps(reponse);
                break;
            case IHttpAction.ACTION_HOST_SERVICE_IPS:
                content = pasrseHostServiceIps(reponse);
                break;
            case IHttpAction.ACTION_doAppsUpdateDiffRequest:
            	content = parseAppUpdateDiffBean(reponse);
            	break;
            // content ends up the same String it started as, so the receiver of this action gets
            // text rather than a bean.
            case IHttpAction.ACTION_doGetSplashImage:
            	content = parseSplashImgInfoBean(reponse);
            	break;
            case IHttpAction.ACTION_CATALOG:
            	content = parseCatalogBean(reponse);
            	break;
            // Most user-center actions from 201 to 224 go through parsePersonalCenter and share
            // PersonalCenterBean; the avatar, exchange-notes, hero and lottery cases below use
            // their own classes.
            case IHttpAction.ACTION_PHONE_REQUEST_MOBILE_CODE:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PHONE_REGIST:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_LOGIN:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_ResetPass:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_applyResetPass:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PERSONAL_COUNLIST:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PERSONAL_COUNTOP:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PERSONAL_COUNTER:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_UPDATE_USER_NICKENAME:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_UPDATE_USER_PWD:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_UPDATE_USER_PHONE_CODE:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_UPDATE_USER_PHONE:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PHONE_CODE_ISTRUE:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_GET_USER_AVATAR_LIST:
                content = parseUserAvatarList(reponse);
                break;
            // Posting an avatar is parsed into UserAvatarListBean, the same class used for
            // fetching the avatar list.
            case IHttpAction.ACTION_POST_USER_AVATAR:
                content = parseAvatarResponseList(reponse);
                break;
            // parseUserVerfy also parses into PersonalCenterBean, so this case gives the same type
            // as the personal-center cases.
            case IHttpAction.ACTION_USER_VERFY:
                content = parseUserVerfy(reponse);
                break;
            case IHttpAction.ACTION_PERSIONL_COUNT_TASK_LIST_APP:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_PERSIONL_COUNT_TASK_LIST:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_EXCHANGE_NOTES:
                content   = parseUserExchangeNotes(reponse);
                break;
            case IHttpAction.ACTION_PERSIONL_FIRSTPAGE:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_HERO_LISTS:
                content  = parseHeroLists(reponse);
                break;
            case IHttpAction.ACTION_LOTTERY_LISTS:
                content = parseLoterryLists(reponse);
                break;
            case IHttpAction.ACTION_LOTTERY_GET:
                content = parseMyLoterry(reponse);
                break;
            case IHttpAction.ACTION_LOGIN_BY_SMS:
                content = parsePersonalCenter(reponse);
                break;
            case IHttpAction.ACTION_GETCOTTAGEAPPSREQUEST:
                content = parseCottageParentBean(reponse);
                break;
            case IHttpAction.ACTION_APPSERRORREQUEST:
                content = pasrseCommonStatusBean(reponse);
                break;
            // Parsed into FileAppCacheDirNameBean, a class from the com.fennelin.amlib.file.data
            // package rather than this app's bean packages.
            case IHttpAction.ACTION_GET_APP_UNINSTALL_REMAIN_FOLDER:
                content = parseAppUninstallRemainFoler(reponse);
                break;
            case IHttpAction.ACTION_FIND_LIST:
                content = parseMoreAppsCommonListBean(reponse);
                break;
            case IHttpAction.ACTION_UNINSTALL:
                content = parseApkUninstallSortBean(reponse);
                break;          
            case IHttpAction.ACTION_GET_ALBUM:
                content = parseAlbumListBean(reponse);
                break;
            case IHttpAction.ACTION_APP_DETAILS_RELATION:
                content = pareAppsRelationsBean(reponse);
                break;
            case IHttpAction.ACTION_APPS_PLAY_SELECTED:
                content = pareAppsPlaySelectedBean(reponse);
                break;
            case IHttpAction.ACTION_SORT_SECOND_LIST:
                content = parseAppsRecommendBean(reponse);
                break;
            case IHttpAction.ACTION_CHECK_UPDATED:
                content = pareCheckUpdate(reponse);
                break;
            // Leaves content as the raw String; reached by 105 and by any id not listed above.
            default:
                break;
        }
        return content;
    }
    
    /**
     * Helpers spelled pare or pasrse work like the parse ones: one JSON.parseObject call into the
     * named class, returned as Object.
     */
    private static Object pareCheckUpdate(String jsonContent) {
    	return JSON.parseObject(jsonContent, Version.class);
	}

	private static Object pareAppsPlaySelectedBean(String jsonContent) {
    	return JSON.parseObject(jsonContent, AppsPlaySelectedBean.class);
	}

	private static Object pareAppsRelationsBean(String jsonContent) {
    	return JSON.parseObject(jsonContent, AppsRelationsBean.class);
	}

	/**
	 * The catalog response maps to AppsSortParentBean, the same class parseAppsSortParentBean
	 * produces.
	 */
	private static Object parseCatalogBean(String jsonContent) {
		return JSON.parseObject(jsonContent, AppsSortParentBean.class);
	}
    
    private static Object parseApkUninstallSortBean(String jsonContent){
        return JSON.parseObject(jsonContent, ApkUninstallSortBean.class);
    }
    
    private static Object parseAlbumListBean(String jsonContent){
        return JSON.parseObject(jsonContent, AlbumListBean.class);
    }
    
    private static Object pasrseCommonStatusBean(String jsonContent){
        return JSON.parseObject(jsonContent, CommonStatusBean.class);
    }
    
    private static Object pasrseHostServiceIps(String jsonContent) {
        return JSON.parseObject(jsonContent,HostServicesIpsAddressBean.class);
    }
    
    private static Object parseLoterryLists(String jsonContent) {
        return JSON.parseObject(jsonContent, LoterryListBean.class);
    }
    
    private static Object parseMyLoterry(String jsonContent) {
        return JSON.parseObject(jsonContent, LoterryBean.class);
    }
    
    private static Object parseHeroLists(String jsonContent) {
        return JSON.parseObject(jsonContent, HeroListBean.class);
    }
    
    private static Object parseUserExchangeNotes(String jsonContent) {
        return JSON.parseObject(jsonContent, UserCenterExchangeBean.class);
    }

    /**
     * Identical in effect to parsePersonalCenter, returning a PersonalCenterBean.
     */
    private static Object parseUserVerfy(String jsonContent) {
        return JSON.parseObject(jsonContent, PersonalCenterBean.class);
    }

    private static Object parseAvatarResponseList(String jsonContent) {
        return JSON.parseObject(jsonContent, UserAvatarListBean.class);
    }

    private static Object parseUserAvatarList(String jsonContent) {
        return JSON.parseObject(jsonContent, UserAvatarListBean.class);
    }
    
    private static Object parsePersonalCenter(String jsonContent) {
        return JSON.parseObject(jsonContent, PersonalCenterBean.class);
    }
    
    private static Object parseSuggestionAppHotword(String jsonContent) {
        return JSON.parseObject(jsonContent, SuggestionHotwordDataBean.class);
    }

    private static Object parseCottageParentBean(String jsonContent) {
        return JSON.parseObject(jsonContent, CottageParrentBean.class);
    }

    private static Object parseMoreAppsCommonListBean(String jsonContent) {
        return JSON.parseObject(jsonContent, AppListFoundBean.class);
    }

    private static Object parseEditCommentBean(String jsonContent) {
        return JSON.parseObject(jsonContent, AppEditCommentBean.class);
    }

    private static Object parseDetailCommentBean(String jsonContent) {
        return JSON.parseObject(jsonContent, AppPartentCommentBean.class);
    }

    private static Object parseTopicTopBean(String jsonContent) {
        return JSON.parseObject(jsonContent, TopicTopPartentBean.class);
    }

    private static Object parseTopicDetailBean(String jsonContent) {
        return JSON.parseObject(jsonContent, TopicDetailParentBean.class);
    }

    private static Object parseTopicListBean(String jsonContent) {
        return JSON.parseObject(jsonContent, TopicListBean.class);
    }

    /**
     * The public helpers return their concrete bean type and declare throws Exception, so code in
     * this package can call them without casting, unlike the private ones that return Object.
     */
    public static HotNewsParentBean parseHotNewsParentBean(String content)
            throws Exception {
        return JSON.parseObject(content, HotNewsParentBean.class);
    }

    public static AppsParentBean parseAppsRecommendBean(String content)
            throws Exception {
        return JSON.parseObject(content, AppsParentBean.class);
    }

    public static HotNovelParentBean HotNovelListBean(String content)
            throws Exception {
        return JSON.parseObject(content, HotNovelParentBean.class);
    }

    public static NovelRecommendParentBean NovelCoverListBean(String content)
            throws Exception {
        return JSON.parseObject(content, NovelRecommendParentBean.class);
    }

    public static NovelKindParentBean NovelKindListBean(String content)
            throws Exception {
        return JSON.parseObject(content, NovelKindParentBean.class);
    }

    /**
     * Builds the list by hand instead of binding to a class: each array element becomes one
     * SuggestionWordBean, read key by key in a fixed order. A missing key gives null from
     * getString or getInteger, and that null is passed to the setter as is. If a read throws
     * partway, the bean keeps only the fields set before that point. For example, with three
     * elements where the second fails at "freq", the list still holds three beans, and the second
     * has only content, pkg, img, sign and sc set.
     */
    public static ArrayList<SuggestionWordBean> parseSearchAppRecommendBean(
            String content) throws Exception {
        // Created before parsing, so a null parse result or an empty array gives an empty list and
        // never null.
        ArrayList<SuggestionWordBean> beans = new ArrayList<SuggestionWordBean>();
        // Malformed text throws here, outside the per-element try, and reaches the caller.
        JSONArray parentContent = JSONArray.parseArray(content);
        if (parentContent != null && !parentContent.isEmpty()) {
            for (int i = 0; i < parentContent.size(); i++) {
                SuggestionWordBean bean = new SuggestionWordBean();
                // The try wraps a single element, so a failure skips the rest of that element's
                // fields but not the later elements.
                try {
                    String value = parentContent.getJSONObject(i).getString(
                            "content");
                    bean.setContent(value);

                    value = parentContent.getJSONObject(i).getString("pkg");
                    bean.setPkg(value);

                    value = parentContent.getJSONObject(i).getString("img");
                    bean.setImg(value);

                    value = parentContent.getJSONObject(i).getString("sign");
                    bean.setSign(value);

                    value = parentContent.getJSONObject(i).getString("sc");
                    bean.setSc(value);

                    Integer value2 = parentContent.getJSONObject(i).getInteger(
                            "freq");
                    bean.setFreq(value2);

                    value2 = parentContent.getJSONObject(i).getInteger("size");
                    bean.setSize(value2);

                    value2 = parentContent.getJSONObject(i)
                            .getInteger("type");
                    bean.setType(value2);

                    value2 = parentContent.getJSONObject(i).getInteger(
                            "ad");
                    bean.setAd(value2);

                    value2 = parentContent.getJSONObject(i).getInteger(
                            "official");
                    bean.setOfficial(value2);

                    String value3 = parentContent.getJSONObject(i).getString(
                            "adSeqid");
                    bean.setAdSeqid(value3);
                    
                } catch (Exception e) {
                    // The error is only printed and is not rethrown, so the caller cannot tell a
                    // partly filled bean from a complete one.
                    e.printStackTrace();
                }
                // Added outside the try, so partly filled beans are kept and the list length
                // always equals the array size.
                beans.add(bean);
            }
        }
        return beans;
    }

    public static com.fennelin.androidhelper.business.main.bean.AppsDetailParentBean parseAppDetailsInfoBean(
            String content) throws Exception {
        return JSON.parseObject(content, AppsDetailParentBean.class);
    }
    
    /**
     * 闪屏图请求的返回内容不做解析，原样返回json
     */
    public static String parseSplashImgInfoBean(String content) throws Exception {   	
    	return content;
    }
    

    public static AppsMineParentBean parseAppUpdateInfoBean(
            String content) throws Exception {
        return JSON.parseObject(content, AppsMineParentBean.class);
    }
    //请求增量升级信息
    public static AppsUpdateDiffBean parseAppUpdateDiffBean(
            String content) throws Exception {
    	return JSON.parseObject(content, AppsUpdateDiffBean.class);
    }
    public static AppViewflowBean parseAppViewflowBean(
            String content) throws Exception {
        return JSON.parseObject(content, AppViewflowBean.class);
    }
    
    /**
     * Parses into AppsSortParentBean with a typed return, matching what parseCatalogBean returns
     * as Object.
     */
    public static AppsSortParentBean parseAppsSortParentBean(
            String content) throws Exception {
        return JSON.parseObject(content, AppsSortParentBean.class);
    }
    
    private static Object parseAppsPlay(String jsonContent){
        return JSON.parseObject(jsonContent, AppsPlayBean.class);        
    }
    private static Object parseRecommedApps(String jsonContent){
        return JSON.parseObject(jsonContent, FirstLaunchRecommendAppsBean.class);        
    }
    
    /**
     * The uninstall-leftover response maps to a bean from the com.fennelin.amlib file library
     * rather than the app's own packages.
     */
    private static Object parseAppUninstallRemainFoler(String jsonContent){
        return JSON.parseObject(jsonContent, FileAppCacheDirNameBean.class);        
    }
    
    private static Object parseTopicPrice(String jsonContent){
        return JSON.parseObject(jsonContent, TopicPricesBean.class);
    }
}
