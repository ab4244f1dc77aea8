package com.fennelin.androidhelper.infrastructure.utils.event;

/**
 * 监听Event事件
 * @see Event
 * @see EventManager
 * @see EventConstant
 */
public interface OnEventListener {
    /**
     * Called on the main thread by EventManager.
     */
    public void onEvent(Event event);
}
