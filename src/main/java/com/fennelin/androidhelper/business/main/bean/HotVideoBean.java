/*
 * Serializable hot video item: title, description, URL, position, thumbnail and update status.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HotVideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String desc;
    public String url;
    public int loc;
    public String thumb;
    public String update_status;

}
