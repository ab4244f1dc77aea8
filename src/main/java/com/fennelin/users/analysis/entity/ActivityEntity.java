package com.fennelin.users.analysis.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次界面停留：打开时间、来源界面、当前界面、停留时长（毫秒）及期间上行、下行流量（字节）
 */
public class ActivityEntity implements LogDataInterFace {

	private long time;
	private String refer_activity;
	private String current_activity;
	private long use_time;
	public long upTraffic;
	public long downTraffic;

	public ActivityEntity(long time, String refer_activity, String current_activity, long use_time,
			long upTraffic, long downTraffic) {
		this.time = time;
		this.refer_activity = refer_activity;
		this.current_activity = current_activity;
		this.use_time = use_time;
		this.upTraffic = upTraffic;
		this.downTraffic = downTraffic;
	}

	public long getTime() {
		return time;
	}

	public String getRefer_activity() {
		return refer_activity;
	}

	public String getCurrent_activity() {
		return current_activity;
	}

	public long getUse_time() {
		return use_time;
	}

	@Override
	public String getJsonLog(Context ct) {
		JSONObject json = new JSONObject();
		try {
			json.put("time", time);
			json.put("refer_activity", refer_activity);
			json.put("current_activity", current_activity);
			json.put("activity_use_time", use_time);
			// The traffic byte counts go out as strings, while time and activity_use_time stay
			// JSON numbers.
			json.put("up_traffic", String.valueOf(upTraffic));
			json.put("down_traffic", String.valueOf(downTraffic));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null activity name makes put drop that key, so it is absent from the text rather than
		// null.
		return json.toString();
	}
}
