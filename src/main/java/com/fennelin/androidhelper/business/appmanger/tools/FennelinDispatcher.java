/*
 * Holds one process-wide thread pool, created lazily with double-checked locking on a volatile
 * field. The pool keeps no idle threads, runs at most five tasks at once and lets idle threads end
 * after 60 seconds. With a SynchronousQueue, a task submitted while five threads are busy is
 * rejected instead of waiting. Threads come from OkHttp's Util.threadFactory and are non-daemon.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import com.squareup.okhttp.internal.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FennelinDispatcher {

    //volatile 变量修饰符
    private static volatile FennelinDispatcher instance;
    //线程池
    private ThreadPoolExecutor executorService;

    private FennelinDispatcher(){
        //线程池的基本大小
        executorService = new ThreadPoolExecutor(0, 5, 60,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("FennelinDispatcher", false));
    }

    public static FennelinDispatcher getInstance(){
        if(instance == null){
            synchronized (FennelinDispatcher.class){
                if(instance == null){
                    instance = new FennelinDispatcher();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutorService(){
        return executorService;
    }
}
