/*
 * Serializable description of one incremental update for a package. It holds where the patch
 * lives, its size and checksum, the checksum of the installed source and the target version code.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsUpdateDIffChildBean implements Serializable {

    public String pkg; // 表示包名
    /**
     * Every value is a String, size and version included, so callers parse numbers themselves.
     */
    public String pUrl; // 表示增量包URL
    public String pSize; // 表示增量包大小
    public String pMd5; // 表示增量包的md5
    public String srcMd5; // 表示原包md5
    public String vc; // 表示目标版本号

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * These accessors only copy references; they add no validation, trimming or null handling.
     */
    public String getpUrl() {
        return pUrl;
    }

    public void setpUrl(String pUrl) {
        this.pUrl = pUrl;
    }

    public String getpSize() {
        return pSize;
    }

    public void setpSize(String pSize) {
        this.pSize = pSize;
    }

    public String getpMd5() {
        return pMd5;
    }

    public void setpMd5(String pMd5) {
        this.pMd5 = pMd5;
    }

    public String getSrcMd5() {
        return srcMd5;
    }

    public void setSrcMd5(String srcMd5) {
        this.srcMd5 = srcMd5;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

}
