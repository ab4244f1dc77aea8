/*
 * Holds a status plus three novel lists: rank, girl and boy. Each list is created empty, so by
 * default reads return an empty list, not null. The getters hand back the live list, so changes
 * made through them alter this bean.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NovelFirstParentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public ArrayList<NovelRankChildBean> rank = new ArrayList<NovelRankChildBean>();
    public ArrayList<HotNovelChildBean> girl = new ArrayList<HotNovelChildBean>();
    public ArrayList<HotNovelChildBean> boy = new ArrayList<HotNovelChildBean>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<NovelRankChildBean> getRank() {
        return rank;
    }

    /**
     * Replaces the list outright. Passing null here makes later getRank calls return null instead
     * of an empty list.
     */
    public void setRank(ArrayList<NovelRankChildBean> rank) {
        this.rank = rank;
    }

    public ArrayList<HotNovelChildBean> getGirl() {
        return girl;
    }

    public void setGirl(ArrayList<HotNovelChildBean> girl) {
        this.girl = girl;
    }

    public ArrayList<HotNovelChildBean> getBoy() {
        return boy;
    }

    public void setBoy(ArrayList<HotNovelChildBean> boy) {
        this.boy = boy;
    }
}
