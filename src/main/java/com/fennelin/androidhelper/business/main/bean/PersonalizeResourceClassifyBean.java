/*
 * Integer codes for personalized resource kinds, from 0 for news to 4 for apps. They match the
 * codes in StatisticsResourceType.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 个性化推荐资源类型分类
 */
public class PersonalizeResourceClassifyBean implements Serializable {
    public static final int news = 0;
    public static final int video = 1;
    public static final int novel = 2;
    public static final int image = 3;
    public static final int app = 4;
}
