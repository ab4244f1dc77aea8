package com.fennelin.users.analysis.common;

import android.content.Context;

import com.fennelin.users.analysis.buildreport.ReportBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传本地报告文件：以POST把文件内容（gzip后的json）发到日志服务器，成功后删除文件
 */
public class Send {

	private static final String LOG_TAG = Send.class.getName();

	/**
	 * One shared instance, created lazily under the class lock in getSend, so the host set once
	 * applies to all later uploads.
	 */
	private static Send send;

	/**
	 * 日志服务器地址，由DataCollect.setCustomLogHost设置
	 */
	private String host;

	private Send() {
	}

	public static synchronized Send getSend() {
		if (send == null) {
			send = new Send();
		}
		return send;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 本地待上传的报告文件数（全部类型）
	 */
	public int getFileNum(Context context) {
		int num = 0;
		// Counts entries one level below the report root; an entry that is not a directory lists
		// as null and adds nothing.
		File[] dirs = ReportBuilder.getReportRoot(context).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				File[] files = dir.listFiles();
				if (files != null) {
					num += files.length;
				}
			}
		}
		return num;
	}

	/**
	 * 上传该类型的全部报告文件，遇到失败即停止，其余留待下次
	 */
	public void sendReport(Context context, int logType) {
		File[] files = ReportBuilder.getReportDir(context, logType).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Both timeouts are 30000 ms. The first failed file ends the loop, so the files after
			// it stay on disk until the next call.
			if (!sendFile2Server(context, file, logType, 30000, 30000)) {
				return;
			}
		}
	}

	/**
	 * 上传一个报告文件，服务器返回200时删除该文件并返回true
	 */
	public boolean sendFile2Server(Context context, File file, int logType, int connectTimeout, int readTimeout) {
		// With no host set nothing is sent and the file is kept.
		if (file == null || !file.isFile() || host == null || host.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(host).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The file size is sent as Content-Length, so the body written below must be exactly
			// that many bytes.
			conn.setFixedLengthStreamingMode((int) file.length());
			in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			int code = conn.getResponseCode();
			CommonUtil.printDLog("fennelin_sdk", "send type " + logType + " -> " + code);
			// Only a 200 deletes the file; any other code or an IOException keeps it for a later
			// upload.
			if (code == HttpURLConnection.HTTP_OK) {
				// Closed before the delete so the file is no longer held open; the null keeps
				// finally from closing it a second time.
				in.close();
				in = null;
				file.delete();
				return true;
			}
		} catch (IOException e) {
			CommonUtil.printELog(LOG_TAG + "-sendFile2Server", "", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CommonUtil.printELog(LOG_TAG + "-sendFile2Server", "", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
}
