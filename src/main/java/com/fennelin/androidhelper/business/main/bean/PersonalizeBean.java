/*
 * Top-level personalized feed result: a status plus separate news, video, image, novel and app
 * sections. No section has an initializer, so each is null until set and should be checked before
 * use. The getters and setters only read and assign the field.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalizeBean implements Serializable {
    
    /**
     * Plain int status, zero when never set.
     */
    public int status;

    public PersonalizeNewsListBean news;

    public PersonalizeVideoListBean video;

    public PersonalizeImagesListBean img;

    public PersonalizeNovelListBean novel;

    public PersonalizeAppsListBean app;
    
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PersonalizeAppsListBean getApp() {
        return app;
    }

    public void setApp(PersonalizeAppsListBean app) {
        this.app = app;
    }

    public PersonalizeImagesListBean getImg() {
        return img;
    }

    public void setImg(PersonalizeImagesListBean img) {
        this.img = img;
    }

    public PersonalizeNewsListBean getNews() {
        return news;
    }

    public void setNews(PersonalizeNewsListBean news) {
        this.news = news;
    }

    public PersonalizeNovelListBean getNovel() {
        return novel;
    }

    public void setNovel(PersonalizeNovelListBean novel) {
        this.novel = novel;
    }

    public PersonalizeVideoListBean getVideo() {
        return video;
    }

    public void setVideo(PersonalizeVideoListBean video) {
        this.video = video;
    }
}
