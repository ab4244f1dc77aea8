/*
 * One row of the first coin page. title and type drive how the row is shown, and it has one slot
 * for an app task and one for a mall item.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 赚金币第一页数据bean
 */
public class PersonalFirstPageItemBean implements Serializable{
    public String title;// 显示的头部信息
    public String type;// 显示的类型
    public PersonalAppTaskBean appTaskbean;// 应用商品bean数据
    public GoldMallChildNewBean goldMallbean;// 金币商城bean数据
}
