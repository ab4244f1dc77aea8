/*
 * Walks the internal storage root and, when mounted, the external SD card on one background
 * thread, handing every visited file and directory to each registered processor. A stop request
 * sets a flag that the recursion checks before each entry. The finished listener fires once per
 * run: either from the walk loop that first notices the stop, or at the end of run. The traversal
 * thread is created in the constructor, so start can be called only once per engine.
 */
package com.fennelin.amlib.file.engine;

import android.text.TextUtils;

import com.fennelin.amlib.file.interfaces.IFileProcessor;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.SdCardTool;

import java.io.File;

/**
 * 通用文件 扫描引擎类
 *
 *
 */
public class CommonFileEngine extends FileEngine {

    //内置存储卡根节点，简称root路径
    //手机存储路径，为了通用，暂时按照root来说
    private File mRootPath;

    // 外置SD卡存储路径
    private String mSdcardPath;

    /**
     * Single traversal thread built at construction and never replaced.
     */
    private TraverseThread mThread;

    /**
     * Scan target read by run: 0 walks both storages, 1 only the external card, 2 only internal
     * storage, and any other value walks nothing but still reports finish.
     */
    private int path;

    public CommonFileEngine() {
    	// Both storage paths are fixed here; only the external card's mount state is checked again
    	// when the scan runs.
    	mRootPath = new File(SdCardTool.getInternalSdcardPath(ApplicationProxyTool.getContext()));
    	mSdcardPath = SdCardTool.getExternalSdcardPath(ApplicationProxyTool.getContext());
        mThread = new TraverseThread();
        path = 0;
    }

    //使用线程去进行遍历
    private class TraverseThread extends Thread {
        /**
         * Set by stop and polled before each entry; once true every walk level returns.
         */
        private boolean mIsStoped;
        /**
         * Records that a walk loop already sent the finished callback, so run does not send it
         * again.
         */
        private boolean mIsStopedOnce;

        public TraverseThread() {
            mIsStoped = false;
            mIsStopedOnce = false;
        }

        public void setIsStoped() {
            mIsStoped = true;
        }

        @Override
        public void run() {
            //内置存储
        	if(path==0||path==2){
        		traverseRootFiles(mRootPath);
        	}

            //外置SD卡存储
        	if(path==0||path==1){
        		// The external card is walked only when a path is known, it reports mounted and
        		// the directory exists; otherwise it is skipped without error.
        		if (!TextUtils.isEmpty(mSdcardPath) && SdCardTool.isExternalSdcardPathMounted(ApplicationProxyTool.getContext())) {
                    File dir = new File(mSdcardPath);
                    if (dir.exists()) {
                        traverseRootFiles(dir);
                    }
        		}
        	}

            
            // Reached with the flag still false both on a normal finish and when the stop was
            // caught at the top of a walk method before any loop saw it, so the callback is sent
            // exactly once.
            if(mOnFinishedListener != null && !mIsStopedOnce) {
                mOnFinishedListener.onFinished();
            }
        }

        //遍历File，找到符合条件的File，并且需要使用观察者模式将符合条件的file通知出去
        private void traverseRootFiles(File root) {
            if (mIsStoped) {
                return;
            }

            if (root == null) return;

            // listFiles gives null for an unreadable or non-directory path, which ends this branch
            // quietly.
            File[] files = root.listFiles();
            if (files == null) return;

            for (File f : files) {
                if (mIsStoped) {
                    // Only the first loop that sees the stop sends the callback; each enclosing
                    // recursive loop then sees the stop flag and returns without sending it again.
                    if(!mIsStopedOnce) {
                        mIsStopedOnce = true;
                        if(mOnFinishedListener != null) {
                            mOnFinishedListener.onFinished();
                        }
                    }
                    return;
                }

                // The named system folders are filtered only at the top level; deeper levels skip
                // hidden entries alone, so a nested folder named data is still walked.
                String fileName = f.getName();

                //跳过以下文件夹
                if (f.isHidden() || fileName.equals("Android") || fileName.equals("MIUI")
                        || fileName.equals("data") || fileName.equals("libs")
                        || fileName.equals("backups") || fileName.equals("VPN")) {
                    continue;
                }

                // Each processor sees every entry, files and directories alike, before the walk
                // descends into it, so a directory is reported ahead of its contents.
                for (IFileProcessor processor : mProcessors) {
                    processor.update(f);
                }

                if (f.isDirectory()) {
                    traverseFiles(f);
                }
            }
        }

        /**
         * Same walk as the root level without the named-folder filter; recursion depth follows
         * directory depth.
         */
        private void traverseFiles(File root) {
            if (mIsStoped) {
                return;
            }

            File[] files = root.listFiles();
            if (files == null) return;

            for (File f : files) {
                if (mIsStoped) {
                    if(!mIsStopedOnce) {
                        mIsStopedOnce = true;
                        if(mOnFinishedListener != null) {
                            mOnFinishedListener.onFinished();
                        }
                    }
                    return;
                }

                //跳过隐藏文件夹
                if (f.isHidden()) {
                    continue;
                }

                for (IFileProcessor processor : mProcessors) {
                    processor.update(f);
                }

                if (f.isDirectory()) {
                    traverseFiles(f);
                }
            }
        }
    }


    @Override
    public void start() {
        // Thread.start throws IllegalThreadStateException if called a second time on this engine.
        mThread.start();
    }

    @Override
    public void stop() {
        // Only raises the flag and does not wait; the walk finishes the current entry, including
        // processor work, before it returns.
        mThread.setIsStoped();
    }

    /**
     * Read when run reaches the storage choice, so set it before start.
     */
    public void setPath(int path) {
        this.path = path;
    }
}
