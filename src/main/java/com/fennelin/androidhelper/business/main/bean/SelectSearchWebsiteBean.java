/*
 * Describes a selectable search site by its name, website, query and url strings, plus an Android
 * Bitmap icon held in memory.
 */
package com.fennelin.androidhelper.business.main.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 可选的搜索网站Bean
 */
public class SelectSearchWebsiteBean implements Serializable{
    /** 网站名字 */
    public String name;
    /** 主页参数 */
    public String website;
    public String query;
    public String url;
    
    public Bitmap icon;
}
