/*
 * Serializable response carrying a status code and a list of related app entries.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppsRelationsBean implements Serializable {

    public int status; // 0表示正常，非0表示失败
    /**
     * Starts as an empty list rather than null.
     */
    public List<AppsChildBean> apks = new ArrayList<AppsChildBean>();

}
