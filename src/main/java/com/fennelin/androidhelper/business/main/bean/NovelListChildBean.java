/*
 * One chapter listing entry: source site, nid, ctype, the sort and gsort positions, a time value,
 * the chapter URL and the chapter name.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class NovelListChildBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String site;
    public long nid;
    public String ctype;
    public int sort;
    public long time;
    public String curl;
    public String chapter_name;
    public int gsort;
}
