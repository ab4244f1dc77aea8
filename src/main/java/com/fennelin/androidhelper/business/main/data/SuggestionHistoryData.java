/*
 * Singleton that caches the suggestion-history bean in memory and persists it by Java
 * serialization to SuggestionHistoryDataBean.dat in the files directory. On first use, get creates
 * the file if needed and deserializes the bean from it; after that it returns the cached bean. set
 * replaces the cached bean and hands it to writeSerToFileAsyn. Callers should share the one
 * instance from getInstance, because the cache lives in its field.
 */
package com.fennelin.androidhelper.business.main.data;

import android.content.Context;

import com.fennelin.androidhelper.business.main.bean.SuggestionHistoryDataBean;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本地保存的搜索框的历史数据
 */
public class SuggestionHistoryData {

    private static SuggestionHistoryData instance;

    private SuggestionHistoryDataBean data;

    private SuggestionHistoryData() {
    }

    public static SuggestionHistoryData getInstance() {
        if (instance == null) {
            instance = new SuggestionHistoryData();
        }
        return instance;
    }

    public SuggestionHistoryDataBean get(Context context) {
        if (data != null) {
            return data;
        } else {
            String path = context.getFilesDir().getPath() + "/SuggestionHistoryDataBean.dat";
            File f = new File(path);

            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (f.exists()) {
                try {
                    data = (SuggestionHistoryDataBean) SerializableUtils.readSerFromFile(path);
                } catch (Exception e) {
                    // Any read failure falls back to a fresh bean; if the read returns null
                    // without throwing, data stays null and the next get reads the file again.
                    data = new SuggestionHistoryDataBean();
                    e.printStackTrace();
                }
            }
            return data;
        }
    }

    public void set(Context context, SuggestionHistoryDataBean historyDataBean) {
        this.data = historyDataBean;
        String path = context.getFilesDir().getPath() + "/SuggestionHistoryDataBean.dat";
        File f = new File(path);

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A null bean still clears the memory cache above but leaves the file unchanged.
        if (data != null) {
            try {
                SerializableUtils.writeSerToFileAsyn(data, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
