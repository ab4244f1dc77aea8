/*
 * Smooths a growing scanned-size counter for display. insertSizeToQueue splits each jump into
 * fixed steps and pushes them into a GarbageQueue built with 300. A background thread drains the
 * queue, formats each value and posts it to the handler as what=1, with each pass padded to at
 * least 60 ms. When the thread takes -100 from the queue, it sends what=3 and stops.
 * startUpdateUIThread may be called only once, since a Thread cannot be restarted.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.os.Handler;
import android.os.Message;

import com.fennelin.androidhelper.business.appmanger.activity.ClearAllActivity;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

/**
 * 把扫描到的大小分段放入队列, 按一定间隔逐步显示到UI
 */
public class ClearAllController {

	/**
	 * Last size queued; -1 before the first insert.
	 */
	long tempSize = -1;

	private GarbageQueue queue = new GarbageQueue(300);

	private boolean isRunning = true;

	private Thread updateUIThread = new Thread(new Runnable() {

		public void run() {

			// Spins without sleeping while the queue is empty.
			while (isRunning) {

				if (queue.isEmpty()) {
					continue;
				}

				long size = queue.remove();// 从队列总获取显示文件大小
				String totalStr = GetFileSizes.formatFileSize_3M(size); 
				// Skips any value whose formatted text matches what ClearAllActivity currently
				// shows.
				if(ClearAllActivity.showSize != null && ClearAllActivity.showSize.equals(totalStr)){	//如果显示相同的值, 不需要再次出来
					continue;
				}
				if (size == -100) {// 如果size为-100, 表明整个扫描已经结束
					mHandler.sendEmptyMessage(3); // 扫描结束,通知
					isRunning = false;
					break;
				}
				Utils.E("clean", totalStr);
				//设置当前显示的size
				long start = System.currentTimeMillis();
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = totalStr;
				mHandler.sendMessage(msg);
				// 发送消息进行UI刷新
				long end = System.currentTimeMillis();
				// Pads each pass to 60 ms: if posting took 5 ms, the thread sleeps 55 ms.
				if(end - start < 60){
					try {
						Thread.sleep(60 -  (end - start));	//线程睡眠,保持一定的稳定性
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	});

	private final Handler mHandler;

	public ClearAllController(Handler handler) {
		this.mHandler = handler;
	}

	// 向UI显示队列中添加值
	public void insertSizeToQueue(long size) {
		Utils.E("size", "                     " + size);
		//等待队列有空间, 才插入
		while (queue.isFull()); 
		if (size != tempSize) {
			// The step grows with the size band. For example, with tempSize 1000 and size 2000 the
			// gap is 1000 > 280, so the loop runs 1000/280 = 3 times, queueing 1280, 1560 and
			// 1840, then 2000.
			if (size < 10240) {// 10K以内
				int pieceSize = 280;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			} else if (size < 102400) { // 10K - 100K
				int pieceSize = 2800;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			} else if (size < 1024 * 1024) { // 100K - 1M
				int pieceSize = 28672;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			} else if (size < 1024 * 1024 * 10) { // 1M - 10M
				int pieceSize = 286720;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			} else if (size < 1024 * 1024 * 100) { // 10M - 100M
				int pieceSize = 2867200;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			} else { // 100M以上
				// Above 100M, every step is 293601280 bytes.
				int pieceSize = 293601280;
				if (size - tempSize > pieceSize) {
					for (int i = 0; i < (size - tempSize) / pieceSize; i++) {
						tempSize += pieceSize;
						while (queue.isFull());
						queue.insert(tempSize);
					}
					while (queue.isFull());
					queue.insert(size);
				} else {
					while (queue.isFull());
					queue.insert(size);
				}
			}

			// Remembers the new size even when it is smaller than the last one; passing the same
			// size again queues nothing.
			tempSize = size;
		}
		Utils.E("queue size", "           " + queue.size());

	}

	/**
	 * 描述：开启更新UI线程
	 */
	public void startUpdateUIThread() {
		updateUIThread.start();
	}

	/**
	 * 描述：停止更新UI线程
	 */
	public void stopUpdateUIThread() {
		isRunning = false;
	}

}
