/*
 * Wraps a status code and the list of novel categories. category is declared as a List but starts
 * as an empty ArrayList.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NovelKindParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public List<NovelKindChildBean> category = new ArrayList<NovelKindChildBean>();
}
