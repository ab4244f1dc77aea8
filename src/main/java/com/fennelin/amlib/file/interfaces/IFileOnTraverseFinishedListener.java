package com.fennelin.amlib.file.interfaces;

/**
 * 遍历结束接口
 *
 */
public interface IFileOnTraverseFinishedListener {

    /**
     * 遍历结束接口
     */
    public void onFinished();

}
