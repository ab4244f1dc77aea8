/*
 * Combines the details of one novel (ids, name, site, author, category, latest chapter and topic
 * group) with the result fields success, status and errorlog.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NovelRecommendParentBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public int site_count;
    public long gid;
    public long nid;
    public String name;
    public String site;
    public String last_chapter_name;
    public String desc;
    public int last_sort;
    public long last_time;
    public String share;
    public int comments_num;
    public int topic_num;
    public String category;
    public int last_gsort;
    public long topic_group_id;
    public String topic_group_name;
    public String classes;
    public String author;
    
    public boolean success;
    public int status;
    public String errorlog;
    /**
     * The recommendations list starts empty, so a result without recommendations can still be
     * iterated without a null check.
     */
    public List<NovelRecomendChildBean> rec_items = new ArrayList<NovelRecomendChildBean>();
}
