/*
 * Singleton map from topic id to a price-view flag, loaded by Java serialization from
 * TopicListPriceData.dat in the files directory when the instance is first created. get returns -1
 * for an unknown id or when no map was loaded. Each put updates the map, posts the topic id
 * through HttpApi.postTopicPrice and rewrites the whole file. The callback used for that post
 * ignores both success and error.
 */
package com.fennelin.androidhelper.business.main.data;

import android.content.Context;

import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存每一个话题进看到真实价格 key = 话题id，value := 0 - 看到了，1 - 没看到
 */
public class TopicListPriceData {

    private static TopicListPriceData instance;

    private String path;

    private Map<Long, Integer> data;

    private PostPriceHanlder handler;

    private class PostPriceHanlder implements IHttpApiCallback {

        @Override
        public void onSuccess(int method, Object obj) {
        }

        @Override
        public void onError(int method, int statusCode) {
        }

    }

    private TopicListPriceData(Context context) {
        path = context.getFilesDir().getPath() + "/TopicListPriceData.dat";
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
                // If deserialization returns null without throwing, data stays null; then put does
                // nothing, get returns -1 and containsKey returns false.
                data = (Map<Long, Integer>) SerializableUtils.readSerFromFile(path);
            } catch (Exception e) {
                data = new HashMap<>();
            }
        }

        handler = new PostPriceHanlder();

    }

    public static TopicListPriceData getInstance(Context context) {
        if (instance == null) {
            instance = new TopicListPriceData(context);
        }

        return instance;
    }

    public int get(Long key) {
        if (data != null) {
            // Checking for null first keeps the Integer unboxing below from failing, so a missing
            // id maps to -1.
            if (data.get(key) == null) {
                return -1;
            }
            try {
                return data.get(key);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public void put(Long key, int value, Context c) {
        if (data != null) {
            data.put(key, value);
            write(c, key);
        }
    }

    /**
     * 是否已经请求过真实的数据了
     */
    public boolean containsKey(Long key) {
        if (data != null) {
            return data.containsKey(key);
        } else {
            return false;
        }
    }

    private void write(Context c, Long key) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (data != null) {
            // The post runs before the file write and on every put, even when the stored value is
            // unchanged.
            HttpApi.postTopicPrice(c, 121, key, this.handler);
            try {
                SerializableUtils.writeSerToFileAsyn((HashMap) data, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
