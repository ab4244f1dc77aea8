/*
 * Clears app caches in two passes: a reflective call to the system's freeStorageAndNotify trims
 * cached data on the internal data partition, while the calling thread deletes each package's
 * cache folder under external Android/data. A CountDownLatch shared with the callback makes
 * clearCache block its caller until the system reports completion. The context comes from
 * ApplicationProxyTool, which must already be set.
 */
package com.fennelin.amlib.utils;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class CacheTool {
    final static String TAG = "qinghui";

    public static void clearCache() {
        // Counted down once by onRemoveCompleted; the await at the end waits on it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            Context context = ApplicationProxyTool.getContext();
            PackageManager packageManager = context.getPackageManager();
            Method method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            // Requests free space equal to the data partition's total size minus one byte, e.g.
            // 1,000,000 blocks × 4096 = 4,096,000,000, so 4,095,999,999, a target near full
            // capacity so the request covers as much cache as the system will trim.
            method.invoke(packageManager, getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

                    countDownLatch.countDown();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (isExternalStorageWritable()) {
                    File externalDataDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                    // For example a folder named com.example.app yields
                    // .../Android/data/com.example.app/cache.
                    String externalCachePattern = externalDataDirectory.getAbsolutePath() + "/%s/cache";
                    if (externalDataDirectory.isDirectory()) {
                        File[] files = externalDataDirectory.listFiles();
                        for (File file : files) {
                            // deleteDirectory returns false only when storage is no longer
                            // mounted, hence this message.
                            if (!deleteDirectory(new File(String.format(externalCachePattern, file.getName())), true))
                                Log.e(TAG, "External storage suddenly becomes unavailable");
                        }
                    } else {
                        Log.e(TAG, "External data directory is not a directory!");
                    }
                } else {
                    Log.d(TAG, "External storage is unavailable");
                }
            }
            // Placed after the external pass so both passes run at the same time; returns once the
            // system callback fires.
            countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private static long getEnvironmentSize() {
        File path = Environment.getDataDirectory();
        StatFs stats = new StatFs(path.getPath());
        long blockSize = stats.getBlockSize();
        long totalBlocks = stats.getBlockCount() * blockSize;
        return totalBlocks;
    }

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Recursively deletes path and everything below it. With self_too true, a missing path or a
     * plain file is left alone and counted as success; children are recursed with self_too false
     * so files inside are deleted. Each call rechecks that storage is mounted and delete results
     * are ignored, so true means storage stayed available, not that every file went.
     */
    private static boolean deleteDirectory(File path, boolean self_too) {
        if (!isExternalStorageWritable()) {
            return false;
        }
        if (path == null || !path.exists() || self_too && !path.isDirectory()) {
            return true;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!deleteDirectory(file, false)) {
                        return false;
                    }
                }
            }
        }

        path.delete();
        return true;
    }
}
