/*
 * Groups a status code and message with hot news, video and novel lists, plus a 'more' URL for
 * each section. Unlike most wrappers here, the lists have no initializer and stay null until
 * assigned.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class NavigationBean implements Serializable{
    private static final long serialVersionUID = -3524948976026150340L;
    public int status;
    public String msg;
    public List<HotNewBean> hotnews;
    public List<HotVideoBean> hotvideo;
    public List<HotNovelChildBean> hotnovel;
    public String moreNewsUrl;
    public String moreNovelUrl;
    public String moreVideoUrl;
}
