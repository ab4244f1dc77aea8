/*
 * Single process-wide instance holding six int values, one per channel: all, news, novel, video,
 * image and app. The private constructor sends every caller through get(), which creates the
 * instance on first use. It is Serializable, but deserializing builds a separate object, not the
 * one get() returns.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public final class ChannelOrderBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private static ChannelOrderBean instance = null;
    private int all;
    private int news;
    private int novel;
    private int video;
    private int image;
    private int app;

    private ChannelOrderBean() {

    }

    /**
     * Lazy creation without synchronization: two threads calling at the same time on first use may
     * each build an instance, and after that every call returns the stored one.
     */
    public final static ChannelOrderBean get() {
        if (instance == null) {
            instance = new ChannelOrderBean();
        }
        return instance;
    }

    /**
     * 获取用户数据类数量
     */
    public int getCount() {
        // Fixed at 6 to match the six channel fields, so adding or removing a field means changing
        // this number too.
        return 6;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }

    public int getNovel() {
        return novel;
    }

    public void setNovel(int novel) {
        this.novel = novel;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

}
