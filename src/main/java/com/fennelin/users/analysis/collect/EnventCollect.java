/*
 * Collects app events, each with an id, time, status and optional parameter map, and reports them
 * as a gzip-compressed JSON document of type type_eventinfo. Stored rows are turned into one JSON
 * object per event, put in an events array and wrapped in an envelope of app, channel, device and
 * network fields, then handed to ReportBuilder. The base class decides when rows are saved, read,
 * turned into a file and deleted.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.mobilephoneInfo.MobilePhoneInfo;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件数据操作类
 *
 *
 */
public class EnventCollect extends AbsLogCollect<EventEntitiy> {
    private static final String LOG_TAG = EnventCollect.class.getName();

    public EnventCollect(int logType) {
        super(logType);

    }

    @Override
    protected boolean saveLogDataToDb(Context context, EventEntitiy logDate) {
        // A null event stores nothing and returns false.
        if (logDate == null) {
            return false;
        }
        DatabaseAdapater.getDatabaseAdapater(context).insert(logDate);
        return true;
    }

    @Override
    protected void delateDataLogFromDb(Context context) {
        // Deletes every stored event row; the base class calls it only after the report file was
        // built.
        DatabaseAdapater.getDatabaseAdapater(context).deleteEvents();

    }

    @Override
    protected List<EventEntitiy> getLogDatas(Context context) {
        // Returns all stored event rows, so one report carries every event saved since the last
        // delete.
        return DatabaseAdapater.getDatabaseAdapater(context).getEnvents();
    }

    @Override
    protected boolean makeLogReport(Context context, List<EventEntitiy> logDate) {
        // An empty batch returns false, so the base class builds no file and keeps the rows.
        if (logDate == null || logDate.isEmpty()) {
            return false;
        }
        try {
            JSONArray bjsonArray = new JSONArray();
            for (EventEntitiy beh : logDate) {
                JSONObject opJ = new JSONObject();
                // Id, time and status are written first, so if the parameter string fails to parse
                // those three fields are still kept.
                try {
                    opJ.put("event_id", beh.getEvent_id());
                    opJ.put("time", beh.getTime());
                    opJ.put("status", beh.getStatus());
                    String eventStr = beh.getEvent_info();
                    // event_info holds a JSON object string; when null or empty, event_paralist is
                    // left out of that event.
                    if (eventStr != null && eventStr.length() > 0 && !"".equals(eventStr)) {
                        opJ.put("event_paralist", new JSONObject(eventStr));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every event is appended, even one whose object was only partly filled.
                bjsonArray.put(opJ);
            }
            MobilePhoneInfo mInfo = new MobilePhoneInfo(context);
            JSONObject jInfo = getEventInfoJSONString(context, bjsonArray,
                    mInfo);
            String data = jInfo.toString();
            CommonUtil.printDLog("fennelin_sdk", "event_info = " + data);
            ReportBuilder build = new ReportBuilder(context, logType);
            // The report is built with the collector's logType as the second argument.
            return build.buildReport(GZip.compress_(context, data), logType);
        } catch (Exception e) {
            // Any exception while building is logged by message only and ends in a false return.
            CommonUtil.printDLog(LOG_TAG, e.getMessage());
        }

        return false;
    }

    private static JSONObject getEventInfoJSONString(Context context,
                                                     JSONArray bjsonArray, MobilePhoneInfo mInfo) {
        JSONObject bJSON = new JSONObject();
        try {
            // The array of per-event objects goes under the events key.
            bJSON.put("events", bjsonArray);// 事件数组

            bJSON.put("type", "type_eventinfo");
            bJSON.put("currentnetworktype",
                    CommonUtil.getNetworktype(context));
            bJSON.put("cpid", CommonUtil.getChannelId(context));
            // No null check here, so a null soft version or city drops the key, since Android's
            // JSONObject.put removes it for a null value.
            bJSON.put("phone_softversion", mInfo.getSoftVersion());
            bJSON.put("appkey", CommonUtil.getAppKey(context));
            bJSON.put("phone_city", MobilePhoneInfo.getCity(context));

            bJSON.put("sdk_version", "3.0.6");
            bJSON.put("phone_udid",
                    OpenUDID.getCorpUDID("com.fennelin"));
            // A null second UDID is sent as an empty string so the key is always present.
            bJSON.put("phone_udid2",
                    OpenUDID.getCorpUDID2("com.fennelin") == null ? ""
                            : OpenUDID.getCorpUDID2("com.fennelin"));
            bJSON.put(PhoneParameter.PHONE_IMEI, MobilePhoneInfo.getIMEI(context));
            bJSON.put(PhoneParameter.PHONE_IMSI, MobilePhoneInfo.getIMSI(context));
            bJSON.put(PhoneParameter.PHONE_MAC, MobilePhoneInfo.getMacAddress(context));
            bJSON.put("gatewayip", CommonUtil.getGateWayIP(context));
            bJSON.put("phone_apn",
                    mInfo.getAPN() == null ? "" : mInfo.getAPN());

            // package_name comes from getSoftName, whereas the activity report takes it from
            // CommonUtil.getPackageName.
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
