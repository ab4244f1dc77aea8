/*
 * Builds the app's HTTP requests. Each static method reads a base address from a string resource,
 * appends an endpoint path, and adds query parameters or a form-encoded body. It then hands the
 * OkHttp URL builder to HttpClient along with the caller's actionId and callback, and the callback
 * receives that same actionId back. The methods share no state of their own; most add the value
 * from CustomDataCollect.getEsuid(), and the base address comes through the application-wide
 * context. The Context argument is ignored by most methods: getTopFlowpic and getCheckUpdate read
 * from it, and three methods send only when it is non-null.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.AppsParentBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.HttpUrl.Builder;
import com.squareup.okhttp.RequestBody;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every member is static and the class holds no fields, so callers use it as a set of request
 * builders without creating an instance.
 */
public class HttpApi implements IHttpUrlAddress, IHttpAction {

    /**
     * Read on every call from MyApplication's context, so it does not depend on the Context passed
     * to the request methods. Every path appended to this value starts with "/", so the resource
     * should hold a base with no trailing slash to avoid a double slash.
     */
    private static String getHostIPsAdress() {
        return MyApplication.getContextObject().getResources().getString(R.string.fennelin_url);
    }

    public static void getNovelRecomendList(Context context, int actionId, String gid, IHttpApiCallback callback) {
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, so a bad
        // fennelin_url resource makes every method here throw a NullPointerException.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/novel/novelCover.json?").newBuilder();
        // addQueryParameter percent-encodes the value, so callers pass raw strings such as ids or
        // search words.
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("gid", gid);
        HttpClient.get(actionId, builder, callback);
    }
    
