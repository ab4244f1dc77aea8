/*
 * Describes one recommended app: name, summary, id, icon, star rating, size, download count and
 * URLs, official flag, catalog and swipe image. Every field is public and is also mirrored by a
 * plain getter and setter pair that does no checking or conversion.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalizeAppsBean implements Serializable{
    public String title;//	应用名称
    public String summary;//	应用简介
    /**
     * The id is a long here, while PersonalAppTaskBean keeps its sign as a String, so moving
     * values between the two needs conversion.
     */
    public long sign;//	应用ID
    public String icon;//	Icon地址
    public int stars;//	应用星级
    /**
     * Size is text here, unlike the long pkgSize of PersonalAppTaskBean.
     */
    public String pkgSize;//	应用大小
    public int dlCount;
    public String dlUrl;
    /**
     * official is an int, and nothing here limits it to particular values.
     */
    public int official;
    public String catalog;
    public String swipeImg;
    /**
     * Stored separately from dlUrl. No setter copies one into the other, so each must be filled on
     * its own.
     */
    public String realDlUrl;
    
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public long getSign() {
        return sign;
    }
    public void setSign(long sign) {
        this.sign = sign;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public int getStars() {
        return stars;
    }
    public void setStars(int stars) {
        this.stars = stars;
    }
    public String getPkgSize() {
        return pkgSize;
    }
    public void setPkgSize(String pkgSize) {
        this.pkgSize = pkgSize;
    }
    public int getDlCount() {
        return dlCount;
    }
    public void setDlCount(int dlCount) {
        this.dlCount = dlCount;
    }
    public String getDlUrl() {
        return dlUrl;
    }
    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }
    public int getOfficial() {
        return official;
    }
    public void setOfficial(int official) {
        this.official = official;
    }
    public String getCatalog() {
        return catalog;
    }
    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
    public String getSwipeImg() {
        return swipeImg;
    }
    public void setSwipeImg(String swipeImg) {
        this.swipeImg = swipeImg;
    }
    public String getRealDlUrl() {
        return realDlUrl;
    }
    public void setRealDlUrl(String realDlUrl) {
        this.realDlUrl = realDlUrl;
    }

}
