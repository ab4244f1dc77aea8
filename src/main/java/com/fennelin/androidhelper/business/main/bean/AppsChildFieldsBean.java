/*
 * Holds the extra attributes nested under an app list entry and read by AppsChildBean: appType
 * decides which of the three constants here AppsChildBean.getFieldsType returns, and sc and
 * createUser are copied into each DownloadInfo that AppsChildBean.addNewDownloadInfo builds. The
 * other members are plain values with accessors.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsChildFieldsBean implements Serializable {

    /**
     * The three values AppsChildBean.getFieldsType can return; NORMAL_APP is the fallback when
     * appType matches neither AppTypeUtil test.
     */
    public static final int NORMAL_APP = 1;//普通应用
    public static final int PROMOTE_APP = 2;//推广应用
    public static final int COIN_APP = 3;//e币应用

    public String adSeqid;
    public String recomendedReason;
    public String largerUpdate;
    /**
     * Stored as text but parsed with Long.parseLong by AppsChildBean.getFieldsType, so it must be
     * a decimal integer when that method runs.
     */
    public String appType;
    public String name;
    public String version; //软件版本
    public String verCode;
    public String selected; //精选 0未精选
    public String subCatalog; //软件二级分支字段
    /**
     * Defaults to "0" rather than null, so reads before any assignment get "0".
     */
    public String personalizedRec = "0";


    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    /**
     * Copied into DownloadInfo by AppsChildBean.addNewDownloadInfo, as is createUser.
     */
    public String sc;

    public String getLargerUpdate() {
        return largerUpdate;
    }

    public void setLargerUpdate(String largerUpdate) {
        this.largerUpdate = largerUpdate;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    /**
     * Private unlike the other fields, so these two are reached only through their accessors.
     */
    private String clickUrl;
    private String chargeUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public String dlRate;

    public String getDlRate() {
        return dlRate;
    }

    public void setDlRate(String dlRate) {
        this.dlRate = dlRate;
    }

    /**
     * This pair and getRecommendedReason/setRecommendedReason below read and write the same
     * recomendedReason field, so either spelling sees the other's writes.
     */
    public String getRecomendedReason() {
        return recomendedReason;
    }

    public void setRecomendedReason(String recomendedReason) {
        this.recomendedReason = recomendedReason;
    }

    public String getCnsite() {
        return cnsite;
    }

    public void setCnsite(String cnsite) {
        this.cnsite = cnsite;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String cnsite;
    public String createUser;
    /**
     * Boxed, so it is null until set and getAd_flag can return null; unboxing that result throws
     * NullPointerException.
     */
    public Integer ad_flag;
    public String searchNum; //搜索量
    public String title;//应用名称
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    public Integer getAd_flag() {
        return ad_flag;
    }

    public void setAd_flag(Integer ad_flag) {
        this.ad_flag = ad_flag;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRecommendedReason() {
        return recomendedReason;
    }

    public void setRecommendedReason(String recommendedReason) {
        this.recomendedReason = recommendedReason;
    }

    public String getPersonalizedRec() {
        return personalizedRec;
    }

    public void setPersonalizedRec(String personalizedRec) {
        this.personalizedRec = personalizedRec;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getSubCatalog() {
        return subCatalog;
    }

    public void setSubCatalog(String subCatalog) {
        this.subCatalog = subCatalog;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

}
