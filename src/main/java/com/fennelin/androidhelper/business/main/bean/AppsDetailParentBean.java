/*
 * Wraps an app detail response: the detail itself, a status code, and the list of error types
 * offered for feedback.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc ：查看详情
 */
public class AppsDetailParentBean implements Serializable {
    /**
     * No initializer, so it is null until set, while appErrorType starts as an empty list.
     */
    public AppsDetailsChildBean appDetail;

    public int status;

    /**
     * App反馈的错误类型
     */
    public ArrayList<AppsDetailErrorBean> appErrorType = new ArrayList<AppsDetailErrorBean>();

    public AppsDetailsChildBean getAppDetail() {
        return appDetail;
    }

    public void setAppDetail(AppsDetailsChildBean appDetail) {
        this.appDetail = appDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
