package com.fennelin.users.analysis;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.collect.ActivityCollect;
import com.fennelin.users.analysis.collect.CustomCollect;
import com.fennelin.users.analysis.collect.EnventCollect;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.Excutor;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.CustomEntitiy;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 统计SDK入口：界面停留（onResume/onPause）、事件、自定义日志、手机信息。
 * 日志先存入本地数据库，满足上报条件时生成报告文件并上传
 */
public class DataCollect {

	private static final String LOG_TAG = DataCollect.class.getName();

	/**
	 * 报告类型，决定报告文件所在的目录（分享日志为7）
	 */
	private static final int TYPE_MOBILE_INFO = 1;
	private static final int TYPE_EVENT = 2;
	private static final int TYPE_ACTIVITY = 3;
	private static final int TYPE_CUSTOM = 4;

	/**
	 * Each collector gets its report type, which selects its report directory.
	 */
	private static final ActivityCollect activityCollect = new ActivityCollect(TYPE_ACTIVITY);
	private static final EnventCollect eventCollect = new EnventCollect(TYPE_EVENT);
	private static final CustomCollect customCollect = new CustomCollect(TYPE_CUSTOM);

	private static String sessionId;

	// 当前界面及其打开时的时间、流量
	private static String currentActivity;
	private static String referActivity = "";
	private static long resumeTime;
	private static long resumeTxBytes;
	private static long resumeRxBytes;

	/**
	 * 日志服务器地址
	 */
	public static void setCustomLogHost(String host) {
		Send.getSend().setHost(host);
	}

	public static void setDebugMode(boolean debug) {
		CommonUtil.debug = debug;
	}

	/**
	 * 上报阀值：本地日志达到这个条数时上报
	 */
	public static void setLogNumToUpload(Context context, int num) {
		CommonUtil.setCountLimited2Report(context, num);
	}

	/**
	 * 在后台线程生成手机信息报告，有网络时立即上传
	 */
	public static void trySubmitMobileInfoForce(final Context context) {
		// The application context keeps the background task from holding an Activity.
		final Context aContext = context.getApplicationContext();
		Excutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					OpenUDID.syncContext(aContext);
					String data = new MobilePhoneInfo(aContext).encapsulationInfo().toString();
					// The report file is written even when offline. It stays on disk, and only the
					// send waits for a network.
					new ReportBuilder(aContext, TYPE_MOBILE_INFO).buildReportFile(GZip.compress_(aContext, data),
							TYPE_MOBILE_INFO);
					if (CommonUtil.isNetworkAvailable(aContext)) {
						Send.getSend().sendReport(aContext, TYPE_MOBILE_INFO);
					}
				} catch (Exception e) {
					CommonUtil.printELog(LOG_TAG + "-trySubmitMobileInfoForce", "", e);
				}
			}
		});
	}

	/**
	 * 本次进程的会话id
	 */
	public static synchronized String getSessionId(Context context) {
		if (sessionId == null) {
			// One id per process, made on the first call. The context argument is not used.
			sessionId = UID.getUID();
		}
		return sessionId;
	}

	/**
	 * 界面显示时调用，记下界面名、时间和本应用的流量
	 */
	public static synchronized void onResume(Context context) {
		// Keyed by class name, so a record is kept only when onPause comes with the same Activity
		// class.
		currentActivity = context.getClass().getName();
		resumeTime = System.currentTimeMillis();
		resumeTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
		resumeRxBytes = TrafficStats.getUidRxBytes(Process.myUid());
	}

	/**
	 * 界面离开时调用，记录一次界面停留
	 */
	public static synchronized void onPause(Context context) {
		String name = context.getClass().getName();
		// A pause with no matching resume, or a pause for another screen, records nothing.
		if (!name.equals(currentActivity)) {
			return;
		}
		long useTime = System.currentTimeMillis() - resumeTime;
		// These are the bytes sent and received by the whole app (its uid) while the screen was
		// shown, not just by this screen.
		long up = TrafficStats.getUidTxBytes(Process.myUid()) - resumeTxBytes;
		long down = TrafficStats.getUidRxBytes(Process.myUid()) - resumeRxBytes;
		ActivityEntity entity = new ActivityEntity(resumeTime, referActivity, name, useTime, up, down);
		activityCollect.collect(context, entity, false);
		// This screen becomes the refer screen of the next record. Clearing currentActivity makes
		// a second onPause do nothing.
		referActivity = name;
		currentActivity = null;
	}

	/**
	 * 记录一次事件
	 */
	public static void onEvent(Context context, String eventId, String status) {
		EventEntitiy entity = new EventEntitiy(eventId, System.currentTimeMillis(), status, "");
		eventCollect.collect(context, entity, false);
	}

	/**
	 * 记录一条自定义日志，内容转为json对象
	 */
	public static void uploadCustomLog(Context context, Map<String, Object> log) {
		CustomEntitiy entity = new CustomEntitiy(new JSONObject(log).toString());
		customCollect.collect(context, entity, false);
	}
}
