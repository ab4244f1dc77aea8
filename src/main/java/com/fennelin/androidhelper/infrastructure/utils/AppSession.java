/*
 * Holds one shared in-memory view of installed package names and pending updates, plus a static
 * list of listeners. getUpdateList fills the update map from the pending-update file only while
 * the map is empty; getUpdateListForMyUpdate and setUpdateList clear and reload it, and
 * setUpdateList then calls callBackNotify. Adding or removing an installed package also notifies,
 * and each listener gets updateCount followed by updateLocalList.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;

import com.fennelin.androidhelper.business.main.bean.AppsMineParentBean;
import com.fennelin.androidhelper.business.main.bean.UpgradeInfo;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSession  {
	/**
	 * Created lazily by get; later calls return the same instance whatever context they pass.
	 */
	public static AppSession mInstance;
	/**
	 * Static, so it is shared by all instances and outlives any single one.
	 */
	private static List<UpdateDownloadingCountCall> downlistcall=new ArrayList<UpdateDownloadingCountCall>();
	private Context mContext;
	private ArrayList<String> mInstallAllApps=new ArrayList<String>();
	/**
	 * Keyed by package name, so a later entry for the same package replaces an earlier one.
	 */
	private HashMap<String,UpgradeInfo> mUpdateApps=new HashMap<String,UpgradeInfo>();
	
	public AppSession(Context context){
		// The argument is ignored; the application context from MyApplication is stored instead.
		this.mContext=MyApplication.getContextObject();
	}
	
	public static  AppSession get(Context context){	
		if(mInstance==null){
			mInstance=new AppSession(context);
		}
		return mInstance;
	}
	
	
	/**
	 * Loads through VersionUtils when the list is empty, registers the callback if not already
	 * listed, and returns whatever list the field holds after the load.
	 */
	public ArrayList<String> getInstallApp(UpdateDownloadingCountCall recallback){
		if(mInstallAllApps==null||mInstallAllApps.size()<=0){
		    VersionUtils.getAllInstalledApps(mContext);
		}
		addCallBack(recallback);
		return mInstallAllApps;
	}
	
	public  ArrayList<String> getInstallApp(){
		if(mInstallAllApps==null||mInstallAllApps.size()<=0){
			mInstallAllApps.clear();
			VersionUtils.getAllInstalledApps(mContext);
		}
        return mInstallAllApps;		
	}
	
	/**
	 * Duplicates are kept, and removeInstalledApp removes only the first match; both notify every
	 * listener.
	 */
	public  void addInstalledApp(String pakage){
		if(mInstallAllApps==null){
			VersionUtils.getAllInstalledApps(mContext);
		}
		 mInstallAllApps.add(pakage);
		 callBackNotify();
	}
	
	public  void removeInstalledApp(String pakage){
		if(mInstallAllApps==null){
			VersionUtils.getAllInstalledApps(mContext);
		}
		mInstallAllApps.remove(pakage);
		 callBackNotify();
	}
	
	public  void setInstalledApps(ArrayList<String> mInstalledApps){
		this.mInstallAllApps=mInstalledApps;
	}
	
	
	 /**
	  * Adds the callback once; returns false when it is already registered.
	  */
	 public   boolean addCallBack(UpdateDownloadingCountCall call) {
		  synchronized (this) {
			if (downlistcall == null) {
				downlistcall = new ArrayList<UpdateDownloadingCountCall>();
			}
			if (!downlistcall.contains(call)) {
				return downlistcall.add(call);
			}
		}
		 return false;
	}
		

	public   boolean removeCallBack(UpdateDownloadingCountCall call) {
		synchronized (this) {
			if (downlistcall == null) {
				return false;
			}
			if(call!=null){
				if (downlistcall.contains(call)) {
					Utils.E("update", "callback" + call.hashCode());
					boolean result = downlistcall.remove(call);
					Utils.E("update", "callback" + downlistcall.size());
					return result;
				}
			}
		}
		return false;
	}
	
	public  void callBackNotify() {
		if (downlistcall.size() > 0) {
			// Copying to an array first lets a listener add or remove callbacks during its
			// notification without disturbing this loop.
			UpdateDownloadingCountCall[] listerners = new UpdateDownloadingCountCall[downlistcall
					.size()];
			downlistcall.toArray(listerners);
			for (UpdateDownloadingCountCall listener : listerners) {
					if (listener != null) {
						listener.updateCount();
						listener.updateLocalList();
						Utils.E("notify", "notify");
					}
				}
			}
		
	}
	
	public  HashMap<String,UpgradeInfo> getUpdateList(){
		// Reads the file only while the map is empty, so later file changes are not seen until a
		// method that clears the map runs.
		if(mUpdateApps==null||mUpdateApps.size()==0){
			File file = new File(MyApplication.updateLocalAppInfo);
			if (file == null || !file.exists()) {
				return mUpdateApps;
			}
			AppsMineParentBean update_tatal =null;
			try {
				update_tatal = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
				if(update_tatal!=null&&update_tatal.results!=null){
					for(int i=0;i<update_tatal.results.size();i++){
						UpgradeInfo info=new UpgradeInfo();
						info.pid=""+update_tatal.results.get(i).sign;
						info.pkgName=update_tatal.results.get(i).pkgName;
						info.versionName=update_tatal.results.get(i).fields.version;
						// A verCode that does not parse throws NumberFormatException, caught
						// below, so entries from that point on are left out of the map.
						info.versionCode=Integer.parseInt(update_tatal.results.get(i).fields.verCode);
						// The object is already in the map, so the patch fields set after this put
						// still show through it.
						mUpdateApps.put(info.pkgName, info);
						info.patchUrl=update_tatal.results.get(i).pathUrl;
						info.patchSize=update_tatal.results.get(i).pathSize;
						Utils.E("hef","upadatepkg:"+update_tatal.results.get(i).pkgName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mUpdateApps;
	}
	
	/**
	 * Always clears and rebuilds the map from the file; a missing file returns the map unchanged.
	 */
	public HashMap<String, UpgradeInfo> getUpdateListForMyUpdate() {

		File file = new File(MyApplication.updateLocalAppInfo);
		if (file == null || !file.exists()) {
			return mUpdateApps;
		}
		mUpdateApps.clear();
		AppsMineParentBean update_tatal =null;
		try {
			update_tatal = (AppsMineParentBean) SerializableUtils.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
			if(update_tatal!=null&&update_tatal.results!=null){
				for(int i=0;i<update_tatal.results.size();i++){
					UpgradeInfo info=new UpgradeInfo();
					info.pid=""+update_tatal.results.get(i).sign;
					info.pkgName=update_tatal.results.get(i).pkgName;
					info.versionName=update_tatal.results.get(i).fields.version;
					info.versionCode=Integer.parseInt(update_tatal.results.get(i).fields.verCode);
					info.patchUrl=update_tatal.results.get(i).pathUrl;
					info.patchSize=update_tatal.results.get(i).pathSize;
					Utils.E("upinfo", "UPDATE:"+update_tatal.results.get(i).pathUrl);
					mUpdateApps.put(info.pkgName, info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mUpdateApps;
	}
	
	 
	 /**
	  * Clears the map and rereads it from the file, unless the file is missing; notifies listeners
	  * either way.
	  */
	 public void setUpdateList(){
		 File file = new File(MyApplication.updateLocalAppInfo);
			if (file == null || !file.exists()) {
				 callBackNotify();
				return ;
			}
			mUpdateApps.clear();
			AppsMineParentBean update_tatal = null;
			try {
				update_tatal = (AppsMineParentBean) SerializableUtils
						.readSerFromFileFixed(MyApplication.updateLocalAppInfo);
				if (update_tatal != null && update_tatal.results != null) {
					for (int i = 0; i < update_tatal.results.size(); i++) {
						UpgradeInfo info = new UpgradeInfo();
						info.pid = "" + update_tatal.results.get(i).sign;
						info.pkgName = update_tatal.results.get(i).pkgName;
						info.versionName = update_tatal.results.get(i).fields.version;
						info.versionCode = Integer
								.parseInt(update_tatal.results.get(i).fields.verCode);
						info.patchUrl=update_tatal.results.get(i).pathUrl;
						info.patchSize=update_tatal.results.get(i).pathSize;
						mUpdateApps.put(info.pkgName, info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		  // Listeners are notified even when reading failed, in which case the map may be empty or
		  // partly filled.
		  callBackNotify();	
	 }
}
