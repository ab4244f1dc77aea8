/*
 * Keeps one instance, created when the class loads, that stores a SuggestionHotwordDataBean as a
 * serialized file in the app's private files directory. get reads the file back and returns null
 * when the file is absent or cannot be read. set creates the file if needed and writes the bean.
 * Errors are printed, never thrown.
 */
package com.fennelin.androidhelper.business.main.bean;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.SerializableUtils;

import java.io.File;
import java.io.IOException;

/**
 * 
 * 智能推荐数据
 */
public class SuggestionHotwordData {
	private static SuggestionHotwordData instance = new SuggestionHotwordData();
	private String path ;

	private SuggestionHotwordData(){
		// Runs during class loading, so the application context must already be available the
		// first time getInstance is called.
		path = MyApplication.getContextObject().getFilesDir().getPath() + "/"+"SuggestionHotwordDataBean.dat";
	}
	
	public static SuggestionHotwordData getInstance() {
		return instance;
	}
	
	public SuggestionHotwordDataBean get() {
		SuggestionHotwordDataBean bean = null;
		File file = new File(path);
		
		if(file.exists())
		{
			try {
				bean = ( SuggestionHotwordDataBean)SerializableUtils.readSerFromFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	public void set(SuggestionHotwordDataBean data) {
		
		File file = new File(path);
		if(!file.exists())
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
		
		// A null argument writes nothing, but the empty file created above stays; a later get then
		// fails to read it, prints the error and returns null.
		if(data!=null)
		{
			try {
				SerializableUtils.writeSerToFile(data, path);
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
