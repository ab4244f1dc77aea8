/*
 * Process-wide singleton that forwards history inserts, queries and bulk deletes to a new
 * ResourceHistoryDao built for each call. getInstance stores the given Context in a static field
 * and every data method clears it after use, so getInstance(context) must be called again before
 * each setData, getData or deleteAllData.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;

import com.fennelin.androidhelper.business.main.bean.ResouceHistoryListBean;
import com.fennelin.androidhelper.infrastructure.db.ResourceHistoryDao;

public class HistoryDataCollect {
    private static HistoryDataCollect instance = null;
    private static Context mContext;

    public static HistoryDataCollect getInstance(Context context) {
        // The stored context is replaced on every call, even when the instance already exists.
        mContext = context;
        if (instance == null) {
            synchronized (CustomDataCollect.class) {
                if (instance == null) {
                    instance = new HistoryDataCollect();
                }
            }
        }
        return instance;
    }

    public void setData(int type, String content,String tag) {
        ResourceHistoryDao resourceHistoryDao = new ResourceHistoryDao(mContext);
        resourceHistoryDao.insert(type, content, tag);
        mContext = null;
    }

    public ResouceHistoryListBean getData() {
        ResourceHistoryDao resourceHistoryDao = new ResourceHistoryDao(mContext);
        ResouceHistoryListBean resouceHistoryListBean = resourceHistoryDao.query();
        mContext = null;
        return resouceHistoryListBean;
    }

    public boolean deleteAllData() {
        ResourceHistoryDao resourceHistoryDao = new ResourceHistoryDao(mContext);
        boolean isDeleted = resourceHistoryDao.deleteAll();
        mContext = null;
        return isDeleted;
    }

}
