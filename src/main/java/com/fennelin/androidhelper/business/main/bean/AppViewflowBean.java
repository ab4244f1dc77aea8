/*
 * Serializable holder for a floating ad, an mfloat flag, two AppViewflowChildBean lists that start
 * empty, a status, a version code and a name. floatAd starts as null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppViewflowBean implements Serializable {
    public FoundFloatAdsBean floatAd = null;
    public boolean mfloat;
    public List<AppViewflowChildBean> apps = new ArrayList<AppViewflowChildBean>();
    public List<AppViewflowChildBean> topModule = new ArrayList<AppViewflowChildBean>();
    public int status;
    public int versionCode;
    public String name;

}
