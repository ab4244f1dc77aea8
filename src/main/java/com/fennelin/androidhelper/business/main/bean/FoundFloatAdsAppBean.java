package com.fennelin.androidhelper.business.main.bean;

public class FoundFloatAdsAppBean {

    // 1.url 表示为下载的url
    public String url;
    /*
     * 2.pageUrl 表示页面显示URl
     */
    public String pageUrl;
    /**
     * 3.picUrl 表示为广告大图
     * 地址可能为空
     */
    public String picUrl;
    public String icon;
    /**
     * 4.imgUrl 表示为广告小图
     */
    public String imgUrl;
    /**
     * 5.topicName 表示为广告所属频道
     */
    public String topicName;
    public String title;

    /**
     * 7.niceNum 表示排名
     */
    public String niceNum;
    /**
     * 8.pkgName 表示包名
     */
    public String pkgName;
    /**
     * 9.sc 星箭Id
     */
    public String sc;
    /**
     * 10.dlCount 下载次数 名次信息旁边的增量
     */
    public int dlCount;

    /**
     * 11.pkgSize 表示包大小 apk_size
     */
    public String pkgSize;
    /**
     * 12.sourceType -> desc 表示备注旁边的描述 native_android
     */
    public String desc;
    /**
     * 13.subModule ->  catalog_type  表示分类 谷歌官方，catalog_type
     */
    public String subModule;

    public int versionCode;

    /**
     * Empty or null means the delete button is hidden.
     */
    public String delBtnUrl; // 表示删除按钮的链接,没有则不显示该按钮，有则显示

    /**
     * long, unlike the String ids used elsewhere in this bean.
     */
    public long sign;
}
