/*
 * Serializable category response holding a status, two lists of sort entries and a list of top
 * catalog entries. Each catalog entry can open the second-level sort screen for itself.
 */
package com.fennelin.androidhelper.business.main.bean;

import android.app.Activity;

import com.fennelin.androidhelper.business.main.activity.AppsSortSecondActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppsSortParentBean implements Serializable {

    public int status; // 0表示正常，非0表示失败
    public List<AppsSortThirdBean> softs = new ArrayList<AppsSortThirdBean>();
    public List<AppsSortThirdBean> games = new ArrayList<AppsSortThirdBean>();
    public List<TopCatalog> topCatalog = new ArrayList<TopCatalog>();

    /**
     * Success means status is exactly 0; any other value, negative ones included, counts as
     * failure.
     */
    public boolean isOk() {
        return status == 0;// 返回状态
    }

    public static class TopCatalog implements Serializable {
        public String icon="";
        public String title="";
        public int type;
        public int id;
        public String catalog = "";

        // 进入二级界面 软件，游戏，电子书
        public void onClick(Activity act, String typeStr) {
            // Passes this entry's title, type, id and catalog plus the caller's type string; the
            // fixed 7 and false go to the activity unchanged.
            AppsSortSecondActivity.startAct(act, title, typeStr, type, 7, id, catalog, false);
        }
    }
}
