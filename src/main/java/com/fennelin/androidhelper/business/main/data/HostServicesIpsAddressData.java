/*
 * Keeps the host-service IP address bean in a static field, backed by a serialized file at
 * path/host-ip-address.dat under the app files directory. getData loads it lazily through
 * readCache. readCache builds the file path, creates the folder and an empty file when they are
 * missing, deserializes the bean and writes it back through setData. setData updates the field in
 * memory and serializes the bean to that path.
 */
package com.fennelin.androidhelper.business.main.data;

import android.util.Log;

import com.fennelin.androidhelper.business.main.bean.HostServicesIpsAddressBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.io.IOException;

/**
 * 用于保存HostService的IP地址信息的管理类
 */
public class HostServicesIpsAddressData {

    private static HostServicesIpsAddressBean data;

    /**
     * Assigned only in readCache, so readCache (reached through getData) must run before setData
     * has a file path to write to.
     */
    private static String dataPath;

    public static HostServicesIpsAddressBean getData() {
        if (data == null) {
            // If reading fails or yields null, data stays null and every later getData call runs
            // readCache again.
            readCache();
        }
        return data;
    }

    public static void setData(HostServicesIpsAddressBean data) {
        HostServicesIpsAddressData.data = data;
        try {
            SerializableUtils.writeSerToFile(data, dataPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void readCache() {
        String path = MyApplication.getContextObject().getFilesDir().getPath()
                + "/path/";
        dataPath = path + "host-ip-address.dat";
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File fa = new File(dataPath);
        if (!fa.exists()) {
            try {
                fa.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("cachelog", "缓存装机必备文件创建失败");
            }
        }
        if (new File(dataPath).exists()) {
            try {
                data = (HostServicesIpsAddressBean) SerializableUtils
                        .readSerFromFile(dataPath);
                if (data != null) {
                    HostServicesIpsAddressData.setData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
