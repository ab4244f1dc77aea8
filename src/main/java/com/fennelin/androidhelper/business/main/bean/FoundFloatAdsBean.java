package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class FoundFloatAdsBean implements Serializable {

    /**
     * Defaults to 1 unless the response sets a different id.
     */
    public int id = 1;
    public int version; // 表示悬浮版本号
    public String picUrl; // 表示图片链接
    public String params; // 表示跳转链接
    public String adName;

    // 如果为空，表示不显示，加此字段之前表示关闭悬浮，
    public String delBtnUrl; // 表示删除按钮的链接,没有则不显示该按钮，有则显示

    /**
     * 半屏1 :图 广告大图 ,
     * 半屏2 :应用推荐 appAds && type == 2 && !deviToady(boolean handDelete)
     * 全屏1 :appAds && type == 1 && !deviToady
     * 全屏2 :qualityAds && qltType == 2  && !deviToady
     * 主页面弹窗 : indexAds && idxType == 2 && handDelete -> 点击删除隐藏 这个 deviToady
     * 全屏3 ：qualityAds && qltType == 1 && !deviToady
     * <p/>
     * type:1.表示半屏1 2.表示应用推荐 3.全屏 4.活动 5.首页弹窗广告 6.活动 7.公告类型
     */
    public int type;

}
