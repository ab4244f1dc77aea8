/*
 * Runs a cache scan and a file scan side by side and merges their results into one garbage report.
 * start and stop drive both managers. Private inner listeners turn per-item callbacks into one
 * running byte total and turn the two separate finish events into a single finish callback, but
 * the managers receive them only through the two public setters. The total lives in one field
 * updated under a lock, and two finished flags together gate the caller's finish listener.
 */
package com.fennelin.amlib;

import com.fennelin.amlib.cache.CacheManager;
import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.cache.interfaces.ICacheOnFinishedListener;
import com.fennelin.amlib.cache.interfaces.ICacheOnUpdatedListener;
import com.fennelin.amlib.file.FileGarbageCleanManager;
import com.fennelin.amlib.file.data.FileLargeBean;
import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.interfaces.IFileOnLargeUpdateListener;
import com.fennelin.amlib.file.interfaces.IFileOnPackageUpdateListener;
import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.file.interfaces.IFileOnUninstallRemainUpdateListener;
import com.fennelin.amlib.interfaces.IExtraGarbageOperation;
import com.fennelin.amlib.interfaces.IGarbageCleanOnFinishedListener;
import com.fennelin.amlib.interfaces.IGarbageCleanTotalSizeProgressUpdateListener;
import com.fennelin.amlib.interfaces.IOperation;
import com.fennelin.amlib.utils.FileExt;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * 垃圾清理
 */
public class GarbageClean implements IOperation, IExtraGarbageOperation {

    /**
     * Owns the file-side scan; its path is set through setPath, and its large, package and
     * uninstall-remain results are read back by the getters.
     */
    private FileGarbageCleanManager mFileGarbageCleanManager;
    private CacheManager mCacheManager;

    private CacheFinishListener mCacheFinishListener;
    private FileFinishListener mFileFinishListener;

    private FileOnLargeFileProgressUpdatedListener mFileLargeOnProgressUpdatedListener;
    private FilePackageProgressUpdateListener mFilePackageProgressUpdateListener;
    private FileUninstalledRemaineProgressUpdateListener mFileUninstalledRemaineProgressUpdateListener;

    private ICacheOnUpdatedListener mCacheOnUpdatedListener;

    /**
     * Each flag is set by its own finish callback, and checkFinished needs both to be true before
     * it notifies the caller.
     */
    private boolean mIsFileFinished;
    private boolean misCacheFinished;

    private IGarbageCleanOnFinishedListener mGarbageCleanOnFinishedListener;

    private IGarbageCleanTotalSizeProgressUpdateListener mGarbageCleanTotalSizeProgressUpdateListener;

    // 总扫描大小
    private long mToatalSize;

    public GarbageClean() {
        mFileGarbageCleanManager = new FileGarbageCleanManager();
        mCacheManager = new CacheManager();

        mFileFinishListener = new FileFinishListener();
        mCacheFinishListener = new CacheFinishListener();

        mFileLargeOnProgressUpdatedListener = new FileOnLargeFileProgressUpdatedListener();
        mFilePackageProgressUpdateListener = new FilePackageProgressUpdateListener();
        mFileUninstalledRemaineProgressUpdateListener = new FileUninstalledRemaineProgressUpdateListener();

        mCacheOnUpdatedListener = new CacheOnUpdatedListener();

        mIsFileFinished = false;
        misCacheFinished = false;

        mToatalSize = 0;
    }

    /**
     * 开始垃圾扫描扫描
     */
    @Override
    public void start() {
        // The cache scan is started before the file scan, and stop ends them in the same order.
        mCacheManager.start();
        mFileGarbageCleanManager.start();
    }

    @Override
    public void stop() {
        mCacheManager.stop();
        mFileGarbageCleanManager.stop();
    }

    public void setGarbageCleanTotalSizeProgressUpdateListener(IGarbageCleanTotalSizeProgressUpdateListener listener) {
        // Wires the inner size listeners into both managers. Without this call no item sizes reach
        // updateTotalSize and the total stays 0; the caller's listener only ever receives the
        // running sum.
        mCacheManager.setCacheOnUpdatedListener(mCacheOnUpdatedListener);

        mFileGarbageCleanManager.setOnUpdateUninstallRemainFileListener(mFileUninstalledRemaineProgressUpdateListener);
        mFileGarbageCleanManager.setUpdateLargeFileListener(mFileLargeOnProgressUpdatedListener);
        mFileGarbageCleanManager.setUpdatePackageFileListener(mFilePackageProgressUpdateListener);

        mGarbageCleanTotalSizeProgressUpdateListener = listener;
    }

