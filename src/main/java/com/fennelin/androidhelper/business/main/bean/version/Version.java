/*
 * Serializable holder for a version-check response: an update flag, a version code, a status and
 * the nested VersionResult details.
 */
package com.fennelin.androidhelper.business.main.bean.version;

import java.io.Serializable;

public class Version implements Serializable {

    private static final long serialVersionUID = -5630564354481139740L;

    public boolean update;

    public int versionCode;

    public int status;

    public VersionResult result;

}
