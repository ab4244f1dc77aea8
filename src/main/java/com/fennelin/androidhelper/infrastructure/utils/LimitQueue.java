package com.fennelin.androidhelper.infrastructure.utils;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 定长队列，超过长度时移除最早加入的元素
 */
public class LimitQueue<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int limit;

	private LinkedList<T> queue = new LinkedList<T>();

	public LimitQueue(int limit) {
		this.limit = limit;
	}

	public boolean offer(T e) {
		// At most one element is removed per offer. A limit of 0 or less behaves like 1, since
		// polling an empty list just returns null.
		if (queue.size() >= limit) {
			queue.poll();
		}
		return queue.offer(e);
	}

	public void clear() {
		queue.clear();
	}

	public int size() {
		return queue.size();
	}

	/**
	 * 返回内部的LinkedList，可按List使用
	 */
	public LinkedList<T> getQueue() {
		// This is the live list, so adding through it is not held to the limit.
		return queue;
	}
}
