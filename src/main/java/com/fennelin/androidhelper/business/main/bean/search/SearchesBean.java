/*
 * Serializable record of one search-history entry: a date value, an id and the searched text.
 */
package com.fennelin.androidhelper.business.main.bean.search;

import java.io.Serializable;

/**
 * 搜索历史书籍实体类
 */
public class SearchesBean implements Serializable {

    private static final long serialVersionUID = 6290823827324266834L;

    public long date;

    public int id;

    public String search;

}
