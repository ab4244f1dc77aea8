/*
 * Holds the integer action codes that EventManager uses to route events.
 */
package com.fennelin.androidhelper.infrastructure.utils.event;

public class EventConstant {
    public static final int EVENT_FOUND_UPDATE_FLOAD_AD = 0x01; // 发现界面更新浮动广告
}
