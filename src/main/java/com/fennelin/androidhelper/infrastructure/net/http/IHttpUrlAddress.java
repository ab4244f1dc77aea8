/*
 * Lists the relative request paths for the app's HTTP endpoints, grouped by server path prefix:
 * /applications and /myframe for app content, /news and /novel for reading content, and /api2 and
 * /point for the user center. Each path begins with a slash, so it is meant to follow a host, and
 * most end in .json. Paths ending in '?' are ready for a query string to be appended directly.
 * Paths without it carry no separator.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

/**
 * Package-private and made only of constants, so classes in this package read the paths without an
 * instance. HERO_LIST_URL and Personal_countop_URL name the same /point/coinTop.json endpoint and
 * differ only by the trailing '?'. Appending parameters therefore needs a '?' added for
 * Personal_countop_URL but not for HERO_LIST_URL.
 */
interface IHttpUrlAddress {

    // -----------------------主页头条接口------------------------------------------------
    static final String TOP_FLOW_URL = "/applications/mixedAds.json";

	//高速下载器的上报
	static final String UPDATE_APPINFO_COUNT_URL = "/applications/updatetpt.json?";
    // --------------------应用 url-----------------------------------------

    // 新闻推荐
    static final String HOT_NEWS = "/news/recommend.json?";
    // 热门应用
    static final String HOT_APP_SECOND_URL = "/applications/catalogResult.json?";

    // 小说推荐
    static final String NOVEL_COVER_LIST = "/novel/novelCover.json?";
    // 小说分类列表
    static final String NOVEL_KIND_LIST = "/novel/typeSearch.json?";
    // 小说库
    static final String NOVEL_DATA_STREAM = "/novel/entertainmentNovelList.json?";
    //获取闪屏图接口
    static final String doGetSplashImageInfoRequest ="/myframe/welcomePic.json?";
    
    // --------小说 url------------------------------------------------------
    //小说所有列表
    static final String doNovelListListRequest = "/novel/novelChapterList.json?";
    //小说分类列表
    static final String doNovelKindListRequest = "/novel/category.json";

    // --------------------热门应用 url-----------------------------------------
    // 应用详情
    static final String doAppDetailsInfoRequest = "/applications/detail.json?";
    //应用详情相关推荐
    static final String DETAIL_RELATION_URL = "/applications/relatedApps.json?";

    //获取应用分类信息
    static final String doAppsSortRequest = "/applications/recommend.json?";
    //分类索引
    static final String CATALOG = "/applications/catalog.json?";

    // 一键更新
    static final String doAppsUpdateInfoRequest = "/applications/update.json?";
    
    //获取每个应用的增量包
    static final String doAppsUpdateDiffRequest = "/applications/appPatch.json?";

    //应用专题的列表请求
    static final String TOPIC_LIST_URL = "/applications/topiclist.json";
    //应用搜索热词
    static final String APP_SUGGESTION_HOTWORD_URL = "/myframe/appMixedHotWordNew.json?";
    //应用搜索的界面的推荐应用下载接口
    static final String APP_SEARCH_URL = "/applications/typeSearch.json?";
    //专题评分上传
    static final String TOPIC_PRICE_URL = "/applications/updateTopicStar.json?";
    //应用专题的详情接口
    static final String TOPIC_DETAIL_URL = "/applications/topicdetail.json?";
    //应用详情的评论专题接口
    static final String APP_DETAIL_COMMENT = "/applications/getcomment.json?";
    //应用详情的提交评论接口
    static final String APP_EDIT_COMMENT = "/applications/savecomment.json?";
    
    //应用必备
    static final String HOT_APPS_MUST_URL = "/applications/phoneNeed.json?";
    
    //应用排行
    static final String HOT_APPS_RANK_LIST_URL = "/applications/list.json?";
    //应用游玩接口
    static final String APPS_PALY_URL = "/myframe/entertainmentIndex.json?";
    //应用玩法列表
    static final String APPS_PLAY_SELECTED_URL = "/applications/entertainmentApp.json?";
    //应用推荐接口
    static final String RECOMMEND_APPS_URL = "/applications/firstInstallNecessary.json?";
    
