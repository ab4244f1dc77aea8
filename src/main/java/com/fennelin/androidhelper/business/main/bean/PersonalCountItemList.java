/*
 * Record of one score entry: ids, package name, a time value, name, resource type, score,
 * description, total points, experience and score type, all held as Strings. Each field is public
 * and also has a plain getter and setter, so both access styles read and write the same value.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing members changes it.
 */
public class PersonalCountItemList implements Serializable{
    public String id;
    public String act_id;
    public String pkg_name;
    public String time_ck;
    public String name;
    public String res_type;
    /**
     * Kept as text like the other fields. Code that sums or compares scores has to parse it and
     * handle null or non-numeric values.
     */
    public String score;
    public String act_desc;
    public String total_point;
    public String experience;
    public String scoreType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getTime_ck() {
        return time_ck;
    }

    public void setTime_ck(String time_ck) {
        this.time_ck = time_ck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRes_type() {
        return res_type;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAct_desc() {
        return act_desc;
    }

    public void setAct_desc(String act_desc) {
        this.act_desc = act_desc;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

}
