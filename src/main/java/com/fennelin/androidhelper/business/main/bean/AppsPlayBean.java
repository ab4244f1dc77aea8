/*
 * Serializable response holder that pairs a boxed status with three item objects, each reached
 * through a plain getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsPlayBean implements Serializable {

    /**
     * Boxed Integer, so status stays null when never set; unboxing it to an int before a null
     * check throws NullPointerException.
     */
    private Integer status;
    private AppsPalyItemDuanzi duanzi;
    private AppsPalyItemNovel novel;
    private AppsPalyItemNews news;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public AppsPalyItemDuanzi getDuanzi() {
        return duanzi;
    }

    public void setDuanzi(AppsPalyItemDuanzi duanzi) {
        this.duanzi = duanzi;
    }

    public AppsPalyItemNovel getNovel() {
        return novel;
    }

    public void setNovel(AppsPalyItemNovel novel) {
        this.novel = novel;
    }

    public AppsPalyItemNews getNews() {
        return news;
    }

    public void setNews(AppsPalyItemNews news) {
        this.news = news;
    }

}
