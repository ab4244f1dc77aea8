package com.fennelin.users.analysis.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计SDK的后台线程，任务按提交顺序逐个执行
 */
public class Excutor {

	/**
	 * A single thread runs report building and sending one task at a time, in submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void submit(Runnable task) {
		executor.submit(task);
	}
}
