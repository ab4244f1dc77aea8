package com.fennelin.amlib.file.interfaces;

/**
 * 扫描引擎类
 *
 *
 */
public interface IFileEngine {

    //暂时处理器放在引擎中
    void addIprocessor(IFileProcessor processor);

    //开始
    void start();

    //停止
    void stop();

    //设置监听
    void setOnFinishedListener(IFileOnTraverseFinishedListener listener);

}
