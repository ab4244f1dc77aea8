/*
 * One ranked novel: the gid and nid ids, book name, author, category, status text, latest chapter
 * name, sort and time, subscriber count and cover image URL.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class NovelRankChildBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public long gid;
    public long nid;
    public String book_name;
    public String author;
    public String category;
    public String lastchapter_name;
    public String status;
    public long last_time;
    public int last_sort;
    public long subscribeCount;
    public String coverImgUrl;
}
