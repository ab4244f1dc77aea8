/*
 * Serializable wrapper around a list of AppFoundBean items and an int status, each exposed as a
 * public field with a getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class AppListFoundBean implements Serializable {

    public List<AppFoundBean> apks;
    public int status;

    public List<AppFoundBean> getApks() {
        return apks;
    }

    public void setApks(List<AppFoundBean> apks) {
        this.apks = apks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
