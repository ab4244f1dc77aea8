/*
 * Receives a basic record for every visited entry, for progress display.
 */
package com.fennelin.amlib.file.interfaces;

import com.fennelin.amlib.file.data.FileBean;

/**
 * 文件进度更新类
 *
 */
public interface IFileOnProgressUpdatedListener {

    public void update(FileBean data);

}
