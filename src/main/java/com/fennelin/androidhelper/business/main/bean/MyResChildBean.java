/*
 * Serializable record of one resource entry: esuid, sid, type and content, each kept as a String.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class MyResChildBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String esuid;
    public String sid;
    public String type;
    public String content;
}
