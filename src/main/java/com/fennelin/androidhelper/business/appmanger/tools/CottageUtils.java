package com.fennelin.androidhelper.business.appmanger.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * 山寨应用检测工具类: 本地应用签名信息, 以及安装与卸载
 */
public class CottageUtils {

	/**
	 * This is the subject name of the SDK's default debug certificate. X500Principal.equals
	 * compares canonical forms, so spacing and case differences still match.
	 */
	private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

	/**
	 * 所有已安装的非系统应用, 带签名信息
	 */
	public static ArrayList<PackageInfo> getCottageData(Context context) {
		ArrayList<PackageInfo> result = new ArrayList<PackageInfo>();
		// GET_SIGNATURES is needed so info.signatures is filled for signatureMD5 and isDebugable.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo info : packages) {
			// Only apps with FLAG_SYSTEM clear are kept. Updated system apps keep the flag and are
			// left out.
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				result.add(info);
			}
		}
		return result;
	}

	/**
	 * 第一个签名证书的MD5, 小写十六进制; 没有签名时返回空串
	 */
	public static String signatureMD5(Signature[] signatures) {
		StringBuilder sb = new StringBuilder();
		if (signatures != null && signatures.length > 0) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// Only the first signature is hashed, so apps with several signers are compared on
				// that one alone.
				for (byte b : digest.digest(signatures[0].toByteArray())) {
					// Masking turns each byte into two hex digits, e.g. byte -1 becomes "ff".
					sb.append(String.format("%02x", b & 0xff));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 是否用Android调试证书签名
	 */
	public static boolean isDebugable(Signature[] signatures) {
		if (signatures != null) {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				// Any signer with the debug subject counts. A certificate that fails to parse ends
				// the loop, and false is returned.
				for (Signature signature : signatures) {
					X509Certificate cert = (X509Certificate) cf.generateCertificate(
							new ByteArrayInputStream(signature.toByteArray()));
					if (cert.getSubjectX500Principal().equals(DEBUG_DN)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 已安装时返回包信息, 否则返回null
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 打开系统安装界面
	 */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as a service or the application, start the
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开系统卸载界面
	 */
	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
