/*
 * Defines the integer action ids that identify each HTTP request type;
 * HttpResourceParser.getReponseObject switches on them to pick a response parser. The ids fall
 * into hundreds ranges: 101 to 130 for app, novel, topic and search content, 201 to 224 for
 * user-center calls, and 301 to 310 for further app-management requests.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

/**
 * Extending IType makes its string constants reachable through this interface too. As interface
 * fields, the ids are implicitly public static final, which lets the parser use them as case
 * labels.
 */
interface IHttpAction extends IType{

	//get app related
	
	//热门新闻
	int ACTION_HOT_NEWS = 101;
	//热门应用第2级
	int ACTION_HOT_APP_SECOND_URL = 102;
	//小说分类列表
	int ACTION_NOVEL_KIND_LIST = 103;
	//小说推荐列表
	int ACTION_NOVEL_COVER_LIST = 104;
	//小说所有列表
	int ACTION_doNovelListListRequest = 105;
	//小说分类
	int ACTION_doNovelKindListRequest = 106;	
	//应用详情
	int ACTION_doAppDetailsInfoRequest = 107;	
	//新应用更新
	int ACTION_doAppsUpdateInfoRequest = 108;	
	//应用主题
	int ACTION_doAppsTopImagesRequest = 110;	
	
	//应用专题
	int ACTION_getTopicListRequest = 112;
	/**
	 * Value 113 is the topic-detail request, which the parser turns into TopicDetailParentBean.
	 */
	int ACTION_getTopicDetailRequest = 113;
	//应用置顶
	int ACTION_getTopicTopRequest = 114;
	//应用详情评论列表
	int ACTION_getAppDetailCommentRequest = 115;
	//应用详情点击评论提交
	int ACTION_sendEditCommentRequest = 116;
	//更多应用列表
	int ACTION_getAppsCommonListMoreRequest = 117;
	//应用搜索推荐
	int ACTION_getAppRecommend = 118;
	//应用搜索匹配搜索接口
	int ACTION_APP_SEARCH = 119;
	//热词的获取
	int ACTION_getSuggestionAppHotword = 120;
	//专题评分上传
	int ACTION_postTopicPrice = 121;
	//应用必备
	int ACTION_APP_MUST_BE = 122;
	//应用排行
	int ACTION_APP_RANK_LIST = 123;
	//热门游戏
	int ACTION_APPS_PLAY = 124;
	//热门小说
	int ACTION_NOVEL_DATA_STREAM = 125;
	//应用推荐
	int ACTION_RECOMMEND_APPS = 126;
	//获取外网应用服务器地址
	int ACTION_HOST_SERVICE_IPS = 127;
	
	//获取应用升级增量包信息
	int ACTION_doAppsUpdateDiffRequest = 128;
	//获取闪屏图
	int ACTION_doGetSplashImage = 129;
	//获取分类索引 
	int ACTION_CATALOG = 130;
	
	
 //user center specified 
	//请求手机验证码
	int ACTION_PHONE_REQUEST_MOBILE_CODE = 201;
	/**
	 * In the parser, most ids from 202 to 224 map to PersonalCenterBean. The exceptions are 214
	 * and 215, which map to UserAvatarListBean, and 219, 221, 222 and 223, which have their own
	 * classes.
	 */
	int ACTION_PHONE_REGIST = 202;
	int ACTION_LOGIN = 203;
	int ACTION_ResetPass =204;
	int ACTION_applyResetPass =205;
	int ACTION_PERSONAL_COUNLIST =206;
	int ACTION_PERSONAL_COUNTOP =207;
	int ACTION_PERSONAL_COUNTER =208;
	int ACTION_UPDATE_USER_NICKENAME =209;
	int ACTION_UPDATE_USER_PWD =210;
	int ACTION_UPDATE_USER_PHONE_CODE =211;
	int ACTION_UPDATE_USER_PHONE =212;
	int ACTION_PHONE_CODE_ISTRUE = 213;
	int ACTION_GET_USER_AVATAR_LIST = 214;
	int ACTION_POST_USER_AVATAR = 215;
	int ACTION_USER_VERFY = 216;
	int ACTION_PERSIONL_COUNT_TASK_LIST_APP = 217;
	int ACTION_PERSIONL_COUNT_TASK_LIST = 218;
	int ACTION_EXCHANGE_NOTES = 219;
	int ACTION_PERSIONL_FIRSTPAGE = 220;
	int ACTION_HERO_LISTS = 221;
	int ACTION_LOTTERY_LISTS = 222;
	int ACTION_LOTTERY_GET = 223;
	int ACTION_LOGIN_BY_SMS = 224;
	//山寨应用检测
	int ACTION_GETCOTTAGEAPPSREQUEST = 301;
	//应用错误上报
	int ACTION_APPSERRORREQUEST = 302;
	//获取用户卸载软件时候所获取的剩余在sd卡上的文件名
	int ACTION_GET_APP_UNINSTALL_REMAIN_FOLDER = 303;
	//找应用
	int ACTION_FIND_LIST = 304;
	//卸载对比列表
	int ACTION_UNINSTALL = 305;	
	//相册列表
	int ACTION_GET_ALBUM = 306;
	//app详情下面的相关推荐
	int ACTION_APP_DETAILS_RELATION = 307;
	//获取应用提供的玩法列表
	int ACTION_APPS_PLAY_SELECTED = 308;
	//返回应用分类的二级list
	int ACTION_SORT_SECOND_LIST = 309;
	//检测版本更新
	int ACTION_CHECK_UPDATED = 310;
}
