package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装apk：静默安装（root下pm install）或调用系统安装界面
 */
public class PackageUtils {

	public static final int INSTALL_SUCCEEDED = 1;
	/**
	 * 静默安装失败，PackageInstallUtils收到后提示“安装失败”
	 */
	public static final int INSTALL_FAILED = -4;

	/**
	 * 以root执行 pm install -r 覆盖安装
	 */
	public static int installSilent(Context context, String filePath) {
		String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install -r "
				+ filePath.replace(" ", "\\ ");
		ShellUtils.CommandResult commandResult = ShellUtils.execCommand(command, true);
		// Success is judged only by "Success" in the standard output; the exit code is not
		// checked.
		if (commandResult.successMsg != null && commandResult.successMsg.contains("Success")) {
			return INSTALL_SUCCEEDED;
		}
		Utils.E("PackageUtils", "installSilent " + commandResult.successMsg + " " + commandResult.errorMsg);
		return INSTALL_FAILED;
	}

	/**
	 * 打开系统安装界面；文件不存在或为空时返回false
	 */
	public static boolean installNormal(Context context, String filePath) {
		File file = new File(filePath);
		// A missing file, a directory or a zero-length file is refused before the installer opens.
		if (!file.isFile() || file.length() <= 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
