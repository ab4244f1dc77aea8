/*
 * Runs a process scan, a cache scan and a file scan together as one phone check-up. start and stop
 * drive the three managers, and the progress setters hand the caller's listeners straight to the
 * matching manager. The finish setter installs three inner listeners whose flags must all be true
 * before the caller's single finish callback runs. Result lists are read directly from the
 * managers.
 */
package com.fennelin.amlib;

import com.fennelin.amlib.cache.CacheManager;
import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.cache.interfaces.ICacheOnFinishedListener;
import com.fennelin.amlib.file.FilePhoneExaminationManager;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.interfaces.IOperation;
import com.fennelin.amlib.interfaces.IPhoneExaminationCacheProgressUpdateListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationFileScanProcessUpdateListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationMemoryProgressUpdateListner;
import com.fennelin.amlib.interfaces.IPhoneExaminationOnFinishedListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationUninstallRemainProgressUpdateListener;
import com.fennelin.amlib.memory.ProcessManager;
import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.memory.interfaces.IProcessOnFinishedListener;

import java.util.List;
import java.util.Vector;

/**
 * 手机体检入口类
 */
public class PhoneExamination implements IOperation {

    /**
     * Each manager runs its own scan; this class only starts them, stops them and reads their
     * results.
     */
    private ProcessManager mProcessManager;
    private CacheManager mCacheManager;
    private FilePhoneExaminationManager mFilePhoneExaminationManager;

    private CacheFinishListener mCacheFinishListener;
    private FileFinishListener mFileFinishListener;
    private MemoryFinishListener mMemoryFinishListener;

    /**
     * Each flag is set once by its inner finish listener; only the constructor sets them to false.
     */
    private boolean mIsFileFinished;
    private boolean misCacheFinished;
    private boolean mIsMemoryFinished;

    private IPhoneExaminationOnFinishedListener mPhoneExaminationOnFinishedListener;

    public PhoneExamination() {
        mProcessManager = new ProcessManager();
        mCacheManager = new CacheManager();
        mFilePhoneExaminationManager = new FilePhoneExaminationManager();

        mFileFinishListener = new FileFinishListener();
        mCacheFinishListener = new CacheFinishListener();
        mMemoryFinishListener = new MemoryFinishListener();

        mIsFileFinished = false;
        misCacheFinished = false;
        mIsMemoryFinished = false;
    }

    @Override
    public void start() {
        // Starts processes, then cache, then files; stop follows the same order.
        mProcessManager.start();
        mCacheManager.start();
        mFilePhoneExaminationManager.start();
    }

    @Override
    public void stop() {
        mProcessManager.stop();
        mCacheManager.stop();
        mFilePhoneExaminationManager.stop();
    }

    public void setPhoneExaminationCacheProgressUpdateListener(IPhoneExaminationCacheProgressUpdateListener listener) {
        // Unlike GarbageClean, progress is not aggregated here; each manager reports to the
        // caller's listener directly.
        mCacheManager.setCacheOnUpdatedListener(listener);
    }

    /**
     * Forwards to the process manager; no wrapping or totals are kept for memory progress.
     */
    public void setsetPhoneExaminationMemoryProgressUpdateListner(IPhoneExaminationMemoryProgressUpdateListner listner) {
        mProcessManager.setProcessOnUpdatedListener(listner);
    }

    public void setPhoneExaminationUninstallRemainProgressUpdateListener(IPhoneExaminationUninstallRemainProgressUpdateListener listener) {
        mFilePhoneExaminationManager.setOnUpdateUninstallRemainFileListener(listener);
    }

    public void setPhoneExaminationFileScanProcessUpdateListener(IPhoneExaminationFileScanProcessUpdateListener listener) {
        // The file manager's general scan progress goes to this listener, separate from the
        // per-item uninstall-remain updates above.
        mFilePhoneExaminationManager.setUpdateProgressListener(listener);
    }

    public void setPhoneExaminationOnFinishedListener(IPhoneExaminationOnFinishedListener listener) {
        // The three inner listeners are registered only here. If this setter is never called, no
        // manager reports completion to this class and the flags stay false.
        mFilePhoneExaminationManager.setOnFinishedListener(mFileFinishListener);
        mCacheManager.setCacheOnFinishedListener(mCacheFinishListener);
        mProcessManager.setProcessOnFinishedListener(mMemoryFinishListener);

        mPhoneExaminationOnFinishedListener = listener;
    }


    public List<ProcessBean> getRunningTaskList() {
        return mProcessManager.getRunningTaskList();
    }

    public List<FileUninstallRemainBean> getFileUninstallRemainBean() {
        return mFilePhoneExaminationManager.getFileUninstallRemainBean();
    }

    public Vector<CacheBean> getCacheInfos() {
        return mCacheManager.getCacheInfos();
    }

    private class FileFinishListener implements IFileOnTraverseFinishedListener {
        @Override
        public void onFinished() {
            PhoneExamination.this.mIsFileFinished = true;
            checkFinished();
        }
    }

    private class CacheFinishListener implements ICacheOnFinishedListener {
        @Override
        public void onFinished() {
            PhoneExamination.this.misCacheFinished = true;
            checkFinished();
        }
    }

    private class MemoryFinishListener implements IProcessOnFinishedListener {
        @Override
        public void onFinished() {
            PhoneExamination.this.mIsMemoryFinished = true;
            checkFinished();
        }
    }

    private void checkFinished() {
        // Checked after each of the three finish callbacks. For example, memory and cache done
        // with files still pending does nothing; the last of the three to finish triggers
        // onFinished, provided a listener was set.
        if (misCacheFinished && mIsFileFinished && mIsMemoryFinished && mPhoneExaminationOnFinishedListener != null) {
            mPhoneExaminationOnFinishedListener.onFinished();
        }
    }
}
