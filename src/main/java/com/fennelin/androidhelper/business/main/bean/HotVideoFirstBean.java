/*
 * Serializable response for the video second-level screen: a status plus six lists, each with a
 * getter and setter. Two lists hold HotVideoTodayItemBean entries (hot, funny) and four hold
 * HotVideoItemBean entries (moive, tv, arts, cartoon).
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频二级界面实体
 * 
 */
public class HotVideoFirstBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int status;
    /**
     * All six lists start empty, so a missing section reads as an empty list; setters can still
     * store null.
     */
    public List<HotVideoTodayItemBean> hot = new ArrayList<HotVideoTodayItemBean>();
    public List<HotVideoTodayItemBean> funny = new ArrayList<HotVideoTodayItemBean>();
    /**
     * Element types differ by section, so code that merges sections has to handle both item types.
     */
    public List<HotVideoItemBean> moive = new ArrayList<HotVideoItemBean>();
    public List<HotVideoItemBean> tv = new ArrayList<HotVideoItemBean>();
    public List<HotVideoItemBean> arts = new ArrayList<HotVideoItemBean>();
    public List<HotVideoItemBean> cartoon = new ArrayList<HotVideoItemBean>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Getters hand out the live list, so adding to or clearing it changes this bean's content
     * directly.
     */
    public List<HotVideoItemBean> getMoive() {
        return moive;
    }

    public void setMoive(List<HotVideoItemBean> moive) {
        this.moive = moive;
    }

    public List<HotVideoItemBean> getTv() {
        return tv;
    }

    public void setTv(List<HotVideoItemBean> tv) {
        this.tv = tv;
    }

    public List<HotVideoItemBean> getArts() {
        return arts;
    }

    public void setArts(List<HotVideoItemBean> arts) {
        this.arts = arts;
    }

    public List<HotVideoItemBean> getCartoon() {
        return cartoon;
    }

    public void setCartoon(List<HotVideoItemBean> cartoon) {
        this.cartoon = cartoon;
    }

    public List<HotVideoTodayItemBean> getHot() {
        return hot;
    }

    public void setHot(List<HotVideoTodayItemBean> hot) {
        this.hot = hot;
    }

    public List<HotVideoTodayItemBean> getFunny() {
        return funny;
    }

    public void setFunny(List<HotVideoTodayItemBean> funny) {
        this.funny = funny;
    }

}
