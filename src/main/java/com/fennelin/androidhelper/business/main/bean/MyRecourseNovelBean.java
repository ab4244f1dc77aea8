package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class MyRecourseNovelBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;//书名
    public String desc;//简介
    public String newchapter;//最新章节
    public String imageName;//图片名称
    public String imageUrl;//图片url
    public String author;//作者
    public String time;//更新时间
    public String readingUrl;//阅读地址
    public String classes;//分类
    public String nid;//书籍唯一标示id
    /**
     * nid identifies the book, while gid is used for cloud sync and deletion.
     */
    public String gid;//用于云账号同步,删除书籍
    public String size; // 表示字符大小
}