    public void setGarbageCleanOnTraverseFinishedListener(IGarbageCleanOnFinishedListener listener) {
        // Finish events from both managers are routed to the inner listeners, which record
        // completion before the caller's listener is consulted.
        mFileGarbageCleanManager.setOnFinishedListener(mFileFinishListener);
        mCacheManager.setCacheOnFinishedListener(mCacheFinishListener);
        mGarbageCleanOnFinishedListener = listener;
    }

    public List<FileLargeBean> getFileLargeData() {
        return mFileGarbageCleanManager.getFileLargeData();
    }

    public List<FilePackageBean> getFilePackageBean() {
        return mFileGarbageCleanManager.getFilePackageBean();
    }

    public List<FileUninstallRemainBean> getFileUninstallRemainBean() {
        return mFileGarbageCleanManager.getFileUninstallRemainBean();
    }

    public Vector<CacheBean> getCacheInfos() {
        return mCacheManager.getCacheInfos();
    }

    public long getToatalSize() {
        return mToatalSize;
    }

    @Override
    public void setPath(int path) {
        mFileGarbageCleanManager.setPath(path);
    }

    private class FileFinishListener implements IFileOnTraverseFinishedListener {
        @Override
        public void onFinished() {
            GarbageClean.this.mIsFileFinished = true;
            checkFinished();
        }
    }

    private class CacheFinishListener implements ICacheOnFinishedListener {
        @Override
        public void onFinished() {
            GarbageClean.this.misCacheFinished = true;
            checkFinished();
        }
    }

    private class CacheOnUpdatedListener implements ICacheOnUpdatedListener {
        @Override
        public void update(CacheBean item) {
            long size = item.getCacheSize();
            updateTotalSize(size);
        }
    }

    private void checkFinished() {
        // Runs after each finish callback, and the caller is notified only on the call that finds
        // both flags true. For example, the cache finishing first does nothing, and the later file
        // finish fires onFinished.
        if (misCacheFinished && mIsFileFinished && mGarbageCleanOnFinishedListener != null) {
            mGarbageCleanOnFinishedListener.onFinished();
        }
    }

    private class FileOnLargeFileProgressUpdatedListener implements IFileOnLargeUpdateListener {
        @Override
        public void onUpdate(FileLargeBean item) {
            // APK entries contribute 0 bytes but still trigger a progress update with the
            // unchanged total; a 5,000,000-byte non-APK file adds 5,000,000.
            long size = 0;
            if (item.ext != FileExt.Ext.apk) {
                size = item.fileSize;
            }
            updateTotalSize(size);
        }
    }

    private class FilePackageProgressUpdateListener implements IFileOnPackageUpdateListener {
        @Override
        public void onUpdate(FilePackageBean item) {
            long size = item.fileSize;
            updateTotalSize(size);
        }
    }

    private class FileUninstalledRemaineProgressUpdateListener implements IFileOnUninstallRemainUpdateListener {
        @Override
        public void onUpdate(FileUninstallRemainBean item) {
            // The remain entry's own size is not used; the size is measured from disk at its
            // filePath.
            long size = calculateUninstallReaminSize(item);
            updateTotalSize(size);
        }
    }

    /**
     * Synchronized on this instance so that callbacks from different listeners cannot interleave
     * the read-add-write of the total or report totals out of order.
     */
    private synchronized void updateTotalSize(long size) {
        mToatalSize += size;
        mGarbageCleanTotalSizeProgressUpdateListener.update(mToatalSize);
    }

    private long calculateUninstallReaminSize(FileUninstallRemainBean bean) {
        long size = 0;
        File dir = new File(bean.filePath);
        if (dir.exists()) {
            size = getFolderContentSize(dir);
        }
        return size;
    }

    /**
     * 计算文件大小，不包括包或某些不需要展示的文件，因为计算包时已经包含进去了
     *
     * @param folder 文件夹或单个文件
     * @return
     */
    public long getFolderContentSize(File folder) {
        // Starts from the entry's own length, which for a plain file is its whole size and is
        // returned unchanged below.
        long size = folder.length();
        File[] flist = folder.listFiles();
        // 单个文件或无法读取的目录没有子项
        if (flist == null) {
            return size;
        }
        // Subdirectories are added recursively with the same rules, so the filters apply at every
        // depth.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderContentSize(flist[i]);
            } else {
                // Only files strictly under 10 MiB (10,485,760 bytes) that are not APKs are
                // counted. For example, a folder holding a 2 MiB log, a 20 MiB video and a 1 MiB
                // APK adds just the 2 MiB log to the folder's own length.
                if (flist[i].length() < 10 * 1024 * 1024) {
                    if (FileExt.getExt(flist[i]) != FileExt.Ext.apk) {
                        size = size + flist[i].length();
                    }
                }
            }

        }
        return size;
    }
}
