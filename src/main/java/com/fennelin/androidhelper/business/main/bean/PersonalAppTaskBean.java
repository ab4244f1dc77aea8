/*
 * Describes one coin-earning app task: completion flag, title, summary, package name and size,
 * icon, sign, coin and download link.
 */
package com.fennelin.androidhelper.business.main.bean;

public class PersonalAppTaskBean {
    public boolean completed;

    public String title;

    public String summary;

    public String pkgName;

    public String icon;

    public String sign;

    public long pkgSize;

    public String coin;

    //the app link
    public String dlUrl;

    public String sc;
    public String isVisible = "0";// 是否展示

    /**
     * Created along with the bean, so fields is non-null unless something assigns null to it.
     */
    public AppsChildFieldsBean fields = new AppsChildFieldsBean();
}
