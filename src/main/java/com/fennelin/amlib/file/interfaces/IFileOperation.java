package com.fennelin.amlib.file.interfaces;

/**
 * 遍历外部存储中文件操作接口，负责具体文件遍历的业务逻辑
 *
 *
 */
public abstract interface IFileOperation {

    /**
     * 开始遍历外部存储中的文件
     */
    public abstract void start();

    /**
     * 停止遍历外部存储中的文件
     */
    public abstract void stop();

}
