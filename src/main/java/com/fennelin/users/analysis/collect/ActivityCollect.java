/*
 * Collects activity records, such as screen transitions with their use time and traffic, into the
 * shared database and turns them into a gzip-compressed JSON report. Each record becomes a small
 * JSON object in an activities array, which is wrapped in an envelope of app, channel, device and
 * network fields before ReportBuilder writes the report. The base class drives when saving,
 * reading, building and deleting happen.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity数据操作类
 * 
 */
public class ActivityCollect extends AbsLogCollect<ActivityEntity> {
	private static final String LOG_TAG = ActivityCollect.class.getName();

	public ActivityCollect(int logType) {
		super(logType);
	}

	/**
	 * activity中相关数据存储入库
	 * 
	 * @param context
	 * @param entity
	 */
	public void updateActivity(Context context, ActivityEntity entity) {
		// Inserts on the calling thread under the shared lock, so a collect between reading and
		// deleting the rows cannot drop it; there is no file step.
		synchronized (lock) {
			DatabaseAdapater.getDatabaseAdapater(context).insert(entity);
		}
	}

	/**
	 * 生成json串
	 * 
	 * @param context
	 * @return
	 */
	private static JSONObject getActivitiesInfoJSONString(Context context,
			JSONArray ajsonArray) {
		// Any JSONException stops the remaining puts, but the partly filled object is still
		// returned and sent.
		JSONObject jsonObject = new JSONObject();
		MobilePhoneInfo mpinfo = new MobilePhoneInfo(context);
		try {
			jsonObject.put("appkey", CommonUtil.getAppKey(context));
			jsonObject.put("cpid",
					CommonUtil.getChannelId(context));
			jsonObject.put(PhoneParameter.PHONE_SOFTVERSION,
					mpinfo.getSoftVersion() == null ? "" : mpinfo
							.getSoftVersion());
			// The SDK version is a fixed string here rather than read at run time.
			jsonObject.put("sdk_version", "3.0.6");
			jsonObject.put("type", "type_activityinfo");
			jsonObject.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			jsonObject
					.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin") == null ? ""
							: OpenUDID.getCorpUDID2("com.fennelin"));
			jsonObject.put(PhoneParameter.PHONE_IMEI, mpinfo.getIMEI());
			jsonObject.put(PhoneParameter.PHONE_IMSI, mpinfo.getIMSI());
			jsonObject.put(PhoneParameter.PHONE_MAC, mpinfo.getMacAddress());
			jsonObject.put("currentnetworktype",
					CommonUtil.getNetworktype(context));
			jsonObject.put("gatewayip", CommonUtil.getGateWayIP(context));
			jsonObject.put(PhoneParameter.PHONE_APN,
					mpinfo.getAPN() == null ? "" : mpinfo.getAPN());
			jsonObject.put(
					PhoneParameter.PHONE_CITY,
					MobilePhoneInfo.getCity(context) == null ? "" : MobilePhoneInfo.getCity(context));
			jsonObject
					.put("phone_esid", DataCollect.getSessionId(context));
			// The caller's array of per-activity objects goes under the activities key.
			jsonObject.put("activities", ajsonArray);
			jsonObject.put("package_name", CommonUtil.getPackageName(context));
			jsonObject.put(
					"last_cpid",
					CommonUtil.getLastChannelId(context) == null ? ""
							: CommonUtil.getLastChannelId(context));
			jsonObject.put("os", "android");
			jsonObject.put("src_code",
					MobilePhoneInfo.getSrcCode(context));
			jsonObject.put(PhoneParameter.PHONE_MODEL, mpinfo.getBuidlModel());
			jsonObject.put(PhoneParameter.PHONE_RESOLUTION, mpinfo.getResolution());
			jsonObject.put(PhoneParameter.PHONE_FIRMWARE_VERSION,
					mpinfo.getFirmwareVersion());
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
		}
		return jsonObject;
	}


	@Override
	public boolean saveLogDataToDb(Context context, ActivityEntity logDate) {
		// A null entry stores nothing and returns false.
		if (logDate == null) {
			return false;
		}
		DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
		return true;
	}

	@Override
	protected List<ActivityEntity> getLogDatas(Context context) {
		// Returns every stored activity row, not only the newest, so each report covers all rows
		// saved since the last delete.
		return DatabaseAdapater.getDatabaseAdapater(context).getActivities();

	}

	@Override
	protected boolean makeLogReport(Context context, List<ActivityEntity> logDate) {
		// An empty batch reports failure, which the base class logs instead of deleting rows.
		if (logDate == null || logDate.isEmpty()) {
			return false;
		}
		try {
			JSONArray ajsonArray = new JSONArray();
			for (ActivityEntity entity : logDate) {
				JSONObject jsonobject = new JSONObject();
				// Errors are caught per record, so a bad field leaves that object partial but it
				// is still added to the array.
				try {
					jsonobject.put("time", entity.getTime());
					jsonobject.put("refer_activity",
							entity.getRefer_activity());
					jsonobject.put("current_activity",
							entity.getCurrent_activity());
					jsonobject.put("activity_use_time", entity.getUse_time());
					// Each traffic value is written as a string in its own try, so a failure on
					// one does not drop the other.
					try {
						jsonobject.put("up_traffic",
								String.valueOf(entity.upTraffic));
					} catch (Exception e) {
						CommonUtil.printELog(LOG_TAG + "-makeActivityReport",
								"", e);
					}
					try {
						jsonobject.put("down_traffic",
								String.valueOf(entity.downTraffic));
					} catch (Exception e) {
						CommonUtil.printELog(LOG_TAG + "-makeActivityReport",
								"", e);
					}

				} catch (JSONException e) {
					CommonUtil
							.printELog(LOG_TAG + "-makeActivityReport", "", e);
				}
				ajsonArray.put(jsonobject);
			}
			JSONObject jInfo = getActivitiesInfoJSONString(context, ajsonArray);
			ReportBuilder build = new ReportBuilder(context, logType);
			String data = jInfo.toString();
			// The full uncompressed payload goes to the debug log before compression.
			CommonUtil.printDLog("fennelin_sdk", "activity --> " + jInfo.toString());
			// The second argument is the constant 3, where the custom and event collectors pass
			// logType.
			return build.buildReport(GZip.compress_(context, data), 3);
		} catch (Exception e) {

		}

		// Reached for an empty batch or when any exception during building is swallowed by the
		// empty catch above.
		return false;
	}


	@Override
	protected void delateDataLogFromDb(Context context) {
		// Removes all stored activity rows; the base class calls this only after the report file
		// was built.
		DatabaseAdapater.getDatabaseAdapater(context).deleteActivities();
	}

}
