/*
 * Writes and reads single Java-serialized objects to and from files, either inline or as a task on
 * FennelinDispatcher's executor. Each operation's elapsed time is logged when Utils.sDebug is set.
 * Writes open the file with append set to false, so they replace its contents.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.os.SystemClock;
import android.util.Log;

import com.fennelin.androidhelper.business.appmanger.tools.FennelinDispatcher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableUtils {
	private static final String TYPE_READ = "read";
	public static final String TYPE_WIRTE = "wirte";

	/**
	 * Delegates to the asynchronous writer, so the file may not be written yet when this returns,
	 * and write errors are only printed, never thrown.
	 */
	public static void writeSerToFile(Serializable obj, String filepath) throws Exception {
		writeSerToFileAsyn(obj, filepath);
	}

	/**
	 * Returns silently on an empty or null name or a null object; otherwise stream errors
	 * propagate to the caller.
	 */
	public static void writeSerToFileSyn(Serializable seri, String fileName) throws Exception {
		long start = SystemClock.elapsedRealtime();
		if (TextUtils.isEmpty(fileName) || seri == null)
			return;
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName, false));
		oos.writeObject(seri);
		oos.flush();
		oos.close();
		logTime(fileName, start, TYPE_WIRTE);
	}

	/**
	 * The null and empty checks run inside the task, on the executor thread, so this method itself
	 * returns at once.
	 */
	public static void writeSerToFileAsyn(final Serializable object, final String file) throws Exception {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					long start = SystemClock.elapsedRealtime();
					if (TextUtils.isEmpty(file) || object == null)
						return;
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file, false));
					oos.writeObject(object);
					oos.flush();
					oos.close();
					logTime(file, start, TYPE_WIRTE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		FennelinDispatcher.getInstance().getExecutorService().execute(runnable);
	}

	private static void logTime(String fileName, long start, String type) {
		if (Utils.sDebug)
			Log.d("seri", "file " + fileName + " cost " + (SystemClock.elapsedRealtime() - start) + " type "
					+ type);
	}

	/**
	 * Reads through FixedObjectInputStream instead of the plain stream and, unlike
	 * readSerFromFile, has no empty-name check.
	 */
	public static Serializable readSerFromFileFixed(String fileName) throws Exception {
		long start = SystemClock.elapsedRealtime();
		ObjectInputStream bis = new FixedObjectInputStream(new FileInputStream(fileName));
		Serializable obj = (Serializable) bis.readObject();
		bis.close();
		logTime(fileName, start, TYPE_READ);
		return obj;
	}

	/**
	 * An empty or null name returns null; a missing or malformed file throws.
	 */
	public static Serializable readSerFromFile(String fileName) throws Exception {
		long start = SystemClock.elapsedRealtime();
		Serializable temp = null;

		if (TextUtils.isEmpty(fileName)) {
			return temp;
		}
		ObjectInputStream bis = new ObjectInputStream(new FileInputStream(fileName));
		temp = (Serializable) bis.readObject();
		bis.close();
		logTime(fileName, start, TYPE_READ);
		return temp;
	}

}
