package com.fennelin.users.analysis.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 报告内容的gzip压缩
 */
public class GZip {

	/**
	 * 把文本按UTF-8编码后gzip压缩；失败时返回null
	 */
	public static byte[] compress_(Context context, String data) {
		if (data == null) {
			return null;
		}
		// The bytes are read only after close(), which writes the gzip trailer; reading before
		// that gives a truncated stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data.getBytes("UTF-8"));
			gzip.close();
			return bos.toByteArray();
		} catch (IOException e) {
			CommonUtil.printELog(GZip.class.getName(), "compress", e);
			return null;
		}
	}
}
