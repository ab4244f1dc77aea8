/*
 * Receives each leftover folder of an uninstalled app as the scan finds it.
 */
package com.fennelin.amlib.file.interfaces;

import com.fennelin.amlib.file.data.FileUninstallRemainBean;

/**
 * 残留文件更新类
 *
 */
public interface IFileOnUninstallRemainUpdateListener {

    public void onUpdate(FileUninstallRemainBean data);

}
