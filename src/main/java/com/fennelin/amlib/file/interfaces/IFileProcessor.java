package com.fennelin.amlib.file.interfaces;

import java.io.File;

/**
 * 文件处理器类
 *
 *
 */
public abstract interface IFileProcessor {

    //遍历过程中，更新文件信息
    public void update(File file);

}
