package com.fennelin.users.analysis.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 统计SDK的公共方法：应用与渠道信息、网络状态、上报阀值、日志输出
 */
public class CommonUtil {

	private static final String PREFS = "common_prefs";
	private static final String KEY_COUNT_LIMITED = "etj_count_limited";
	private static final String KEY_LAST_CPID = "etj_last_cpid";

	/**
	 * 调试模式，为true时输出调试日志
	 */
	public static boolean debug = false;

	public static void printDLog(String tag, String msg) {
		if (debug) {
			// Concatenating with the empty string turns a null msg into the text "null" before it
			// reaches Log.
			Log.d(tag, "" + msg);
		}
	}

	public static void printELog(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void printELog(String tag, String msg, Exception e) {
		Log.e(tag, "" + msg, e);
	}

	/**
	 * appkey即应用包名
	 */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 渠道号，取自AndroidManifest的meta-data UMENG_CHANNEL
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				if (channel != null) {
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			printELog(CommonUtil.class.getName() + "-getChannelId", "", e);
		}
		// Returns the empty string when the meta-data key is missing or the package lookup fails.
		return "";
	}

	/**
	 * 首次运行时的渠道号（第一次调用时记下）
	 */
	public static String getLastChannelId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String last = sp.getString(KEY_LAST_CPID, null);
		// Only the first value is stored. Later channel changes do not alter it, and an empty
		// channel is stored too, so the lookup is never repeated.
		if (last == null) {
			last = getChannelId(context);
			sp.edit().putString(KEY_LAST_CPID, last).commit();
		}
		return last;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			printELog(CommonUtil.class.getName() + "-getVersion", "", e);
			return "";
		}
	}

	/**
	 * 安装包路径
	 */
	public static String getAppPath(Context context) {
		return context.getApplicationInfo().sourceDir;
	}

	/**
	 * 城市：本应用没有定位，返回空串
	 */
	public static String getCity(Context context) {
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	public static boolean CurrentNoteworkTypeIsWIFI(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前网络类型：wifi，或移动网络的子类型名（如 LTE），无网络时为空串
	 */
	public static String getNetworktype(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile networks give a subtype name such as LTE. The type name is used when there is no
		// subtype.
		return info.getSubtypeName() == null ? info.getTypeName() : info.getSubtypeName();
	}

	/**
	 * wifi网关地址，如 192.168.1.1；不在wifi下为空串
	 */
	public static String getGateWayIP(Context context) {
		if (!CurrentNoteworkTypeIsWIFI(context)) {
			return "";
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		if (dhcp == null) {
			return "";
		}
		int ip = dhcp.gateway;
		// DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high.
		// For example, 0x0101A8C0 gives 192.168.1.1.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/**
	 * 上报阀值，未设置时为defaultValue
	 */
	public static int getCountLimited2Report(Context context, int defaultValue) {
		// Reads the same prefs file and key that setCountLimited2Report writes.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_COUNT_LIMITED, defaultValue);
	}

	public static void setCountLimited2Report(Context context, int count) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT_LIMITED, count).commit();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no connectivity service or no active network. Callers treat
		// both cases as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
