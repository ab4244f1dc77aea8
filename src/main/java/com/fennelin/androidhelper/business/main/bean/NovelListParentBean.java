/*
 * Chapter list result carrying a status, an error text and a success flag alongside the items,
 * which default to an empty list.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NovelListParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public String errorlog;
    public boolean success;
    public List<NovelListChildBean> items = new ArrayList<NovelListChildBean>();
}
