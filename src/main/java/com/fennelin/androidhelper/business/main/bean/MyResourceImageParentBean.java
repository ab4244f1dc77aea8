/*
 * Serializable wrapper around a list of HotImagesBean entries, which starts as an empty list
 * rather than null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyResourceImageParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
        public ArrayList<HotImagesBean> items = new ArrayList<HotImagesBean>();
}
