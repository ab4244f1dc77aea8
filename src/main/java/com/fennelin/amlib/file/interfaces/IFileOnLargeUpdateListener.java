/*
 * Receives each large file found, before it joins the processor's list.
 */
package com.fennelin.amlib.file.interfaces;

import com.fennelin.amlib.file.data.FileLargeBean;

/**
 * 大文件更新类
 *
 */
public interface IFileOnLargeUpdateListener {

    public void onUpdate(FileLargeBean data);

}
