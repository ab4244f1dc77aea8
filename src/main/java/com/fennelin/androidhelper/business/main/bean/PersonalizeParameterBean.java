/*
 * Collects parameter values (esuid, udid, sort_time, pull_type, novels, gid and gameonly), all as
 * Strings with getter and setter pairs.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalizeParameterBean implements Serializable {
    /**
     * No field has a default, so any value that is not set stays null. The setters store whatever
     * they are given, with no trimming or validation.
     */
    public String esuid;
    public String udid;
    public String sort_time;
    public String pull_type;
    public String novels;
    /**
     * gid is text here, although several novel beans keep gid as a long, so values passed between
     * them need conversion.
     */
    public String gid;     
    public String gameonly; 
    
    public String getEsuid() {
        return esuid;
    }
    public void setEsuid(String esuid) {
        this.esuid = esuid;
    }
    public String getUdid() {
        return udid;
    }
    public void setUdid(String udid) {
        this.udid = udid;
    }
    public String getSort_time() {
        return sort_time;
    }
    public void setSort_time(String sort_time) {
        this.sort_time = sort_time;
    }
    public String getPull_type() {
        return pull_type;
    }
    public void setPull_type(String pull_type) {
        this.pull_type = pull_type;
    }
    public String getNovels() {
        return novels;
    }
    public void setNovels(String novels) {
        this.novels = novels;
    }
    public String getGid() {
        return gid;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public String getGameonly() {
        return gameonly;
    }
    public void setGameonly(String gameonly) {
        this.gameonly = gameonly;
    }
}
