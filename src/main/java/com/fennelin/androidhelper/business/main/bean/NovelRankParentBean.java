/*
 * A ranking page. total is a field of its own, not derived from item.size(), so the two can
 * differ. item starts as an empty list.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NovelRankParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int total;
    public List<NovelRankChildBean> item = new ArrayList<NovelRankChildBean>();
}
