/*
 * Serializable wrapper holding a list of novel entries with a getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRecourseNovelParentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list; getItems returns this live list, so changes through it alter the
     * bean.
     */
    public ArrayList<MyRecourseNovelBean> items = new ArrayList<MyRecourseNovelBean>();

    public ArrayList<MyRecourseNovelBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<MyRecourseNovelBean> items) {
        this.items = items;
    }

}
