/*
 * Carries an integer status, zero by default, and a list of HotNewsChildBean items that starts
 * empty.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyResourceNewsParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status = 0;
    public ArrayList<HotNewsChildBean> items = new ArrayList<HotNewsChildBean>();
}
