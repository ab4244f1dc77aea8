/*
 * Keeps one LimitQueue of String entries for all results and one for each kind: app, news, video,
 * novel and image. The constructor builds all six with the same limit of 10. The getters return
 * the live queues, so adding to a returned queue changes this bean's state.
 */
package com.fennelin.androidhelper.business.main.bean;

import com.fennelin.androidhelper.infrastructure.utils.LimitQueue;

import java.io.Serializable;

public class SuggestionHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An instance constant rather than a static one. It only matters in the constructor, because
     * queues passed to the setters are used as given, whatever limit they were built with.
     */
    private final int MAX_LENGTH = 10;

    private LimitQueue<String> all;
    private LimitQueue<String> app;
    private LimitQueue<String> news;
    private LimitQueue<String> video;
    private LimitQueue<String> novel;
    private LimitQueue<String> image;

    public SuggestionHistoryBean() {
        all = new LimitQueue<String>(MAX_LENGTH);
        app = new LimitQueue<String>(MAX_LENGTH);
        news = new LimitQueue<String>(MAX_LENGTH);
        video = new LimitQueue<String>(MAX_LENGTH);
        novel = new LimitQueue<String>(MAX_LENGTH);
        image = new LimitQueue<String>(MAX_LENGTH);
    }

    public LimitQueue<String> getAll() {
        return all;
    }

    /**
     * Replaces the queue outright, even with null, which later getAll callers would then receive.
     */
    public void setAll(LimitQueue<String> all) {
        this.all = all;
    }

    public LimitQueue<String> getApp() {
        return app;
    }

    public void setApp(LimitQueue<String> app) {
        this.app = app;
    }

    public LimitQueue<String> getNews() {
        return news;
    }

    public void setNews(LimitQueue<String> news) {
        this.news = news;
    }

    public LimitQueue<String> getVideo() {
        return video;
    }

    public void setVideo(LimitQueue<String> video) {
        this.video = video;
    }

    public LimitQueue<String> getNovel() {
        return novel;
    }

    public void setNovel(LimitQueue<String> novel) {
        this.novel = novel;
    }

    public LimitQueue<String> getImage() {
        return image;
    }

    public void setImage(LimitQueue<String> image) {
        this.image = image;
    }

}
