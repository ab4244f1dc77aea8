/*
 * One recommended novel: the gid and nid ids, author, name, classes, latest chapter name and sort,
 * cover URL, last update time and subscriber count.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class NovelRecomendChildBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long gid;
    public long nid;
    public String author;
    public String novel_name;
    public String classes;
    public String last_chapter_name;
    public String cover_url;
    public long last_update_time;
    public int last_sort;
    public long sub_count;
}
