/*
 * Personalized novel section: a status code and the recItems list of HotNovelChildBean, which
 * starts null because it has no initializer.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class PersonalizeNovelListBean implements Serializable {

    public int status;

    public List<HotNovelChildBean> recItems;

    public List<HotNovelChildBean> getRecItems() {
        return recItems;
    }

    public void setRecItems(List<HotNovelChildBean> recItems) {
        this.recItems = recItems;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
