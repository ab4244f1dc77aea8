/*
 * Persists one FileAppCacheDirNameBean as a Java-serialized file in the app's internal files
 * directory via SerializableTool; read returns null when the file is absent or can't be read, and
 * write swallows failures.
 */
package com.fennelin.amlib.utils;

import android.content.Context;

import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;

import java.io.File;

public class FileAppCacheDirNameDataTool {
	
	public static FileAppCacheDirNameBean read(){
		String cacheFile = getCacheFilePath();
		if(new File(cacheFile).exists()){			
			try {
				return (FileAppCacheDirNameBean)SerializableTool.readSerFromFile(cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	} 
	
	
	public static void write(FileAppCacheDirNameBean bean){
		try {
			SerializableTool.writeSerToFile(bean, getCacheFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs the context in ApplicationProxyTool to be set.
	 */
	private static String getCacheFilePath(){
		Context c = ApplicationProxyTool.getContext();
		return c.getFilesDir().getPath() +  "/FileUninstallRemainFilter.dat";
	}
}
