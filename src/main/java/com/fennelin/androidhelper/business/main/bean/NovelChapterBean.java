/*
 * Describes one chapter: gid and nid as longs, its sort position and its c_name text.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class NovelChapterBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public long gid;
    public long nid;
    public int sort;
    public String c_name;
}
