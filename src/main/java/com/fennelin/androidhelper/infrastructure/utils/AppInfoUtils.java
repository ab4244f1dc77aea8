/*
 * Reads this app's version and debug flag, queries PackageManager about installed packages, and
 * keeps two serialized update lists on disk in step with package events. The file at
 * MyApplication.updateLocalAppInfo holds pending updates and the one at
 * MyApplication.cancleUpdateLocalAppInfo holds updates set aside. updateAppInfo and
 * cancleUpdateAppInfo move entries between the two lists, rewrite a file after each change and
 * broadcast UpdateAppCount. Both then call AppSession.setUpdateList, which rereads the pending
 * file into memory and notifies listeners.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.service.FennelinLocalService;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoUtils {
	/**
	 * Caches for the version lookups; 0 and the empty string mean not loaded yet.
	 */
	public static int VERSION_CODE = 0;
	public static String VERSION_NAME = "";

	public static final String action = "com.fennelin.searchapp";
	/**
	 * Built once when the class loads, so the suffix differs on each process start and receivers
	 * must take the value from this field rather than a literal.
	 */
	public static final String GO_TO_FRAGMENT = action + ".GOTOFRAGMENT." + System.currentTimeMillis();

	public static final String CLEAN_HOT = "CLEAN_HOT";
	public static final String CLEAN_MAIN = "CLEAN_MAIN";
	public static final String CLEAN_MANAGER = "CLEAN_MANAGER";
	public static final String SHARE_JOKE = "SHARE_JOKE";
	public static final String UPDATE_NEWS = "UPDATE_NEWS";
	public static final String UPDATE_COUNT = "UPDATE_COUNT";
	public static final String UPDATE_CANCLE = "UPDATE_CANCLE";
	public static final String tabchange = "TABCHANGE";
	public static final String singleNovelUpdate = "SINGLENOVELUPDATE";
	public static final String recoverView = "RECOVERVIEW";
	public static final String actionBack = "BACKVIDEO";
	public static final String singleVideoUpdate = "SINGLEVIDEOUPDATE";
	public static final String photoUpdate = "PHOTOUPDATE";
	public static final String locationUpdate = "LOCATIONUPDATE";
	public static final String UpdateAppCount = "UpdateAppCount";
	public static final String HOME_LOAD_ERROR = action+".HOMELOADERROR";
	public static final String HOME_LOAD_FINISHED = action+".HOMELOADFINISHED";

	/**
	 * After the first lookup the cached name is returned. Any exception stores "1.0.0", which is
	 * then cached too, while a null versionName leaves the cache empty so the lookup repeats.
	 */
	public static String getVersionName(Context cx) {
		if (!android.text.TextUtils.isEmpty(VERSION_NAME)) {
			return VERSION_NAME;
		}
		PackageManager pm = cx.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(cx.getPackageName(), 0);
			VERSION_NAME = packInfo.versionName;
		} catch (Exception e) {
			VERSION_NAME = "1.0.0";
		}
		return VERSION_NAME;
	}

	public static int getVersionCode(Context cx) {
		// A stored 0 counts as not loaded, so a failed lookup is retried on every call.
		if (VERSION_CODE != 0) {
			return VERSION_CODE;
		}
		PackageManager pm = cx.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(cx.getPackageName(), 0);
			VERSION_CODE = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			VERSION_CODE = 0;
		}

		return VERSION_CODE;
	}

	/**
	 * Returns the package name PackageManager reports for the caller's own package, or the empty
	 * string if the lookup throws.
	 */
	public static String getAppName(Context cx) {
		PackageManager pm = cx.getPackageManager();
		PackageInfo packInfo;
		String packName = "";
		try {
			packInfo = pm.getPackageInfo(cx.getPackageName(), 0);
			packName = packInfo.packageName;
		} catch (Exception e) {
		}
		return packName;
	}
	
	/**
	 * Returns the applicationInfo.name field of the given package, which is the Application class
	 * name from its manifest, or the empty string when the lookup throws.
	 */
	public static String getAppName(Context cx,String pakagename) {
		PackageManager pm = cx.getPackageManager();
		PackageInfo packInfo;
		String packName = "";
		try {
			packInfo = pm.getPackageInfo(pakagename, 0);
			packName = packInfo.applicationInfo.name;
		} catch (Exception e) {
		}
		return packName;
	}

    /**
     * Maps package name to versionName for every installed package; a package with no versionName
     * maps to null.
     */
    public static Map<String,String> getPackageInfoList(Context context){
		PackageManager pm=context.getPackageManager();
		Map<String,String> pakMap=new HashMap<String, String>();
		List<PackageInfo> paklist=pm.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo packInfo=paklist.get(i);
			pakMap.put(packInfo.packageName, packInfo.versionName);
		}
		return pakMap;
	}
    
    /**
     * Null or empty names return false without a lookup; GET_UNINSTALLED_PACKAGES lets the lookup
     * also match packages removed with their data kept.
     */
    public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
    
    /**
     * Applies one package event to the two lists; action is a system package action or
     * "UPDATE_CANCLE" and shadows the static field of the same name. If the pending file is
     * missing the method returns at once, skipping the session refresh at the end.
     */
    public static void updateAppInfo(Context mContext,String action,String pakage){
    	File file = new File(MyApplication.updateLocalAppInfo);
		if (file == null || !file.exists()) {
			return;
		}
		AppsMineParentBean result =null;
		try {
			result = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AppsMineParentBean cancleresult =null;
		 file = new File(MyApplication.cancleUpdateLocalAppInfo);
		if (file.exists()) {
			try {
				cancleresult = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// On a replace, every set-aside entry for the package is dropped, and each removal
		// rewrites the file and sends a count broadcast.
		if(cancleresult!=null&&cancleresult.results!=null&&android.text.TextUtils.equals(action, "android.intent.action.PACKAGE_REPLACED")){
			for (int i = 0; i < cancleresult.results.size(); i++) {
				if (android.text.TextUtils.equals(pakage, cancleresult.results.get(i).pkgName)) {
					   cancleresult.results.remove(i);
					   // Stepping back keeps the index on the element that slid into the freed
					   // slot: with [A, B, A] and package A, i goes 0, then 0 again (B), then 1
					   // (A), so both copies go.
					   i--;
					   try {
						   SerializableUtils.writeSerToFileSyn(cancleresult, MyApplication.cancleUpdateLocalAppInfo);
					   } catch (Exception e) {
							e.printStackTrace();
					   }
					   Intent intent=new Intent();
					   intent.setAction(AppInfoUtils.UpdateAppCount);
					   mContext.sendBroadcast(intent);
				}
			}
		}
		if(result!=null&&result.results!=null){
			// An added package is not matched against the list; instead the local service is
			// started with action UPDATE_ALL_APP and extra type set to type3.
			if(android.text.TextUtils.equals(action, "android.intent.action.PACKAGE_ADDED")){
				  Intent service = new Intent(mContext,FennelinLocalService.class);
	               service.setAction("UPDATE_ALL_APP");
	               service.putExtra("type", FennelinLocalService.type3);
	               mContext.startService(service);
			}else{
				for (int i = 0; i < result.results.size(); i++) {
					if(android.text.TextUtils.equals(pakage, result.results.get(i).pkgName)){
						if(android.text.TextUtils.equals(action, "android.intent.action.PACKAGE_REMOVED")){
							result.results.remove(i);
							i--;
							try {
								SerializableUtils.writeSerToFileSyn(result, MyApplication.updateLocalAppInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent=new Intent();
							intent.setAction(AppInfoUtils.UpdateAppCount);
							mContext.sendBroadcast(intent);
							 
						}else if(android.text.TextUtils.equals(action, "android.intent.action.PACKAGE_REPLACED")){
							result.results.remove(i);
							i--;
							try {
								SerializableUtils.writeSerToFileSyn(result, MyApplication.updateLocalAppInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent=new Intent();
							intent.setAction(AppInfoUtils.UpdateAppCount);
							mContext.sendBroadcast(intent);
						}else if(android.text.TextUtils.equals(action, "UPDATE_CANCLE")){
							if(cancleresult==null){
								cancleresult=new AppsMineParentBean();
								cancleresult.results=new ArrayList<>();
							}
							if(cancleresult!=null&&cancleresult.results!=null){
							  // Must run before the remove below, which shifts result.results and
							  // would make get(i) return another entry.
							  cancleresult.results.add(result.results.get(i));
							}
							try {
							   SerializableUtils.writeSerToFileSyn(cancleresult, MyApplication.cancleUpdateLocalAppInfo);
							} catch (Exception e) {
								e.printStackTrace();
						    }
							Utils.E("update","count"+pakage);
							result.results.remove(i);
							i--;
							try {
							   SerializableUtils.writeSerToFileSyn(result, MyApplication.updateLocalAppInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent=new Intent();
							intent.setAction(AppInfoUtils.UpdateAppCount);
							mContext.sendBroadcast(intent);
						}
					}
				}
			}
		}
		// Reloads AppSession's update map from the pending file and notifies its listeners.
		AppSession.get(mContext).setUpdateList();
    }
    
   /**
    * Moves the set-aside entry at position to the end of the pending list, removes it from the
    * set-aside list and broadcasts the count. position must be a valid index, else get throws
    * uncaught; if the set-aside file cannot be read, only the session refresh runs.
    */
   public static void cancleUpdateAppInfo(Context mContext,int position){
	   
    	File file = new File(MyApplication.updateLocalAppInfo);
		if (file == null || !file.exists()) {
			return;
		}
		AppsMineParentBean result =null;
		try {
			result = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AppsMineParentBean cancleresult=null;
		try {
			cancleresult = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.cancleUpdateLocalAppInfo);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(cancleresult!=null&&cancleresult.results!=null){
			// A pending file that could not be read is replaced by a list holding only the
			// restored entry.
			if(result==null){
				result=new AppsMineParentBean();
				result.results=new ArrayList<>();
			}
            result.results.add(cancleresult.results.get(position));
			try {
				SerializableUtils.writeSerToFileSyn(result, MyApplication.updateLocalAppInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Utils.E("update","count"+position);
			cancleresult.results.remove(position);
			try {
			  SerializableUtils.writeSerToFileSyn(cancleresult, MyApplication.cancleUpdateLocalAppInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent=new Intent();
			intent.setAction(AppInfoUtils.UpdateAppCount);
			mContext.sendBroadcast(intent);
		}
		AppSession.get(mContext).setUpdateList();
    }
   
   /**
    * True when the app carries FLAG_DEBUGGABLE; any exception yields false.
    */
   public static boolean isDebug(Context ctx) {
		try {
			ApplicationInfo info = ctx.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0; 
		} catch (Exception e) {
		}
		return false;
	}
}
