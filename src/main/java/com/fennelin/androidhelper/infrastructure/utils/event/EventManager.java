/*
 * Delivers integer-keyed events to registered listeners on the Android main thread. A lazily
 * created singleton keeps a map from action code to listener list. registEvent and unregistEvent
 * edit that map, and sendEvent posts a message to a main-looper Handler only if a list exists for
 * the action. At delivery the handler looks the list up again, copies it and calls onEvent on each
 * non-null listener, so changes made between sending and delivery decide who is called.
 */
package com.fennelin.androidhelper.infrastructure.utils.event;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class EventManager {
    /**
     * Created by the first getInstance call and then reused; nothing resets it.
     */
    private static EventManager instance = null;
    /**
     * The map itself is wrapped for synchronized access, while each per-action list is a plain
     * ArrayList. Lists are created on first registration and never removed, so an action whose
     * listeners were all unregistered keeps an empty list, and sendEvent still posts messages for
     * it.
     */
    @SuppressLint("UseSparseArrays")
	private Map<Integer, List<OnEventListener>> eventMap = Collections
            .<Integer, List<OnEventListener>> synchronizedMap(new HashMap<Integer, List<OnEventListener>>());

    private Handler handler;

    private EventManager() {
        // Bound to the main looper, so onEvent runs on the UI thread whatever thread called
        // sendEvent.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Event event = (Event) msg.obj;
                if (msg.what == event.getAction()) {
                    List<OnEventListener> eventList = eventMap.get(event.getAction());
                    if (eventList != null) {
                        synchronized (eventList) {
                            // Iterating over a copy lets a listener register or unregister during
                            // onEvent without changing the list being walked.
                            List<OnEventListener> copyEventList = new ArrayList<OnEventListener>(eventList);
                            int size = copyEventList.size();
                            for (int i = 0; i < size; i++) {
                                OnEventListener listener = copyEventList.get(i);
                                if (listener != null) {
                                    LogUtil.e("Event Action Code" + event.getAction());
                                    listener.onEvent(event);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance and one Handler.
     */
    public static synchronized EventManager getInstance() {
        if (instance == null)
            instance = new EventManager();
        return instance;
    }

    /**
     * 注册事件监听器
     * 
     * @param action
     *            事件类型
     * @param eventListener
     *            事件监听器
     */
    public synchronized void registEvent(int action, OnEventListener eventListener) {
        if (eventListener != null) {
            List<OnEventListener> eventList = eventMap.get(action);
            if (eventList == null) {
                eventList = new ArrayList<OnEventListener>();
                eventMap.put(action, eventList);
            }
            // Removing any earlier registration of the same instance keeps it in the list once.
            // Registering it again moves it to the end of the delivery order.
            unregistEvent(action, eventListener);
            eventList.add(eventListener);
        }
    }

    /**
     * 将事件监听器从管理器中清除
     * 
     * @param action
     *            事件类型
     * @param eventListener
     *            事件监听器
     */
    public synchronized void unregistEvent(int action, OnEventListener eventListener) {
        if (eventListener != null) {
            List<OnEventListener> eventList = eventMap.get(action);
            if (eventList != null) {
                int size = eventList.size();
                for (int i = 0; i < size; i++) {
                    OnEventListener listener = eventList.get(i);
                    // Matches by identity, not equals, and removes only the first match.
                    if (eventListener == listener) {
                        eventList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public synchronized void sendEvent(Event event) {
        if (event != null) {
            List<OnEventListener> eventList = eventMap.get(event.getAction());
            if (eventList != null) {
                // Delivery is always asynchronous, even from the main thread. If no list existed
                // for the action when sending, the event is dropped.
                handler.sendMessage(handler.obtainMessage(event.getAction(), event));
            }
        }
    }
}
