/*
 * Serializable category group with a title, a URL, a show-more flag and its child labels.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {

    /**
     * Public fixed serialVersionUID keeps stored forms compatible.
     */
    public static final long serialVersionUID = -8757948674575372691L;

    public String title; // 表示标题名称
    public String url; // 表示对应的url
    public int loc; // 表示 1表示显示更多, 0表示不显示更多
    public List<CategoryChildBean> content; // 表示分类标签标题
}
