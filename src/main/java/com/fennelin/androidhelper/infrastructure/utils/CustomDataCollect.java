/*
 * Wraps the DataCollect analytics SDK as a lazily built singleton whose constructor sets the SDK's
 * log host and upload options once. Each fill method stamps the same seven common fields (esuid,
 * udid, logVersion, location, timestamp, lat, lon) onto a map and hands it to
 * DataCollect.uploadCustomLog. Most methods also add caller values, some at the top level and some
 * in a nested "resource" map. The public static esuid, lat, lon and location are shared mutable
 * state read on every call, so assigning them affects all later logs.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.common.OpenUDID;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计下载数据上传，结合统计sdk,
 */
public class CustomDataCollect {
	/**
	 * Read once when the class loads, so MyApplication must already hold its context before this
	 * class is first touched; every upload and udid lookup uses it.
	 */
	private static Context mContext = MyApplication.getContextObject();
	private static CustomDataCollect instance = null;
	private static String url = "http://203.0.113.10:8090/";
	public static String esuid = "112901";
	private static String logVersion = "V1";
	public static String lat = "";
	public static String lon = "";
	public static String location = "海淀中关村";
	
	/**
	 * Double-checked lock, so concurrent first callers share one instance and the SDK setup in the
	 * constructor runs once per process.
	 */
	public static CustomDataCollect getInstance() {
		if (instance == null) {
			synchronized (CustomDataCollect.class) {
				if (instance == null) {
					instance = new CustomDataCollect();
				}
			}
		}
		return instance;
	}

	private CustomDataCollect() {
		initDataConnect();
	}
	
	/**
	 * Runs only from the private constructor, so any fill method called through getInstance
	 * uploads to the host set here and not to the SDK's own default.
	 */
	private void initDataConnect() {
		DataCollect.setCustomLogHost(url);
		DataCollect.setDebugMode(false);
		DataCollect.setLogNumToUpload(MyApplication.getContextObject(), 5);
		// OpenUDID is synced with the application context here, and every fill method later reads
		// the udid through it.
		DataCollect.trySubmitMobileInfoForce(MyApplication.getContextObject());
		OpenUDID.syncContext(MyApplication.getContextObject());
	}
	
	/**
	 * 自定义数据上传
	 * @param log
	 */
	public void fillData(Map<String, Object> log) {
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			// Epoch milliseconds as a decimal string, so the field is text rather than a number.
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}

	/**
	 * 自定义应用数据上传
	 * @param log
	 */
	public void fillDataApp(Map<String, Object> log) {
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}

    /**
     * 通知栏数据上报
     * @param log
     */
    public void fillDataNotify(Map<String, String> log) {
        if (log != null) {
            log.put("esuid", esuid);
            log.put("udid", OpenUDID.getOpenUDID(mContext));
            log.put("logVersion", logVersion);
            log.put("location", location);
            log.put("timestamp", ("" + System.currentTimeMillis()));
            log.put("lat", lat);
            log.put("lon", lon);
            Map<String, Object> mapLog = new HashMap<String, Object> ();
            mapLog.putAll(log);
            // Logs the entry count after stamping. An empty incoming map logs 7, one per common
            // key; caller keys with the same names count once.
            Utils.E("map", "log:"+log.size());
            DataCollect.uploadCustomLog(mContext, mapLog);
        }
    }
	 
	/**
	 * 按键值对上报
	 */
	public void fillDataVideoKeyValue(String channel, String module, String submodule, String action , String video_name) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("channel", channel);
			log.put("module", module);
			log.put("submodule", submodule);
			Map<String, Object> resource = new HashMap<String, Object>();
			if(resource != null){
				resource.put("name", video_name);
			}
			log.put("resource", resource);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}

	/**
	 * 应用 小说 各个页面数据上报-按键值对上报
	 */
	public void fillDataAppKeyValue(String channel, String module, String submodule, String action) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("channel", channel);
			log.put("module", module);
			log.put("submodule", submodule);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}
	
	/**
	 * 应用 小说 数据上报
	 */
	public void fillDataApp_Novel(String channel, String module, String submodule,String novel_name,String postion, String action) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("channel", channel);
			log.put("module", module);
			log.put("submodule", submodule);
			Map<String, Object> resource = new HashMap<String, Object>();
			if(resource != null){
				resource.put("name", novel_name);
				resource.put("pos", postion);
			}
			log.put("resource", resource);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}
	
	/**
	 * 应用 app 数据上报
	 */
	public void fillDataApp_app(String channel, String module, String submodule,String app_name,String postion, String action) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("channel", channel);
			log.put("module", module);
			log.put("submodule", submodule);
			Map<String, Object> resource = new HashMap<String, Object>();
			if(resource != null){
				resource.put("appname", app_name);
				resource.put("pos", postion);
			}
			log.put("resource", resource);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}
	
	/**
	 * 自定义应用下载统计
	 * @param sc
	 */
	public void fillDataApp(String sign, String sc, String app_name, String packageName, String action,String onfirst) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("sc", sc);
			Map<String, Object> resource = new HashMap<String, Object>();
			resource.put("appname", app_name);
			resource.put("pkg", packageName);
			resource.put("sign", sign);
			// onfirst is added only when it equals exactly "onfirst"; null, "" or any other text
			// such as "first" leaves the key out. The isEmpty check runs first, so a null argument
			// never reaches equals.
			if(!TextUtils.isEmpty(onfirst) && onfirst.equals("onfirst")){
				resource.put("onfirst", onfirst);
			}
			log.put("resource", resource);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}
	
	/**
	 * 自定义应用下载失败信息统计
	 */
	public void fillDownFailMessage(String sign, String sc, String app_name, String packageName,String url,String msg, String errorMsg ,String action) {
		Map<String, Object> log = new HashMap<String, Object>();
		if (log != null) {
			log.put("esuid", esuid);
			log.put("udid", OpenUDID.getOpenUDID(mContext));
			log.put("logVersion", logVersion);
			log.put("location", location);
			log.put("timestamp", ("" + System.currentTimeMillis()));
			log.put("lat", lat);
			log.put("lon", lon);
			log.put("sc", sc);
			Map<String, Object> resource = new HashMap<String, Object>();
			resource.put("appname", app_name);
			resource.put("pkg", packageName);
			resource.put("sign", sign);
			resource.put("url", url);
			resource.put("errorCode", errorMsg);
			resource.put("msg", msg);
			log.put("resource", resource);
			log.put("action", action);
			DataCollect.uploadCustomLog(mContext, log);
		}
	}
	
	 /**
     * 应用大小数据上报
     */
    public void fillData_appSize(String channel, String module, String submodule, String appSize, String action) {
        Map<String, Object> log = new HashMap<String, Object>();
        if (log != null) {
            log.put("esuid", esuid);
            log.put("udid", OpenUDID.getOpenUDID(mContext));
            log.put("logVersion", logVersion);
            log.put("location", location);
            log.put("timestamp", ("" + System.currentTimeMillis()));
            log.put("lat", lat);
            log.put("lon", lon);
            log.put("channel", channel);
            log.put("module", module);
            log.put("submodule", submodule);
            log.put("req_appsize", appSize);
            log.put("action", action);
            DataCollect.uploadCustomLog(mContext, log);
        }
    }
	
	public static String getEsuid() {
		return esuid;
	}

}
