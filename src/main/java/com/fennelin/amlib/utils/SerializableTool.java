/*
 * Writes one Serializable to a path with Java object serialization and reads it back. An empty
 * path or null object makes write a no-op and makes read return null, while I/O and class errors
 * propagate to the caller.
 */
package com.fennelin.amlib.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableTool {
    
	public static void writeSerToFile(Serializable obj, String path) throws Exception{
		if(TextUtils.isEmpty(path) || obj == null)
			return;
		// With append false, any existing file is overwritten.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path, false)); 
		oos.writeObject(obj);
		oos.flush();
		oos.close();
	}
	
	public static Serializable readSerFromFile(String path) throws Exception{
		if(TextUtils.isEmpty(path))
			return null;
		ObjectInputStream bis = new ObjectInputStream(new FileInputStream(path));
		Serializable obj = (Serializable)bis.readObject();
		bis.close();
		return obj;
	}
}
