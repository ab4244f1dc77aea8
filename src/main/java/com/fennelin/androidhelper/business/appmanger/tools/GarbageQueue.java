package com.fennelin.androidhelper.business.appmanger.tools;

/**
 * 固定容量的循环队列, 扫描线程插入大小值, UI线程按顺序取出
 */
public class GarbageQueue {

	private final long[] items;
	private int front;
	private int count;

	public GarbageQueue(int capacity) {
		items = new long[capacity];
	}

	/**
	 * Callers wait on isFull first; inserting into a full queue overwrites nothing and is dropped.
	 */
	public synchronized void insert(long value) {
		if (count == items.length) {
			return;
		}
		// This is the slot after the last item, wrapping around. For example, capacity 4, front 3
		// and count 2 write index 1.
		items[(front + count) % items.length] = value;
		count++;
	}

	/**
	 * Callers check isEmpty first.
	 */
	public synchronized long remove() {
		long value = items[front];
		// front wraps the same way, so the items are taken in insertion order.
		front = (front + 1) % items.length;
		count--;
		return value;
	}

	public synchronized boolean isEmpty() {
		return count == 0;
	}

	public synchronized boolean isFull() {
		return count == items.length;
	}

	public synchronized int size() {
		return count;
	}

}
