/*
 * Builds a basic name, path and size record for every entry the engine passes in, directories
 * included, and hands it to the listener without keeping it.
 */
package com.fennelin.amlib.file.processor;

import com.fennelin.amlib.file.data.FileBean;
import com.fennelin.amlib.file.interfaces.IFileOnProgressUpdatedListener;

import java.io.File;

/**
 * 进度处理器类
 *
 *
 */
public class ProgressFileProcessor extends FileProcessor {

    private IFileOnProgressUpdatedListener mUpdateProgressListener;

    public void setUpdateProgressListener(IFileOnProgressUpdatedListener listener) {
        mUpdateProgressListener = listener;
    }

    @Override
    public void update(File file) {
        // A new record is built for every entry even when no listener is set.
        FileBean fileBean = new FileBean();
        commonResolve(file, fileBean);

        //callback(进度更新)
        if(mUpdateProgressListener != null) {
            mUpdateProgressListener.update(fileBean);
        }
    }
}
