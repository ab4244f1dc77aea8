package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 公共公的实体类
 */
public class CommonStatusBean implements Serializable {

    /**
     * Starts at -1, so a response with no status is never mistaken for success (0).
     */
    public int status = -1; // 始终有一个status。 若成功则为0，若当前渠道不支持则为1. 错误为4
    public String error; // 表示具体的错误消息。 1. 当前渠道不支持！
}
