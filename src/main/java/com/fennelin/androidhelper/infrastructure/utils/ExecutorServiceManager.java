/*
 * Keeps one shared manager that remembers a scheduling mode and creates thread pools in that mode
 * on request.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceManager {

	/*
	 * 单例模式，返回单一的 ExecutorServiceManager对象。
	 * 负责针对各个模块可支持多线程操作的提供线程管理服务。
	 */
	private int mode = 0;
	private static ExecutorServiceManager INSTANCE = null;

	private ExecutorServiceManager(Context context,int mode) {
		this.mode = mode;
	}

	/**
	 * Not synchronized. The mode from the first call is kept, and modes passed on later calls are
	 * ignored.
	 */
	public static ExecutorServiceManager getInstance(Context context,int mode) {
		if (INSTANCE == null) {
			INSTANCE = new ExecutorServiceManager(context,mode);
		}
		return INSTANCE;
	}
	/*
	 * 传进来num作为线程池里的最大线程数（仅LIMIT_THREAD方式使用）。
	 * 根据mode返回不同的线程池。
	 */
	public ExecutorService getExcutor(int num ) {
		// Every call creates a new executor. num is read only for LIMIT_THREAD, and any mode other
		// than 0 or 2 (for example 1 or 5) gets a cached pool.
		return mode == MODE.SINGLE_THREAD ?Executors.newSingleThreadExecutor(): mode == MODE.LIMIT_THREAD?Executors.newFixedThreadPool(num):Executors.newCachedThreadPool();
	}
	
	/**
	* 用来表示线程池的使用方式，目前提供以下三种方法:
	* SINGLE_THREAD  :采用串行调度
	* LIMIT_THREAD  :采用固定线程数的线程池来调度
	* MULTI_THREAD  :采用可缓存的线程池来调度
	* 具体调度规则可参见getExcutor中的调度策略。
	*/
	public class MODE{
		public static final int SINGLE_THREAD = 0;
		public static final int MULTI_THREAD = 1;
		public static final int LIMIT_THREAD = 2;
	}
}
