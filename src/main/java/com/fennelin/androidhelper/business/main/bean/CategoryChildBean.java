/*
 * Serializable category label with a title, a URL and a channel id.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class CategoryChildBean implements Serializable {

    public static final long serialVersionUID = -2319949652190115097L;
    public String title; // 表示标题名称
    public String url; // 表示对应url
    public int loc; // 表示频道id

}