    //应用level2接口
    static final String HOT_SORT_PERSONAL_URL = "/applications/catalogSugResult.json?";
    //应用list页的预览列表
    static final String HOT_APPS_URL = "/applications/recommend142.json?";
    
    //应用错误上报
    static final String APPS_ERROR_URL = "/applications/uploadAppError.json";
    //获取服务器地址
    static final String HOST_SERVICE_IPS_URL="/applications/getServerIp.json";
    
    //山寨应用检测
    static final String APP_COTTAGE_URL = "/applications/appCopyCatCheck.json?";
    //获取卸载apk是需要删除的残余文件夹
    static final String APP_UNINSTALL_REMAIN_FOLDER_URL = "/applications/getCleanDirs.json?";
    //相册列表
    static final String ALBUM_URL = "/applications/appAlbum.json?";

    //卸载对比列表
    static final String UNINSTALL_URL = "/applications/orderUninstallApps.json?";

    // ---------------------个人中心-------------------------------
    // 修改密码
    static final String UpdateUserPasswd_URL = "/api2/updatePasswd2.json";
    //重置密码获取验证码短信/找回密码获取验证码短信
    static final String ResetPassCode_URL = "/api2/requestResetPass.json";
    //验证验证码短信
    static final String PHONE_CODE_ISTRUE_URL="/api2/validateSmsCode.json";
    //验证验证码短信/再次提交以获取passport
    static final String ApplyResetPass_URL = "/api2/applyResetPass.json";
    // 修改用户名
    static final String UpdateUserNiceName_URL = "/api2/updateUser.json";
    // 请求手机验证码
    static final String REQUEST_MOBILE_CODE_URL = "/api2/requestMobileCode.json";
    // 手机注册
    static final String REGIST_URL = "/api2/regByMobileCode.json";
    //请求更换绑定手机验证码/更改绑定信息--重新绑定手机
    static final String UpdatePhoneCode_URL = "/api2/requestChangeMobile.json";
    //提交更换手机绑定信息
    static final String UpdatePhone_URL = "/api2/applyChangeMobile.json";
    //手机验证码登录
    static final String LOGIN_URL = "/api2/loginByMobileCode.json";
    //用户验证
    static final String USER_VERFY_URL = "/api2/validate.json";
    //个人中心获取个人信息
    static final String Personal_counter_URL = "/point/counter.json";
    //积分排行榜接口
    static final String Personal_countop_URL = "/point/coinTop.json";
    //用户的流水接口
    static final String Personal_userCoinList_URL = "/point/userAllCoinList.json";
    //个人头像接口
    static final String GET_USER_AVATAR_LIST_URL = "/api2/getUserAvatarList.json";
    //用户进行头像上传
    static final String POST_USER_AVATAR_URL = "/api2/selectUserAvatar.json";
    //找应用列表
    static final String FIND_LIST_URL = "/applications/downPull.json?";
    //个人积分按照任务分类
    static final String PERSIONL_TASK_LIST_URL = "/point/userDailyTasks.json";
    //用户选定某个应用而进行的任务列表
    static final String PERSIONL_TASK_LIST_APP_URL = "/point/userCoinApps.json";
    //兑换记录
    static final String MY_EXCHANGE_NOTES = "/point/exchangeRecords.json?";
    //个人中心首页接口
    static final String PERSIONL_FIRSTPAGE_URL = "/point/uCenter.json";
    //英雄榜／排行榜／收益排行榜
    static final String HERO_LIST_URL = "/point/coinTop.json?";
    //获取抽奖规则列表信息
    static final String LOTTERY_LIST_URL = "/point/bettingAwards.json";
    //提积分抽奖的接口
    static final String LOTTERY_GET_URL = "/point/betting.json";
    //手机号短信验证码登录
    static final String LOGIN_BY_SMS_URL = "/api2/loginBySMS.json";

    //版本更新查询接口
    static final String CHECK_UPDATE = "/myframe/checkUpdate.json?";
    //新品上市接口
    static final String Found_first_LIST_URL = "/applications/firstPub.json";
}
