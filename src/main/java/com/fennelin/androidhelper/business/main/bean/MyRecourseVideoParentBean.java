/*
 * Wraps a list of video records. items starts as an empty ArrayList, so callers can loop over it
 * without a null check unless it is replaced.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRecourseVideoParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<MyRecourseVideoBean> items = new ArrayList<MyRecourseVideoBean>();
}
