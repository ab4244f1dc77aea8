/*
 * Collects free-form custom log entries, each stored as a JSON string, and reports them as a
 * gzip-compressed JSON document of type type_customlog. Each stored string is parsed back into an
 * object and nested under custom_log inside an array element, and the array is wrapped in an
 * envelope of app, channel, device and network fields.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.CustomEntitiy;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomCollect extends AbsLogCollect<CustomEntitiy> {
	private static final String LOG_TAG = CustomCollect.class.getName();

	public CustomCollect(int logType) {
		super(logType);
	}


	@Override
	protected boolean saveLogDataToDb(Context context, CustomEntitiy logDate) {
		// A null entry is not stored and returns false, which the base class ignores.
		if (logDate == null) {
			return false;
		}
		DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
		return true;
	}

	@Override
	protected void delateDataLogFromDb(Context context) {
		DatabaseAdapater.getDatabaseAdapater(context).deleteCustomLogs();

	}

	@Override
	protected List<CustomEntitiy> getLogDatas(Context context) {
		// Every stored custom row is returned, so the report covers everything saved since the
		// last delete.
		return DatabaseAdapater.getDatabaseAdapater(context).getCustomLogs();
	}

	@Override
	protected boolean makeLogReport(Context context,
			List<CustomEntitiy> logDate) {
		// Null or empty batches return false, so no file is built and no rows are deleted.
		if (logDate == null || logDate.isEmpty()) {
			return false;
		}
		try {
			JSONArray bjsonArray = new JSONArray();
			for (CustomEntitiy beh : logDate) {
				JSONObject opJ = new JSONObject();
				try {
					String customStr = beh.getCustom_log();
					// An empty or missing string, or one that fails to parse, leaves the element
					// as an empty object that is still added to the array.
					if(customStr != null && customStr.length() > 0 && !"".equals(customStr)){
						opJ.put("custom_log", new JSONObject(customStr));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				bjsonArray.put(opJ);
			}
			MobilePhoneInfo mInfo = new MobilePhoneInfo(context);
			JSONObject jInfo = getCustomLogJSONString(context, bjsonArray,
					mInfo);
			String data = jInfo.toString();
			CommonUtil.printDLog("fennelin_sdk", "event_info = "+data);
			ReportBuilder build = new ReportBuilder(context, logType);
			// The same logType selects both the ReportBuilder and the report kind.
			return build.buildReport(GZip.compress_(context, data), logType);
		} catch (Exception e) {
			// Only the exception message is logged; the method then returns false and the rows
			// stay stored.
			CommonUtil.printDLog(LOG_TAG, e.getMessage());
		}

		return false;
	}

	private static JSONObject getCustomLogJSONString(Context context,
			JSONArray bjsonArray, MobilePhoneInfo mInfo) {
		// The envelope's custom_log key holds the whole array, while each element has its own
		// custom_log object.
		JSONObject bJSON = new JSONObject();
		try {
			bJSON.put("custom_log", bjsonArray);// 自定义日志数组

			bJSON.put("type", "type_customlog");
			bJSON.put("currentnetworktype", CommonUtil.getNetworktype(context));
			bJSON.put("cpid", CommonUtil.getChannelId(context));
			bJSON.put("phone_softversion", mInfo.getSoftVersion());
			bJSON.put("appkey", CommonUtil.getAppKey(context));
			bJSON.put("phone_city", MobilePhoneInfo.getCity(context));

			bJSON.put("sdk_version", "3.0.6");
			bJSON.put("phone_udid", OpenUDID.getCorpUDID("com.fennelin"));
			// Unlike the event collector there is no null check, and Android's JSONObject.put
			// removes the key when the value is null, so a null second UDID leaves the key out.
			bJSON.put("phone_udid2", OpenUDID.getCorpUDID2("com.fennelin"));
			bJSON.put(PhoneParameter.PHONE_IMEI, MobilePhoneInfo.getIMEI(context));
			bJSON.put(PhoneParameter.PHONE_IMSI, MobilePhoneInfo.getIMSI(context));
			bJSON.put(PhoneParameter.PHONE_MAC, MobilePhoneInfo.getMacAddress(context));
			bJSON.put("gatewayip", CommonUtil.getGateWayIP(context));
			bJSON.put("phone_apn",
					mInfo.getAPN() == null ? "" : mInfo.getAPN());

			bJSON.put("package_name", mInfo.getSoftName());
			bJSON.put(
					"last_cpid",
					CommonUtil.getLastChannelId(context) == null ? ""
							: CommonUtil.getLastChannelId(context));
			bJSON.put("os", "android");
		} catch (JSONException e) {
			CommonUtil.printELog(LOG_TAG + "-getBehaviorInfoJSONString", "", e);
		}
		return bJSON;
	}

}
