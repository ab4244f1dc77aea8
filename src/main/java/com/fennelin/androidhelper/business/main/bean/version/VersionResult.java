/*
 * Serializable details of an available version: whether it is forced, its numeric and text
 * version, a description and a download URL.
 */
package com.fennelin.androidhelper.business.main.bean.version;

import java.io.Serializable;

public class VersionResult implements Serializable {
    private static final long serialVersionUID = -3421526577679667290L;

    public boolean forceUpdate;

    public int versionDigit;

    public String version;

    public String updateDesc;

    public String downloadUrl;

}
