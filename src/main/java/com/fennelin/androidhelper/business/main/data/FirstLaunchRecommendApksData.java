/*
 * In-memory static holder for the first-launch recommended apps bean; nothing is persisted, so
 * getData returns null until setData is called.
 */
package com.fennelin.androidhelper.business.main.data;

import com.fennelin.androidhelper.business.main.bean.FirstLaunchRecommendAppsBean;

/**
 * 首次启动推荐应用的数据
 */
public class FirstLaunchRecommendApksData {

    private static FirstLaunchRecommendAppsBean data = null;

    public static FirstLaunchRecommendAppsBean getData() {
        return data;
    }

    public static void setData(FirstLaunchRecommendAppsBean data) {
        FirstLaunchRecommendApksData.data = data;
    }
}
