/*
 * Serializable response carrying a status code and a list of child app entries.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppsPlaySelectedBean implements Serializable {

    public int status; // 0表示正常，非0表示失败
    /**
     * Starts as an empty list, so readers can iterate it unless it is reassigned to null.
     */
    public List<AppsChildBean> apps = new ArrayList<AppsChildBean>();

}
