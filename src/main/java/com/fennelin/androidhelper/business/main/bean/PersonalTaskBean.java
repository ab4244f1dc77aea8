package com.fennelin.androidhelper.business.main.bean;

/**
 * Not Serializable; flag and score are strings, not a boolean and a number.
 */
public class PersonalTaskBean {
    public String flag;// 是否完成

    public String score;// 金币数

    public String title;

    public String contentDesc;// 内容描述

    public String actId;// 赚金币id编号

    public String aimDesc;

    public String expNum;// 经验登奖励

    public String actNum;// 动作

    public String type;// 类型
}
