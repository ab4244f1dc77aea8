package com.fennelin.users.analysis.common;

/**
 * Upload triggers: on start, after a set number of records, at a set interval, or when on Wi-Fi.
 */
public enum  ReportPoicy {
    START,NUMBER,INTERVAL,WIFI

}

//1)启动时发送
//        2)按照指定条数发送
//        3）按照指定时间发送
//        4）按照WIFI发送
