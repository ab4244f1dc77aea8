package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * APP详情
 */
public class AppSimilarBean implements Serializable {
    /**
     * Fields without a default start as null or zero when the source leaves them out.
     */
    public String catalog;             // 所属分类
    public String cnsite;              // 网址
    public int dlCount;                // 下载量
    public String dlUrl;               // 下载地址
    public int docNo;                  // 文档ID
    public String exp;                 // 信息来源
    public String host;                // 来源
    public String icon;                // app图标
    public String lastUpdateTime;      // 最近更新时间
    public int pkgSize;                // flow_size
    public String pkgName;             // 包名
    public String[] pics;              // 图片
    public String realDlUrl;
    public int score;
    public int stars;
    public String summary;             // 简介
    public String swipeImg;            // app截图
    public String updateTime;
    public String url;                 // 详情url
    public String title;               // title
    public int official;               // 是否官方 0:否；1：是
    public String tag;                 //平台
    /**
     * safety and ad default to an empty string, so they are non-null unless a null is set on
     * purpose.
     */
    public String safety = "";         //安全 新增字段  安全 安全认证 
    public String ad = "";             //是否广告
    public long sign;
}
