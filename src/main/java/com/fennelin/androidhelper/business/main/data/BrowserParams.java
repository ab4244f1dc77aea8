/*
 * Constant holder of the string keys and values used to pass page data to the download module. The
 * WEB_* and similar constants are the keys for entries in that data. The SUB_CHANNEL_* constants
 * are the human-readable sub-channel values that the WEB_SUBCHANNEL key takes, and the PKG_*
 * constants are class names of news fragments. The keys are the exact strings stored, so WEB_URL
 * is the lower-case "url" while most others repeat their own constant name.
 */
package com.fennelin.androidhelper.business.main.data;

public final class BrowserParams {

    // 下载模块的url键
    public final static String WEB_URL = "url";

    // 下载模块的数组URL
    public final static String ARR_URI = "ARR_URI";

    // 下载模块的title键
    public final static String TITLE = "title";

    // 下载 模块的源键
    public final static String WEB_SOURCE = "WEB_SOURCE";

    // 下载模块的本地模块名对应值：APPSME(应用)，NEWS(新闻)
    public final static String WEB_MAIN = "WEB_MAIN";

    // 下载模块的子模块对应值：
    // 新闻-推荐频道，新闻-热门频道，新闻-社会频道，新闻-娱乐频道，
    // 新闻-财经频道，新闻-科技频道，新闻-军事频道，新闻-体育频道
    public final static String WEB_SUBCHANNEL = "WEB_SUBCHANNEL";

    // 下载模块的应用名键(有图片链接的键为：WEB_THUMB)
    public final static String WEB_TITLE = "WEB_TITLE";

    // 下载模块应用zip资源id
    public final static String WEB_RESID = "WEB_RESID";

    // 下载模块应用zip资源版本号
    public final static String WEB_RESTAG = "WEB_RESTAG";

    // 下载模块应用zip资源名
    public final static String WEB_RESNAME = "WEB_RESNAME";

    // 下载模块应用zip资源类型
    public final static String WEB_RESTYPE = "WEB_RESTYPE";

    // 下载模块新闻发布时间(有图片链接的键为：WEB_THUMBS)
    public final static String WEB_NTIME = "WEB_NTIME";

    // 下载模块应用来源
    public final static String WEB_DESC = "WEB_DESC";

    // *应用评论时*下载模块应用分数
    public final static String WEB_STARS = "WEB_STARS";

    /* 内部常量 */

    public final static String SUB_CHANNEL_RECOMMEND = "新闻-推荐频道";

    public final static String SUB_CHANNEL_HOT = "新闻-热门频道";

    public final static String SUB_CHANNEL_SOCIETY = "新闻-社会频道";

    public final static String SUB_CHANNEL_AMUSEMENT = "新闻-娱乐频道";

    public final static String SUB_CHANNEL_FINANCE = "新闻-财经频道";

    public final static String SUB_CHANNEL_SCIENCE = "新闻-科技频道";

    public final static String SUB_CHANNEL_MILITARY = "新闻-军事频道";

    public final static String SUB_CHANNEL_PHYSICAL = "新闻-体育频道";

    /**
     * The two 我的频道 values are not in the WEB_SUBCHANNEL list above, and SUB_CHANNEL_APPSME pairs
     * with the 应用 main module rather than with news.
     */
    public final static String SUB_CHANNEL_ME = "新闻-我的频道";

    public final static String SUB_CHANNEL_APPSME = "应用-我的频道";

    /**
     * Each PKG_ value is a fully qualified class name string, and there is none for the military,
     * 我的 or app channels.
     */
    public final static String PKG_RECOMMEND = "com.fennelin.searchapp.fragment.NewsRecommendFragment";

    public final static String PKG_HOT = "com.fennelin.searchapp.fragment.NewsHotFragment";

    public final static String PKG_SOCIETY = "com.fennelin.searchapp.fragment.NewsAmusementFragment";

    public final static String PKG_AMUSEMENT = "com.fennelin.searchapp.fragment.NewsAmusementFragment";

    public final static String PKG_FINANCE = "com.fennelin.searchapp.fragment.NewsFinanceFragment";

    public final static String PKG_SCIENCE = "com.fennelin.searchapp.fragment.NewsScienceFragment";

    public final static String PKG_PHYSICAL = "com.fennelin.searchapp.fragment.NewsPhysicalFragment";

}