    /**
     * Paging here goes out as "page" and "size", while the application endpoints below use "pn"
     * and "ps" for the same kind of values.
     */
    public static void getNovelListList(Context context , int actionId ,String  gid, String nid ,  int pn  , int  size, IHttpApiCallback callback) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/novel/novelChapterList.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("gid", gid);
        builder.addQueryParameter("nid", nid);
        // Concatenating with "" turns the int into its decimal string, e.g. pn 3 becomes "3".
        builder.addQueryParameter("page", pn + "");
        builder.addQueryParameter("size", size + "");
        HttpClient.get(actionId, builder, callback);
    }
    
    /**
     * The page size is not a parameter here; the "num" value is fixed below, so every page asks
     * for 20 entries.
     */
    public static void getHotNovelDataStream(Context context , int actionId, String sort_type, int pn,  IHttpApiCallback iHttpApiCallback) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/novel/entertainmentNovelList.json?").newBuilder();
        builder.addQueryParameter("type", sort_type);
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("page", pn + "");
        builder.addQueryParameter("num", "20");
        HttpClient.get(actionId, builder, iHttpApiCallback);

    }

    /**
     * The caller's group_id is sent under the name "type", and tag goes out as its decimal string.
     */
    public static void getHotNovelKindList(Context context , int actionId, String group_id, int pn,int tag,  IHttpApiCallback iHttpApiCallback) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/novel/typeSearch.json?").newBuilder();
        builder.addQueryParameter("type", group_id);
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("page", pn + "");
        builder.addQueryParameter("tag", tag + "");
        HttpClient.get(actionId, builder, iHttpApiCallback);
        

    }
    /**
     * Takes no parameters, not even esuid, so the URL is just the base plus the path.
     */
    public static void getNovelKindList(Context context , int actionId, IHttpApiCallback iHttpApiCallback) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/novel/category.json").newBuilder();
        HttpClient.get(actionId, builder, iHttpApiCallback);
        

    }



    /**
     * Pages news by time: sort_time is the reference point the server sorts around, and pull_type
     * is passed through unchanged.
     */
    public static void doHotNewsRecommendRequest(Context c, int actionId, String type, String pull_type, String stime, int num, IHttpApiCallback hander) {

        String se_time = null;
        // The null test comes first so equals is never called on null. A null or empty stime falls
        // back to the current time in epoch milliseconds as a decimal string, so a first request
        // with no stored time starts from now.
        if (stime == null || stime.equals(""))
            se_time = String.valueOf(new Date().getTime());
        else
            se_time = stime;
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/news/recommend.json?").newBuilder();
        // esuid is sent here as an empty value rather than the collected one, while the other
        // query-string methods that send esuid use CustomDataCollect.getEsuid().
        builder.addQueryParameter("esuid", "");
        builder.addQueryParameter("type", type);
        builder.addQueryParameter("sort_time", se_time);
        builder.addQueryParameter("pull_type", pull_type);
        builder.addQueryParameter("num", num + "");

        HttpClient.get(actionId, builder, hander);

    }

    /**
     * pn and ps are the page number and page size as chosen by the caller; nothing here checks
     * their range.
     */
    public static void doAppsMustBeRequest(Context c, int actionId, String type, int pn, int ps, IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/phoneNeed.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());

        builder.addQueryParameter("type", type);
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("ps", ps + "");

        HttpClient.get(actionId, builder, handler);
    }

    /**
     * Same parameter set as doAppsMustBeRequest, but aimed at the list endpoint.
     */
    public static void doAppsRankListRequest(Context c, int actionId, String type, int pn, int ps, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/list.json?").newBuilder();

        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("type", type);
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("ps", ps + "");

        HttpClient.get(actionId, builder, handler);
    }

    /**
     * Tries q on a throwaway java.net.URI first; that object is discarded and the real URL is
     * built again afterwards with HttpUrl.
     */
    public static void doAppSearchRequest(Context c, int actionId, String q, int pn, IHttpApiCallback handler) {
        try {
            new URI(getHostIPsAdress() + "/applications/typeSearch.json?" + "q=" + Uri.encode(q));
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the caller still gets an answer: an AppsParentBean with status -1 and an
            // empty apks list, so list code can show "no results" instead of waiting for a
            // callback that never comes.
            AppsParentBean appsDataRequest = new AppsParentBean();
            appsDataRequest.status = -1;
            appsDataRequest.apks = new ArrayList<>();

            // This onSuccess runs at once on the calling thread, before any network work, and the
            // return stops the request from being sent.
            handler.onSuccess(actionId, appsDataRequest);
            return;
        }

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/typeSearch.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("q", q);
        // Search pages are fixed at 20 results; only the page number comes from the caller.
        builder.addQueryParameter("ps", "20");
        builder.addQueryParameter("pn", pn + "");

        HttpClient.get(actionId, builder, handler);
    }

    public static void getMoreAppCommonList(Context c, int actionId, String type, int pn, int pageSize, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/recommend142.json?").newBuilder();

        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("type", type + "");
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("ps", pageSize + "");

        // The URL is built either way, but with a null Context nothing is sent and the handler is
        // never called back.
        if (c != null) {
            HttpClient.get(actionId, builder, handler);
        }

    }

    /**
     * rt is passed through as given; unlike pn it is already a string.
     */
    public static void doHotAppsSecondRequest(Context c, int actionId, String q, int pn, String rt, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/catalogResult.json?").newBuilder();

        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("q", q);
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("rt", rt);

        // As in getMoreAppCommonList, a null Context means no request and no callback.
        if (c != null) {
            HttpClient.get(actionId, builder, handler);
        }

    }

    /**
     * catalog is sent as "q", and the int arguments go out as decimal strings; a null Context
     * again skips the send.
     */
    public static void doSortPersonalRequest(Context c, int actionId, String catalog, int type, int id, int pn, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/catalogSugResult.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("id", id + "");
        builder.addQueryParameter("q", catalog);
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("type", type + "");
        if (c != null) {
            HttpClient.get(actionId, builder, handler);
        }
    }

    public static void doGetSplashImageInfoRequest(Context c, int actionId, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/myframe/welcomePic.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());

        // udid is the literal "12" on every call, not a value taken from the arguments.
        builder.addQueryParameter("udid", "12");
        HttpClient.get(actionId, builder, handler);
    }

    public static void doAppDetailsInfoRequest(Context c, int actionId, String sign, String sc, int ds, String adSeqid, IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/detail.json?").newBuilder();

        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());

        builder.addQueryParameter("sign", sign);
        builder.addQueryParameter("ds", ds + "");
        builder.addQueryParameter("sc", sc);
        // TextUtils.isEmpty is true for both null and "", so adSeqid is only sent when it has at
        // least one character.
        if (!TextUtils.isEmpty(adSeqid))
            builder.addQueryParameter("adSeqid", adSeqid);
        HttpClient.get(actionId, builder, handler);

    }

    /**
     * POST request: the URL has no query parameters and no esuid, and all data travels in the form
     * body.
     */
    public static void doAppsUpdateInfoRequest(Context c, int actionId, String apps, String firstactime, int type, IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/update.json?").newBuilder();
        // Form fields are args, firstactivate and type, with type written as a decimal string.
        RequestBody body = new FormEncodingBuilder().add("args", apps).add("firstactivate", firstactime).add("type", type + "").build();
        HttpClient.post(actionId, builder, body, handler);
    }

    public static void doAppsUpdateDiffRequest(Context c, int actionId, String apps, IHttpApiCallback handler) {
        // Same form field name "args" as the update check, but posted to the patch endpoint.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/appPatch.json?").newBuilder();

        RequestBody body = new FormEncodingBuilder().add("args", apps).build();
        HttpClient.post(actionId, builder, body, handler);
    }

    // 目录数据
    public static void doCatalogRequest(int actionId, IHttpApiCallback handler, int type) {

        // Unlike its neighbours, this method takes no Context and puts handler before type, so
        // callers must match this order.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/catalog.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("type", type + "");
        HttpClient.get(actionId, builder, handler);
    }

    public static void getSearchAppRecommed(Context c, int actionId, String q, IHttpApiCallback handler) {
        String url = MyApplication.getContextObject().getResources().getString(R.string.search_app_url);
        try {
            // q is encoded here, as in doAppSearchRequest; if the URI is still invalid the method
            // returns early and the handler is never called.
            new URI(url + "?q=" + Uri.encode(q));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The search service URL is used as is, with no path appended, and accept=JSON asks that
        // service for JSON output.
        Builder builder = HttpUrl.parse(url).newBuilder();
        builder.addQueryParameter("q", q);
        builder.addQueryParameter("accept", "JSON");
        // The only method here that sends through HttpClient.getOnce instead of get.
        HttpClient.getOnce(actionId, builder, handler);

    }

    public static void getTopicList(Context c, int actionId, IHttpApiCallback handler, int pn) {
        // No "?" after the path; addQueryParameter adds the query separator itself.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/topiclist.json").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("pn", pn + "");
        HttpClient.get(actionId, builder, handler);

    }
    public static void getFoundFirstList(Context c, int actionId, IHttpApiCallback handler, int pn, int ps ) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/firstPub.json").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("ps", ps + "");

        HttpClient.get(actionId, builder, handler);
        
    }

    /**
     * sign is a long here, turned into decimal text, while other methods take sign as a String.
     */
    public static void getTopicDetail(Context context, int actionId, IHttpApiCallback handler, long sign, int pn, String subModule) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/topicdetail.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("sign", sign + "");
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("subModule", subModule);
        HttpClient.get(actionId, builder, handler);
    }

    /**
     * Needs a non-null context: the two version strings are read from its resources, so a null
     * context throws before any request is built.
     */
    public static void getTopFlowpic(Context context, int actionId, String type, IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/mixedAds.json").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("type", type);
        builder.addQueryParameter("floatVersion", context.getResources().getString(R.string.floatVersion));
        builder.addQueryParameter("swipeVersion", context.getResources().getString(R.string.swipeVersion));
        HttpClient.get(actionId, builder, handler);
    }

    public static void getDetailComment(Context context, int actionId, IHttpApiCallback handler, String sign, String pkg, int start, int end, int clearCache) {
        // start and end are sent as given; which range they mark is left to the server.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/getcomment.json?").newBuilder();
        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());
        builder.addQueryParameter("sign", sign);
        builder.addQueryParameter("pkg", pkg);
        builder.addQueryParameter("start", start + "");
        builder.addQueryParameter("end", end + "");
        builder.addQueryParameter("clearCache", clearCache + "");

        HttpClient.get(actionId, builder, handler);
    }

    /**
     * POST with every field, esuid included, in the form body rather than the query string; stars
     * goes out as its decimal string.
     */
    public static void uploadComment(Context context, int actionId, IHttpApiCallback handler, String sign, String pkg, String uname, String comment, int stars) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/savecomment.json?").newBuilder();
        RequestBody body = new FormEncodingBuilder().add("esuid", CustomDataCollect.getEsuid()).add("sign", sign).add("pkg", pkg).add("uname", uname).add("comment", comment)
                .add("stars", stars + "").build();
        HttpClient.post(actionId, builder, body, handler);
    }

    public static void getCottageAPPsList(Context context, int actionId, String args, IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/appCopyCatCheck.json?").newBuilder();
        // One form field, args, posted as the caller built it.
        RequestBody body = new FormEncodingBuilder().add("args", args).build();
        HttpClient.post(actionId, builder, body, handler);
    }
    
    public static void getSuggestionHotword(Context context, int actionId,  IHttpApiCallback handler) {
        // No parameters at all; the URL is the base plus this path.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/myframe/appMixedHotWordNew.json?").newBuilder();
        HttpClient.get(actionId, builder, handler);
    }
    /**
     * Sends with HttpClient.get, so the value goes in the query string. sign is a boxed Long, and
     * a null sign becomes the text "null" through string concatenation.
     */
    public static void postTopicPrice(Context context, int actionId, Long sign , IHttpApiCallback handler) {
        Builder builder = HttpUrl.parse(getHostIPsAdress()  + "/applications/updateTopicStar.json?").newBuilder();
        builder.addQueryParameter("topicSign", sign+"");
        HttpClient.get(actionId, builder, handler);
    }

    /**
     * actionId selects the endpoint as well as tagging the callback. For example, 203 maps to the
     * base plus "/api2/loginByMobileCode.json" and posts arg=args there. Only the ids listed below
     * have an endpoint, and 221 is not among them.
     */
    public static void postRequest(Context context, int actionId, String args, IHttpApiCallback handler) {
        String url = null;
        switch (actionId) {
        case 201:
            url = getHostIPsAdress() + "/api2/requestMobileCode.json";
            break;
        case 202:
            url = getHostIPsAdress() + "/api2/regByMobileCode.json";
            break;
        case 203:
            url = getHostIPsAdress() + "/api2/loginByMobileCode.json";
            break;
        case 204:
            url = getHostIPsAdress() + "/api2/requestResetPass.json";
            break;
        case 205:
            url = getHostIPsAdress() + "/api2/applyResetPass.json";
            break;
        case 206:
            url = getHostIPsAdress() + "/point/userAllCoinList.json";
            break;
        case 207:
            url = getHostIPsAdress() + "/point/coinTop.json";
            break;
        case 208:
            url = getHostIPsAdress() + "/point/counter.json";
            break;
        case 209:
            url = getHostIPsAdress() + "/api2/updateUser.json";
            break;
        case 210:
            url = getHostIPsAdress() + "/api2/updatePasswd2.json";
            break;
        case 211:
            url = getHostIPsAdress() + "/api2/requestChangeMobile.json";
            break;
        case 212:
            url = getHostIPsAdress() + "/api2/applyChangeMobile.json";
            break;
        case 213:
            url = getHostIPsAdress() + "/api2/validateSmsCode.json";
            break;
        case 214:
            url = getHostIPsAdress() + "/api2/getUserAvatarList.json";
            break;
        case 215:
            url = getHostIPsAdress() + "/api2/selectUserAvatar.json";
            break;
        case 216:
            url = getHostIPsAdress() + "/api2/validate.json";
            break;
        case 217:
            url = getHostIPsAdress() + "/point/userCoinApps.json";
            break;
        case 218:
            url = getHostIPsAdress() + "/point/userDailyTasks.json";
            break;
        case 219:
            // The only endpoint in this switch written with a trailing "?".
            url = getHostIPsAdress() + "/point/exchangeRecords.json?";
            break;
        case 220:
            url = getHostIPsAdress() + "/point/uCenter.json";
            break;
        case 222:
            url = getHostIPsAdress() + "/point/bettingAwards.json";
            break;
        case 223:
            url = getHostIPsAdress() + "/point/betting.json";
            break;
        case 224:
            url = getHostIPsAdress() + "/api2/loginBySMS.json";
            break;
        }
        // url is still null here when actionId matched no case, so callers must pass one of the
        // ids above.
        Builder builder = HttpUrl.parse(url).newBuilder();

        // The form field is named "arg", singular, unlike the "args" field the other POST methods
        // use.
        RequestBody body = new FormEncodingBuilder().add("arg", args).build();
        HttpClient.post(actionId, builder, body, handler);
    }

    public static void getAppsPlay(Context context, int actionId , IHttpApiCallback iHttpApiCallback) {
        // No esuid and no other parameters are sent.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/myframe/entertainmentIndex.json?").newBuilder();
        HttpClient.get(actionId, builder, iHttpApiCallback);
        
    }

    // 第一次启动时推荐的app
    public static void doFirstLaunchRecommendAppsRequest(Context c, int actionId, IHttpApiCallback handler) {

        // Plain GET with no parameters, not even esuid.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/firstInstallNecessary.json?").newBuilder();

        HttpClient.get(actionId, builder, handler);
    }

    public static void getHeroListsRequest(Context context, int actionId, String args, IHttpApiCallback iHttpApiCallback, String url) {
        // Despite its name, the url argument is sent as the "type" value. This is the same coinTop
        // path as postRequest id 207, but sent with GET and query parameters instead of a form
        // body.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/point/coinTop.json?").newBuilder();
        builder.addQueryParameter("type", url);
        builder.addQueryParameter("arg", args);
        HttpClient.get(actionId, builder, iHttpApiCallback);
    }

    public static void getHostServiceHostIps(Context context, int actionId, IHttpApiCallback iHttpApiCallback) {
        // Uses the configured base address to ask for further server addresses, so it depends on
        // fennelin_url being valid like every other method.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/getServerIp.json").newBuilder();
        HttpClient.get(actionId, builder, iHttpApiCallback);
    }

    /**
     * Error details are sent in the query string of a GET. Each value is percent-encoded, and very
     * long errorDetail text makes the URL equally long.
     */
    public static void doAppsErrorRequest(Context c, int actionId, String appSign, String apkPackage, String apkName, String userMobile, String appErrorType, String errorDetail,
            IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/uploadAppError.json").newBuilder();

        builder.addQueryParameter("esuid", CustomDataCollect.getEsuid());

        builder.addQueryParameter("appSign", appSign);
        builder.addQueryParameter("apkPackage", apkPackage);
        builder.addQueryParameter("apkName", apkName);
        builder.addQueryParameter("userMobile", userMobile);
        builder.addQueryParameter("errorType", appErrorType);
        builder.addQueryParameter("errorDetail", errorDetail);

        HttpClient.get(actionId, builder, handler);

    }

    public static void doAppUninstallRemainFolderRequest(Context c, int actionId, int dirversion, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/getCleanDirs.json?").newBuilder();
        // new Integer(...).toString() gives the same decimal text as dirversion + "", e.g. 7
        // becomes "7".
        builder.addQueryParameter("dirversion", new Integer(dirversion).toString());

        HttpClient.get(actionId, builder, handler);
    }

    public static void getFindList(Context context, int actionId, int pn, int ps, IHttpApiCallback handler) {
        // One of the paged requests that sends no esuid, only pn and ps.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/downPull.json?").newBuilder();
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("ps", ps + "");
        HttpClient.get(actionId, builder, handler);
    }

    public static void doUninstallRequest(Context c, int actionId, String packages, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/orderUninstallApps.json?").newBuilder();

        // All package names travel in one "packages" value; their separator is set by the caller.
        builder.addQueryParameter("packages", packages);

        HttpClient.get(actionId, builder, handler);

    }

    public static void doAlbumRequest(Context c, int actionId, String sign, int pn, String subModule, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/appAlbum.json?").newBuilder();

        // Like doDetailRelationRequest, this album request sends no esuid.
        builder.addQueryParameter("sign", sign);
        builder.addQueryParameter("pn", pn + "");
        builder.addQueryParameter("subModule", subModule);
        HttpClient.get(actionId, builder, handler);

    }

    // 详情页相关推荐
    public static void doDetailRelationRequest(Context c, int actionId, String sign, String sc, String pkgName, String adSeqid, IHttpApiCallback handler) {

        // Takes the same sign, sc and optional adSeqid as doAppDetailsInfoRequest, plus the
        // package name, for the related-apps list.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/relatedApps.json?").newBuilder();
        builder.addQueryParameter("sign", sign);
        builder.addQueryParameter("sc", sc);
        builder.addQueryParameter("pkgName", pkgName);

        if (!TextUtils.isEmpty(adSeqid))
            builder.addQueryParameter("adSeqid", adSeqid);
        HttpClient.get(actionId, builder, handler);
    }

    // 玩一玩APP数据的请求
    public static void getAppPlaySelctedRequest(Context c, int actionId, int type, IHttpApiCallback handler) {

        // String.valueOf(type) gives the same decimal text as the type + "" used elsewhere.
        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/applications/entertainmentApp.json?").newBuilder();
        builder.addQueryParameter("type", String.valueOf(type));
        HttpClient.get(actionId, builder, handler);
    }

    public static void getCheckUpdate(Context c, int actionId, IHttpApiCallback handler) {

        Builder builder = HttpUrl.parse(getHostIPsAdress() + "/myframe/checkUpdate.json?").newBuilder();

        // The installed version code is read through the passed Context, so c must be non-null
        // here.
        builder.addQueryParameter("versionDigit", String.valueOf(AppInfoUtils.getVersionCode(c)));

        // Logs the builder's text at error level before the request is sent.
        com.umeng.socialize.utils.Log.e("1", "getCheckUpdate URL:" + builder.toString());
        
        HttpClient.get(actionId, builder, handler);
    }

}
