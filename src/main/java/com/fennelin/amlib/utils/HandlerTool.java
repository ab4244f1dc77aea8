/*
 * Routes file-traversal callbacks between the scanning thread and the main thread through one
 * Handler bound to the main looper.
 */
package com.fennelin.amlib.utils;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.file.interfaces.IFileProcessor;
import com.fennelin.amlib.file.processor.ProgressFileProcessor;

import java.io.File;
import java.util.List;

public class HandlerTool {

	/**
	 * 用于调用跟UI有交互的方法， 这样该方法在实现时就不需关心线程问题
	 */
	private Handler mH = new Handler(Looper.getMainLooper());

	/**
	 * 通知处理器此时的扫描进度，ProgressFileProcessor在UI-Thread中调用
	 * 
	 * @param file
	 * @param processors
	 */
	public void updateProgress(final File file, final List<IFileProcessor> processors) {
		// ProgressFileProcessor updates are posted and run later on the main thread, while others
		// run at once on the caller's thread, so they can complete in a different order than the
		// list.
		for (final IFileProcessor processor : processors) {
			if (processor instanceof ProgressFileProcessor) {
				mH.post(new Runnable() {
					@Override
					public void run() {
						processor.update(file);
					}
				});
			} else {
				processor.update(file);
			}
		}
	}

	/**
	 * 通知处理器遍历完成，这是UI-Thread中的调用
	 * 
	 * @param listener
	 */
	public void notityFinished(final IFileOnTraverseFinishedListener listener) {
		// Always posted, so onFinished runs on the main thread after any progress updates already
		// queued.
		mH.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinished();
			}
		});
	}

	public void removeCallbacksAndMessages() {
		// The null token drops every pending post, including queued progress updates and a queued
		// onFinished.
		mH.removeCallbacksAndMessages(null);
	}

}
