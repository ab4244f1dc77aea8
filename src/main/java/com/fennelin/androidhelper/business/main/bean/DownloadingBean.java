/*
 * Serializable pair of a download URL and its package name.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class DownloadingBean implements Serializable{
  public String url;
  public String pkgname;
}
