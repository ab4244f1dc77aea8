package com.fennelin.users.analysis.buildreport;

import android.content.Context;

import com.fennelin.users.analysis.common.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把压缩后的报告写成本地文件，等待Send上传。文件放在 files/fennelin_sdk/<类型>/ 下
 */
public class ReportBuilder {

	private static final String LOG_TAG = ReportBuilder.class.getName();
	private static final String REPORT_DIR = "fennelin_sdk";

	private Context context;
	private int logType;

	public ReportBuilder(Context context, int logType) {
		// The application context is kept so the builder holds no Activity.
		this.context = context.getApplicationContext();
		this.logType = logType;
	}

	/**
	 * 报告文件的根目录
	 */
	public static File getReportRoot(Context context) {
		return new File(context.getFilesDir(), REPORT_DIR);
	}

	/**
	 * 某一类型报告文件的目录
	 */
	public static File getReportDir(Context context, int type) {
		return new File(getReportRoot(context), String.valueOf(type));
	}

	/**
	 * 写成报告文件，成功返回true
	 */
	public boolean buildReport(byte[] data, int type) {
		return buildReportFile(data, type) != null;
	}

	/**
	 * 写成报告文件并返回它；没有数据或写入失败时返回null
	 */
	public File buildReportFile(byte[] data, int type) {
		if (data == null) {
			return null;
		}
		File dir = getReportDir(context, type);
		// The directory is made on first use. The method returns null if it cannot be made.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			// The constructor's type goes in the file name and the type argument picks the
			// directory. createTempFile adds a unique part, so two reports in the same millisecond
			// do not clash.
			File file = File.createTempFile(logType + "_" + System.currentTimeMillis() + "_", ".gz", dir);
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			return file;
		} catch (IOException e) {
			CommonUtil.printELog(LOG_TAG + "-buildReportFile", "", e);
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					CommonUtil.printELog(LOG_TAG + "-buildReportFile", "", e);
				}
			}
		}
	}
}
