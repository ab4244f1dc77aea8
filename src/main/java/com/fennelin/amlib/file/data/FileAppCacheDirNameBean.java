/*
 * Describes the serializable list of app cache-directory records, linking each app's name and
 * package to its relative folders.
 */
package com.fennelin.amlib.file.data;

import java.io.Serializable;
import java.util.List;

public class FileAppCacheDirNameBean implements Serializable {

    public int version;
    public int status;
    public List<FileAppCacheDirNameItemBean> dirs;   /** 序列 */

    public class FileAppCacheDirNameItemBean implements Serializable {

        public int status;      /** 0: 可删除， -1: 不可删除     */
        public int version;
        public String apkName;
        public String apkPackage;
        /**
         * Relative folder paths; the processor strips one leading and one trailing slash from each
         * before using it as a lookup key.
         */
        public List<String> apkDirs;

    }

}
